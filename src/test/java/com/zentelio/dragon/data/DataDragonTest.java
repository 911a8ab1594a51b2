package com.zentelio.dragon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DataDragonTest {

    @Test
    public void spiritPassesItsElementToABasicDinosaur() {
        for (int n = 0; n < 50; n++) {
            assertEquals("velfir", DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("vel"), DataDragon.getType("fir"))));
            assertEquals("tyrice", DataDragon.getName(DataDragon.getBreedResult(DataDragon.getType("ice"), DataDragon.getType("tyr"))));
        }
        assertEquals(DataDragon.getType("corgem"), DataDragon.getBreedResult(DataDragon.getType("corgem"), DataDragon.getType("corgem")));
    }

    @Test
    public void crossChartPairBreedsEitherParentOrTheNewElement() {
        Set<String> seen = new HashSet<String>();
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
    public void everyBreedablePairGivesADinosaurOfAParentTier() {
        for (int a = 1; a < 94; a++) {
            for (int b = 1; b < 94; b++) {
                int type_a = DataDragon.dragon_type[a];
                int type_b = DataDragon.dragon_type[b];
                // DialogBreed.isBreedable, without featured dragons, which never breed.
                if (type_a >= 20000 || type_b >= 20000 || (type_a < 30 && type_b < 30)
                        || (type_a != type_b && type_a % 30 == 0 && type_b % 30 == 0)) {
                    continue;
                }
                int result = DataDragon.getBreedResult(type_a, type_b);
                assertNotNull(type_a + "+" + type_b, DataDragon.getName(result));
                assertTrue(result / 30 != 0 && (result / 30 == type_a / 30 || result / 30 == type_b / 30));
            }
        }
    }

    @Test
    public void version0HoldsTiersZeroToSixOnly() {
        assertTrue(DataDragon.isVersion0Dragon(DataDragon.getType("vel")));
        assertTrue(DataDragon.isVersion0Dragon(DataDragon.getType("out")));
        assertFalse(DataDragon.isVersion0Dragon(DataDragon.getType("ank")));
        assertFalse(DataDragon.isVersion0Dragon(20020));
        assertFalse(DataDragon.isVersion0Dragon(0));
    }

    @Test
    public void typeAndNameRoundTripForEveryDragon() {
        for (int i = 1; i < DataDragon.dragon_name.length; i++) {
            assertEquals(DataDragon.dragon_type[i], DataDragon.getType(DataDragon.dragon_name[i]));
            assertEquals(DataDragon.dragon_name[i], DataDragon.getName(DataDragon.dragon_type[i]));
            assertTrue(DataDragon.isDragonResourceOwned(DataDragon.dragon_type[i]));
        }
        assertEquals(-1, DataDragon.getType("rex"));
        assertNull(DataDragon.getName(25));
        assertFalse(DataDragon.isDragonResourceOwned(25));
    }
}
