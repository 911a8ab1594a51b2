// Stand-in for the engine fork's sprite batch: draws no pixels, but keeps the transform matrix, the
// colour and the begin/end state that callers read back.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
    private final Matrix4 transformMatrix = new Matrix4();
    private final Color color = new Color(1, 1, 1, 1);
    private final Color previousColor = new Color(1, 1, 1, 1);
    private boolean drawing = false;

    public void begin() {
        if (drawing) {
            throw new IllegalStateException("you have to call SpriteBatch.end() first");
        }
        drawing = true;
    }

    public void end() {
        if (!drawing) {
            throw new IllegalStateException("SpriteBatch.begin must be called before end.");
        }
        drawing = false;
    }

    public void setColor(Color tint) {
        setColor(tint.r, tint.g, tint.b, tint.a);
    }

    public void setColor(float r, float g, float b, float a) {
        previousColor.set(color);
        color.set(r, g, b, a);
    }

    /** Puts back the colour that was set before the last setColor. */
    public void restoreColor() {
        color.set(previousColor);
    }

    public Color getColor() {
        return color;
    }

    public void flush() {
    }

    public void disableBlending() {
    }

    public void enableBlending() {
    }

    public Matrix4 getTransformMatrix() {
        return transformMatrix;
    }

    public void setProjectionMatrix(Matrix4 projection) {
    }

    public void setTransformMatrix(Matrix4 transform) {
        transformMatrix.set(transform);
    }

    private void checkDrawing() {
        if (!drawing) {
            throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
        }
    }

    public void draw(Texture texture, float x, float y) {
        checkDrawing();
    }

    public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
        checkDrawing();
    }

    public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY,
            int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        checkDrawing();
    }

    /** Draws the source rectangle at its own size, scaled and rotated about the origin. */
    public void draw(Texture texture, float x, float y, float originX, float originY, float scaleX,
            float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight) {
        checkDrawing();
    }

    public void draw(TextureRegion region, float x, float y) {
        checkDrawing();
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
        checkDrawing();
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
            float height, float scaleX, float scaleY, float rotation) {
        checkDrawing();
    }

    /** Draws the region onto the quad given by its four corners, with the given texture coordinates. */
    public void draw(TextureRegion region, float x1, float y1, float x2, float y2, float x3, float y3,
            float x4, float y4, float u, float v, float u2, float v2) {
        checkDrawing();
    }

    public void dispose() {
    }
}
