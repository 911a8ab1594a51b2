/*
 * Checks the grid bookkeeping of the MapInfo singleton for map 2, a 35 by 35 grid of cells given
 * as row and column. register marks a rectangle as taken, check tests whether a rectangle fits,
 * and getPlacablePlace finds a free place near a camera point. init must come first, and destroy
 * ends the test so the instance does not carry over.
 */
package com.zentelio.dragon.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MapInfoTest {
    @Test
    public void refusesOccupiedOrOffGridCellsAndPlacesOnFreeOnes() {
        MapInfo map = MapInfo.getInstance();
        map.init();
        map.register(2, 10, 10, 3, 3);

        // (11, 12) overlaps the taken block at rows and columns 10 to 12, and row 33 with height 3
        // runs past row 34. Column -1 is off the grid, while (13, 10) starts just below the block.
        assertFalse(map.check(2, 11, 12, 2, 2));
        assertFalse(map.check(2, 33, 20, 3, 3));
        assertFalse(map.check(2, 5, -1, 2, 2));
        assertTrue(map.check(2, 13, 10, 2, 2));

        // The camera over the taken tile gives the nearest free place, as row * 35 + col.
        int place = map.getPlacablePlace(2, map.getPositionX(10, 10), map.getPositionY(10, 10), 3, 3);
        assertTrue(place != -1 && map.check(2, place / 35, place % 35, 3, 3));
        map.unregister(2, 10, 10, 3, 3);
        // With the block gone, the camera over cell (20, 12) gets that very cell, 20 * 35 + 12 =
        // 712.
        assertEquals(20 * 35 + 12, map.getPlacablePlace(2, map.getPositionX(20, 12), map.getPositionY(20, 12), 1, 1));

        // Once all 35 by 35 cells are taken, no place is left and -1 comes back.
        map.register(2, 0, 0, 35, 35);
        assertEquals(-1, map.getPlacablePlace(2, 1000, 300, 1, 1));
        MapInfo.destroy();
    }
}
