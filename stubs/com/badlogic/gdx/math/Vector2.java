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

    public float dst(Vector2 v) {
        float dx = v.x - x;
        float dy = v.y - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
