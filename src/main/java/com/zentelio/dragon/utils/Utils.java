/*
 * Resize helpers that copy an array into a new array of the requested length. When shrinking they
 * cut off the end; when growing they pad with null, 0 or false.
 */
package com.zentelio.dragon.utils;

import java.lang.reflect.Array;

public class Utils {
    public static <T> T[] copyOf(T[] src, int newsize) {
        @SuppressWarnings("unchecked")
        T[] ret = (T[])Array.newInstance(src.getClass().getComponentType(), newsize);
        System.arraycopy(src, 0, ret, 0, Math.min(src.length, newsize));
        return ret;
    }

    public static int[] copyOf(int[] src, int newsize) {
        int[] ret = new int[newsize];
        System.arraycopy(src, 0, ret, 0, Math.min(src.length, newsize));
        return ret;
    }

    public static boolean[] copyOf(boolean[] src, int newsize) {
        boolean[] ret = new boolean[newsize];
        System.arraycopy(src, 0, ret, 0, Math.min(src.length, newsize));
        return ret;
    }
}
