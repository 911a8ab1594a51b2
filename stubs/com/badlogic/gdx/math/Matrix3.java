// Stand-in for the engine's 3x3 matrix for 2D affine transforms (libGDX fork), column-major.
package com.badlogic.gdx.math;

public class Matrix3 {
    public final float[] val = new float[9];
    private final float[] tmp = new float[9];

    public Matrix3() {
        idt();
    }

    public Matrix3 idt() {
        for (int i = 0; i < 9; i++) {
            val[i] = (i % 4 == 0) ? 1 : 0;
        }
        return this;
    }

    /** this = this * m */
    public Matrix3 mul(Matrix3 m) {
        float[] a = val, b = m.val;
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                tmp[col * 3 + row] = a[row] * b[col * 3] + a[3 + row] * b[col * 3 + 1]
                        + a[6 + row] * b[col * 3 + 2];
            }
        }
        System.arraycopy(tmp, 0, val, 0, 9);
        return this;
    }

    public Matrix3 setToTranslation(float x, float y) {
        idt();
        val[6] = x;
        val[7] = y;
        return this;
    }

    public Matrix3 setToScaling(float x, float y) {
        idt();
        val[0] = x;
        val[4] = y;
        return this;
    }

    /** Rotation counter-clockwise, in degrees. */
    public Matrix3 setToRotation(float degrees) {
        idt();
        float c = MathUtils.cosDeg(degrees), s = MathUtils.sinDeg(degrees);
        val[0] = c;
        val[1] = s;
        val[3] = -s;
        val[4] = c;
        return this;
    }

    public Matrix3 translate(float x, float y) {
        return mul(new Matrix3().setToTranslation(x, y));
    }

    public Matrix3 rotate(float degrees) {
        return mul(new Matrix3().setToRotation(degrees));
    }

    public Matrix3 scale(float x, float y) {
        return mul(new Matrix3().setToScaling(x, y));
    }
}
