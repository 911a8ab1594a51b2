/*
 * Static wrappers that give the current wall-clock time in milliseconds or whole seconds, plus a
 * monotonic nanosecond reading.
 */
package com.doodlemobile.social.utils;

public class TimeUtils {
    
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long now_second() {
        return System.currentTimeMillis() / 1000;
    }
    
    public static long now_nano() {
        return System.nanoTime();
    }
}
