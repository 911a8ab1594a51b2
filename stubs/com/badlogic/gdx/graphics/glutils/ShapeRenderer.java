// Stand-in for the engine fork's shape renderer: draws no pixels, but holds callers to begin/end.
package com.badlogic.gdx.graphics.glutils;

public class ShapeRenderer {
    public enum ShapeType {
        FilledRectangle
    }

    private ShapeType currentType = null;

    /** Called when the screen size changes; there is no projection to redo without drawing. */
    public void resize() {
    }

    public void setColor(float r, float g, float b, float a) {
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
