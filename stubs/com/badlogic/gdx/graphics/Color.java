// Stand-in for the engine's RGBA colour (libGDX fork), components 0..1.
package com.badlogic.gdx.graphics;

/**
 * Keeps only a few of libGDX Color's constants and methods; the kept ones clamp and pack as libGDX
 * does.
 */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0, 1);
    public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);

    public float r, g, b, a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }

    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return clamp();
    }

    private Color clamp() {
        r = Math.max(0, Math.min(1, r));
        g = Math.max(0, Math.min(1, g));
        b = Math.max(0, Math.min(1, b));
        a = Math.max(0, Math.min(1, a));
        return this;
    }

    /** The colour packed as ABGR, 8 bits each. */
    public int toIntBits() {
        return ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | ((int) (255 * r));
    }
}
