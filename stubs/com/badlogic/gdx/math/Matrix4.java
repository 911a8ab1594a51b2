// Stand-in for the engine's 4x4 matrix (libGDX fork): column-major, as the game reads val[M00].
package com.badlogic.gdx.math;

public class Matrix4 {
    public static final int M00 = 0, M01 = 4, M02 = 8, M03 = 12;
    public static final int M10 = 1, M11 = 5, M12 = 9, M13 = 13;
    public static final int M20 = 2, M21 = 6, M22 = 10, M23 = 14;
    public static final int M30 = 3, M31 = 7, M32 = 11, M33 = 15;

    public final float[] val = new float[16];
    private final float[] tmp = new float[16];

    public Matrix4() {
        idt();
    }

    public Matrix4 idt() {
        for (int i = 0; i < 16; i++) {
            val[i] = (i % 5 == 0) ? 1 : 0;
        }
        return this;
    }

    public Matrix4 set(Matrix4 matrix) {
        return set(matrix.val);
    }

    public Matrix4 set(float[] values) {
        System.arraycopy(values, 0, val, 0, 16);
        return this;
    }

    /** Takes a 2D affine 3x3 matrix into the x/y part of this matrix. */
    public Matrix4 set(Matrix3 mat) {
        // Only the upper-left 2x2 and the translation are copied, and the third row of the 3x3 is
        // left at identity values, unlike libGDX, which also copies m[2], m[5] and m[8] into M20,
        // M21 and M33; the two agree only for affine input.
        idt();
        float[] m = mat.val;
        val[M00] = m[0];
        val[M10] = m[1];
        val[M01] = m[3];
        val[M11] = m[4];
        val[M03] = m[6];
        val[M13] = m[7];
        return this;
    }

    /** this = this * matrix */
    public Matrix4 mul(Matrix4 matrix) {
        multiply(val, matrix.val);
        return this;
    }

    private void multiply(float[] a, float[] b) {
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                tmp[col * 4 + row] = sum;
            }
        }
        System.arraycopy(tmp, 0, a, 0, 16);
    }

    /** Inverts this matrix by Gauss-Jordan elimination; a singular matrix throws. */
    public Matrix4 inv() {
        double[][] a = new double[4][8];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                a[row][col] = val[col * 4 + row];
            }
            a[row][4 + row] = 1;
        }
        for (int c = 0; c < 4; c++) {
            int pivot = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
                    pivot = r;
                }
            }
            if (a[pivot][c] == 0) {
                throw new RuntimeException("non-invertible matrix");
            }
            double[] swap = a[c];
            a[c] = a[pivot];
            a[pivot] = swap;
            double p = a[c][c];
            for (int k = 0; k < 8; k++) {
                a[c][k] /= p;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c && a[r][c] != 0) {
                    double f = a[r][c];
                    for (int k = 0; k < 8; k++) {
                        a[r][k] -= f * a[c][k];
                    }
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                val[col * 4 + row] = (float) a[row][4 + col];
            }
        }
        return this;
    }

    public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
        idt();
        val[M00] = 2 / (right - left);
        val[M11] = 2 / (top - bottom);
        val[M22] = -2 / (far - near);
        val[M03] = -(right + left) / (right - left);
        val[M13] = -(top + bottom) / (top - bottom);
        val[M23] = -(far + near) / (far - near);
        return this;
    }

    public Matrix4 setToTranslation(float x, float y, float z) {
        idt();
        val[M03] = x;
        val[M13] = y;
        val[M23] = z;
        return this;
    }

    public Matrix4 setToScaling(float x, float y, float z) {
        idt();
        val[M00] = x;
        val[M11] = y;
        val[M22] = z;
        return this;
    }

    /** Rotation about the given axis, angle in degrees. */
    public Matrix4 setToRotation(float axisX, float axisY, float axisZ, float degrees) {
        idt();
        float len = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        if (len == 0 || degrees == 0) {
            return this;
        }
        float x = axisX / len, y = axisY / len, z = axisZ / len;
        float c = MathUtils.cosDeg(degrees), s = MathUtils.sinDeg(degrees), t = 1 - c;
        val[M00] = t * x * x + c;
        val[M01] = t * x * y - s * z;
        val[M02] = t * x * z + s * y;
        val[M10] = t * x * y + s * z;
        val[M11] = t * y * y + c;
        val[M12] = t * y * z - s * x;
        val[M20] = t * x * z - s * y;
        val[M21] = t * y * z + s * x;
        val[M22] = t * z * z + c;
        return this;
    }

    /** Post-multiplies by a translation. */
    public Matrix4 translate(float x, float y, float z) {
        return mul(new Matrix4().setToTranslation(x, y, z));
    }

    /** Post-multiplies by a scaling. */
    public Matrix4 scale(float x, float y, float z) {
        return mul(new Matrix4().setToScaling(x, y, z));
    }

    /** Post-multiplies by a rotation, angle in degrees. */
    public Matrix4 rotate(float axisX, float axisY, float axisZ, float degrees) {
        return mul(new Matrix4().setToRotation(axisX, axisY, axisZ, degrees));
    }
}
