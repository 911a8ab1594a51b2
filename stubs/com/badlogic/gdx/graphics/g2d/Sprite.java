// Stand-in for the engine's sprite (libGDX fork): a region with position, size, origin, scale,
// rotation and its own colour.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Sprite extends TextureRegion {
    private final Color color = new Color(1, 1, 1, 1);
    private float x, y;
    float width, height;
    private float originX, originY;
    private float rotation;
    private float scaleX = 1, scaleY = 1;

    public Sprite(Texture texture) {
        this(new TextureRegion(texture));
    }

    public Sprite(TextureRegion region) {
        setRegion(region);
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setOrigin(width / 2, height / 2);
    }

    public void setBounds(float x, float y, float width, float height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Sprite setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
        return this;
    }

    public void setRotation(float degrees) {
        this.rotation = degrees;
    }

    public Sprite setScale(float scaleXY) {
        setScale(scaleXY, scaleXY);
        return this;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setColor(Color tint) {
        color.set(tint);
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public Color getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * The sprite's own colour is not passed to the batch here. In libGDX, Sprite.draw packs that
     * colour into the sprite's vertices, so the colour tints the drawing.
     */
    public void draw(SpriteBatch spriteBatch) {
        spriteBatch.draw(this, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
