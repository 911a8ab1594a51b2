// Stand-in for the engine's texture region (libGDX fork): a rectangle of a texture in image pixels.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    Texture texture;
    float u, v, u2, v2;
    int regionX, regionY, regionWidth, regionHeight;

    public TextureRegion() {
    }

    /** The whole image of the texture. */
    public TextureRegion(Texture texture) {
        this.texture = texture;
        setRegion(0, 0, texture.getImageWidth(), texture.getImageHeight());
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        setRegion(x, y, width, height);
    }

    public void setRegion(int x, int y, int width, int height) {
        regionX = x;
        regionY = y;
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
        // A texture whose width or height is 0 gives texture coordinates of 0 here. libGDX divides
        // by that size directly and gets infinite or NaN coordinates.
        float invTexWidth = texture.getWidth() == 0 ? 0 : 1f / texture.getWidth();
        float invTexHeight = texture.getHeight() == 0 ? 0 : 1f / texture.getHeight();
        u = x * invTexWidth;
        v = y * invTexHeight;
        u2 = (x + width) * invTexWidth;
        v2 = (y + height) * invTexHeight;
    }

    public void setRegion(TextureRegion region) {
        texture = region.texture;
        u = region.u;
        v = region.v;
        u2 = region.u2;
        v2 = region.v2;
        regionX = region.regionX;
        regionY = region.regionY;
        regionWidth = region.regionWidth;
        regionHeight = region.regionHeight;
    }

    public Texture getTexture() {
        return texture;
    }

    public float getU() {
        return u;
    }

    public float getV() {
        return v;
    }

    public float getU2() {
        return u2;
    }

    public float getV2() {
        return v2;
    }

    public int getRegionX() {
        return regionX;
    }

    public int getRegionY() {
        return regionY;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public int getRegionHeight() {
        return regionHeight;
    }
}
