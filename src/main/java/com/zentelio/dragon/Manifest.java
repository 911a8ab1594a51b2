/*
 * Holds the C2D_MESSAGE permission name for this package as a string constant.
 */
package com.zentelio.dragon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zentelio.dragon.permission.C2D_MESSAGE";
    }
}
