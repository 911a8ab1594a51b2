// Stand-in for the engine fork's shape renderer: draws no pixels, keeps its matrices, colour and shape type.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class ShapeRenderer {
    public enum ShapeType {
        FilledRectangle
    }

    private final Matrix4 projectionMatrix = new Matrix4();
    private final Color color = new Color(1, 1, 1, 1);
    private ShapeType currentType = null;

    public ShapeRenderer() {
        resize();
    }

    /** Projects screen pixels again after the screen size changed. */
    public void resize() {
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public Color getColor() {
        return color;
    }

    public void begin(ShapeType type) {
        if (currentType != null) {
            throw new IllegalStateException("Call end() before beginning a new shape batch");
        }
        currentType = type;
    }

    public void filledRect(float x, float y, float width, float height) {
        if (currentType != ShapeType.FilledRectangle) {
            throw new IllegalStateException("Must call begin(ShapeType.FilledRectangle)");
        }
    }

    public void end() {
        currentType = null;
    }

    public void dispose() {
    }
}
