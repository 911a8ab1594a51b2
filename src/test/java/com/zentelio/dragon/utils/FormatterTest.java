/*
 * Checks Formatter's thousands grouping, including long values, its hh:mm:ss time format and its
 * case changes.
 */
package com.zentelio.dragon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatterTest {
    @Test
    public void formatsThousandsTimesAndCase() {
        assertEquals("0", Formatter.format(0));
        assertEquals("999", Formatter.format(999));
        assertEquals("1,234,567", Formatter.format(1234567));
        assertEquals("12,345,678,901", Formatter.format(12345678901L));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds, and a negative time shows as all zeros.
        assertEquals("01:02:05", Formatter.formatTime(3725));
        assertEquals("00:00:00", Formatter.formatTime(-1));
        assertEquals("ABZ1", Formatter.formatToCapital("abZ1"));
        assertEquals("abz1", Formatter.formatToLower("AbZ1"));
    }
}
