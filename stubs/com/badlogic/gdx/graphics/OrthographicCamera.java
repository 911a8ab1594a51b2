// Stand-in for the engine's orthographic camera (libGDX fork): looks down -z; zoom scales the visible area.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
    public float zoom = 1;

    public OrthographicCamera() {
        this.near = 0;
    }

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        this.near = 0;
        update();
    }

    @Override
    public void update() {
        projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2,
                zoom * -viewportHeight / 2, zoom * viewportHeight / 2, Math.abs(near), Math.abs(far));
        // Unlike libGDX's look-at on direction and up, view here is only a translation.
        view.setToTranslation(-position.x, -position.y, -position.z);
        combined.set(projection).mul(view);
        invProjectionView.set(combined).inv();
    }
}
