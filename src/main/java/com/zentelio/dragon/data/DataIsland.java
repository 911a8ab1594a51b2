/*
 * Lists six islands by index, giving each a price, a display name and a lock level in parallel
 * arrays.
 */
package com.zentelio.dragon.data;

public class DataIsland {
    public static final long[] island_price = new long[]{0, 500000, 1200000, 3500000, 10000000, 50000000};
    public static final String[] island_name = new String[]{"1st Island", "2nd Island", "3rd Island", "4th Island", "5th Island", "6th Island"};
    public static final int[] island_lock_level = new int[]{1, 16, 21, 24, 27, 29};


}
