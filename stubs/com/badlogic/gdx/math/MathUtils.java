// Stand-in for the engine's math helpers (libGDX fork): only the members the game calls.
package com.badlogic.gdx.math;

import java.util.Random;

public class MathUtils {
    public static final float PI = 3.1415927f;
    public static final float degreesToRadians = PI / 180;

    public static Random random = new Random();

    /**
     * sinDeg and cosDeg compute exact values with Math.sin and Math.cos, whereas libGDX reads a
     * precomputed lookup table that only approximates them.
     */
    public static float sinDeg(float degrees) {
        return (float) Math.sin(degrees * degreesToRadians);
    }

    public static float cosDeg(float degrees) {
        return (float) Math.cos(degrees * degreesToRadians);
    }

    /** Random number between 0 and range, both inclusive. */
    public static int random(int range) {
        return random.nextInt(range + 1);
    }

    public static float random() {
        return random.nextFloat();
    }

    public static float random(float range) {
        return random.nextFloat() * range;
    }

    public static boolean randomBoolean() {
        return random.nextBoolean();
    }

    public static int nextPowerOfTwo(int value) {
        if (value == 0) {
            return 1;
        }
        value--;
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        return value + 1;
    }
}
