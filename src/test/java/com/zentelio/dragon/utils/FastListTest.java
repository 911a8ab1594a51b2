/*
 * Checks FastList, a fixed-capacity list whose slots link from head through next until -1, and
 * where push adds at the head.
 */
package com.zentelio.dragon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastListTest {
    private static String walk(FastList<String> list) {
        StringBuilder text = new StringBuilder();
        for (int i = list.head; i != -1; i = list.next(i)) {
            text.append(list.get(i));
        }
        return text.toString();
    }

    @Test
    public void pushesAtHeadReusesReleasedSlotsAndDropsWhenFull() {
        FastList<String> list = new FastList<String>(3);
        list.push("a");
        list.push("b");
        list.push("c");
        assertEquals("cba", walk(list));

        // Releasing "b", the head's successor, returns the slot after it, which holds "a".
        int after = list.release(list.head, list.next(list.head));
        assertEquals("a", list.get(after));
        assertEquals("ca", walk(list));

        // "d" takes the freed slot. With three items already held, "e" is dropped, so the count
        // stays at 3.
        list.push("d");
        list.push("e");
        assertEquals("dca", walk(list));
        assertEquals(3, list.getCount());
    }
}
