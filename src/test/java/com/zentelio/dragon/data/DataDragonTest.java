/*
 * Checks the breeding and version rules of DataDragon through its static lookups. getType turns a
 * name into a type id, getBreedResult breeds two ids, and getName reads the child's name back.
 * Breeding can give different results on different calls, so each cross is repeated: a test either
 * requires the same answer every time or collects all the answers and compares the set.
 */
package com.zentelio.dragon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DataDragonTest {

    @Test
    public void spiritPassesItsElementToABasicDinosaur() {
        // Each of these pairs must give the same child on all fifty tries, whichever parent is
        // passed first; the second cross puts the single-part name first.
        for (int n = 0; n < 50; n++) {
            assertEquals("velfir", DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("vel"), DataDragon.getType("fir"))));
            assertEquals("tyrice", DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("ice"), DataDragon.getType("tyr"))));
        }
        // Breeding a type with itself returns that same type id.
        assertEquals(DataDragon.getType("corgem"), DataDragon.getBreedResult(DataDragon.getType("corgem"), DataDragon.getType("corgem")));
    }

    @Test
    public void crossChartPairBreedsEitherParentOrTheNewElement() {
        Set<String> seen = new HashSet<String>();
        // Three hundred tries make it very likely that every possible child appears; the set must
        // then match exactly, so a missing or extra outcome fails.
        for (int n = 0; n < 300; n++) {
            seen.add(DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("velfir"), DataDragon.getType("velice"))));
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("velfir", "velair", "velice")), seen);

        seen.clear();
        for (int n = 0; n < 300; n++) {
            seen.add(DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("trifir"), DataDragon.getType("dipmec"))));
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("trifir", "trimec", "dipfir", "dipmec")), seen);
    }

    @Test
    public void version0HoldsTiersZeroToSixOnly() {
        assertTrue(DataDragon.isVersion0Dragon(DataDragon.getType("vel")));
        assertTrue(DataDragon.isVersion0Dragon(DataDragon.getType("out")));
        assertFalse(DataDragon.isVersion0Dragon(DataDragon.getType("ank")));
        // Raw ids that no getType call produced are checked too; both 20020 and 0 must be
        // rejected.
        assertFalse(DataDragon.isVersion0Dragon(20020));
        assertFalse(DataDragon.isVersion0Dragon(0));
    }
}
