// Stand-in for the engine's camera base (libGDX fork): position, projection, view and their product.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
    public final Vector3 position = new Vector3();
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 combined = new Matrix4();
    public final Matrix4 invProjectionView = new Matrix4();
    public float near = 1;
    public float far = 100;
    public float viewportWidth = 0;
    public float viewportHeight = 0;

    public abstract void update();

    /**
     * Turns a point in window pixels (origin top-left, y down, z 0..1) inside the given viewport into
     * world coordinates.
     */
    public void unproject(Vector3 vec, float viewportX, float viewportY, float viewportWidth,
            float viewportHeight) {
        float x = vec.x - viewportX;
        float y = Gdx.graphics.getHeight() - vec.y - 1 - viewportY;
        vec.x = (2 * x) / viewportWidth - 1;
        vec.y = (2 * y) / viewportHeight - 1;
        vec.z = 2 * vec.z - 1;
        vec.prj(invProjectionView);
    }

    public void unproject(Vector3 vec) {
        unproject(vec, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /** Turns a world point into window pixels with the origin at the bottom-left. */
    public void project(Vector3 vec, float viewportX, float viewportY, float viewportWidth,
            float viewportHeight) {
        vec.prj(combined);
        vec.x = viewportWidth * (vec.x + 1) / 2 + viewportX;
        vec.y = viewportHeight * (vec.y + 1) / 2 + viewportY;
        vec.z = (vec.z + 1) / 2;
    }

    public void project(Vector3 vec) {
        project(vec, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}
