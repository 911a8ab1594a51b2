// Stand-in for the engine's 3D vector (libGDX fork).
package com.badlogic.gdx.math;

public class Vector3 {
    public float x, y, z;

    public Vector3() {
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 add(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    /** Multiplies this point by the matrix, without the perspective divide. */
    public Vector3 mul(Matrix4 matrix) {
        float[] m = matrix.val;
        return set(x * m[Matrix4.M00] + y * m[Matrix4.M01] + z * m[Matrix4.M02] + m[Matrix4.M03],
                x * m[Matrix4.M10] + y * m[Matrix4.M11] + z * m[Matrix4.M12] + m[Matrix4.M13],
                x * m[Matrix4.M20] + y * m[Matrix4.M21] + z * m[Matrix4.M22] + m[Matrix4.M23]);
    }

    /** Multiplies this point by the matrix and divides by w. */
    public Vector3 prj(Matrix4 matrix) {
        float[] m = matrix.val;
        float w = 1f / (x * m[Matrix4.M30] + y * m[Matrix4.M31] + z * m[Matrix4.M32] + m[Matrix4.M33]);
        return set((x * m[Matrix4.M00] + y * m[Matrix4.M01] + z * m[Matrix4.M02] + m[Matrix4.M03]) * w,
                (x * m[Matrix4.M10] + y * m[Matrix4.M11] + z * m[Matrix4.M12] + m[Matrix4.M13]) * w,
                (x * m[Matrix4.M20] + y * m[Matrix4.M21] + z * m[Matrix4.M22] + m[Matrix4.M23]) * w);
    }
}
