// Stand-in for the engine's 2D vector (libGDX fork).
package com.badlogic.gdx.math;

public class Vector2 {
    public float x, y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        set(v);
    }

    public Vector2 cpy() {
        return new Vector2(this);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vector2 set(Vector2 v) {
        x = v.x;
        y = v.y;
        return this;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 add(Vector2 v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vector2 add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vector2 sub(Vector2 v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public Vector2 sub(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    public Vector2 mul(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    /** Multiplies this point by the 3x3 affine matrix. */
    public Vector2 mul(Matrix3 mat) {
        float[] m = mat.val;
        float nx = x * m[0] + y * m[3] + m[6];
        float ny = x * m[1] + y * m[4] + m[7];
        x = nx;
        y = ny;
        return this;
    }

    public Vector2 nor() {
        float len = len();
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    public float dst(Vector2 v) {
        return dst(v.x, v.y);
    }

    public float dst(float x, float y) {
        float dx = x - this.x;
        float dy = y - this.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public float angle() {
        float angle = (float) Math.atan2(y, x) * MathUtils.radiansToDegrees;
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    @Override
    public String toString() {
        return "[" + x + ":" + y + "]";
    }
}
