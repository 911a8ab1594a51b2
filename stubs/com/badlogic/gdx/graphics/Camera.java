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

    /** Turns a point in screen pixels (origin top-left, y down, z 0..1) into world coordinates. */
    public void unproject(Vector3 vec) {
        vec.x = (2 * vec.x) / Gdx.graphics.getWidth() - 1;
        vec.y = (2 * (Gdx.graphics.getHeight() - vec.y - 1)) / Gdx.graphics.getHeight() - 1;
        vec.z = 2 * vec.z - 1;
        vec.prj(invProjectionView);
    }

    /** Turns a world point into screen pixels with the origin at the bottom-left. */
    public void project(Vector3 vec) {
        vec.prj(combined);
        vec.x = Gdx.graphics.getWidth() * (vec.x + 1) / 2;
        vec.y = Gdx.graphics.getHeight() * (vec.y + 1) / 2;
        vec.z = (vec.z + 1) / 2;
    }
}
