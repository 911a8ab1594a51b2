// Stand-in for the libGDX fork's ui Image: draws a region or a nine-patch over the actor's box.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
    private TextureRegion region;
    private NinePatch patch;
    private boolean needsLayout = true;
    private float layoutWidth;
    private float layoutHeight;
    /** 1 centre, 2 top, 4 bottom, 8 left, 16 right. */
    protected int align = 1;

    public Image() {
    }

    /** Takes the region's size. */
    public Image(TextureRegion region) {
        this.region = region;
        width = getPrefWidth();
        height = getPrefHeight();
    }

    public Image(NinePatch patch) {
        this.patch = patch;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        invalidate();
    }

    public void setAlign(int align) {
        this.align = align;
        invalidate();
    }

    /**
     * A nine-patch gives 0 here, unlike libGDX, which uses the patch's total size.
     */
    public float getPrefWidth() {
        return region == null ? 0 : region.getRegionWidth();
    }

    public float getPrefHeight() {
        return region == null ? 0 : region.getRegionHeight();
    }

    /**
     * Empty, so align never moves the drawing, which fills the box; libGDX places the image by
     * align here.
     */
    public void layout() {
    }

    public void invalidate() {
        needsLayout = true;
    }

    public void invalidateHierarchy() {
        invalidate();
    }

    /** Lays out again when invalidated or resized. */
    public void validate() {
        if (needsLayout || layoutWidth != width || layoutHeight != height) {
            needsLayout = false;
            layoutWidth = width;
            layoutHeight = height;
            layout();
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (region != null) {
            batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        } else if (patch != null) {
            patch.draw(batch, x, y, width, height);
        }
    }
}
