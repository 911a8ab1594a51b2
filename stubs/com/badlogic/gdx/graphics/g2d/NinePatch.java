// Stand-in for the engine's nine-patch (libGDX fork): a region cut into nine parts, the corners kept
// and the edges and centre stretched to the size drawn.
package com.badlogic.gdx.graphics.g2d;

public class NinePatch {
    private static final int TOP_LEFT = 0, TOP_CENTER = 1, TOP_RIGHT = 2, MIDDLE_LEFT = 3,
            MIDDLE_CENTER = 4, MIDDLE_RIGHT = 5, BOTTOM_LEFT = 6, BOTTOM_CENTER = 7, BOTTOM_RIGHT = 8;

    private final TextureRegion[] patches = new TextureRegion[9];
    private final int left, right, top, bottom, middleWidth, middleHeight;

    /** left, right, top and bottom are the pixels of the region that do not stretch. */
    public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        // A null region throws a NullPointerException here in this stub, while libGDX's NinePatch
        // checks for null first and throws an IllegalArgumentException.
        this.middleWidth = Math.max(0, region.getRegionWidth() - left - right);
        this.middleHeight = Math.max(0, region.getRegionHeight() - top - bottom);
        int[] xs = { 0, left, left + middleWidth };
        int[] widths = { left, middleWidth, right };
        int[] ys = { 0, top, top + middleHeight };
        int[] heights = { top, middleHeight, bottom };
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (widths[col] > 0 && heights[row] > 0) {
                    patches[row * 3 + col] = new TextureRegion(region.getTexture(),
                            region.getRegionX() + xs[col], region.getRegionY() + ys[row], widths[col],
                            heights[row]);
                }
            }
        }
    }

    public void draw(SpriteBatch batch, float x, float y, float width, float height) {
        float centerX = x + left;
        float centerY = y + bottom;
        float centerWidth = width - left - right;
        float centerHeight = height - top - bottom;
        float rightX = x + width - right;
        float topY = y + height - top;
        draw(batch, BOTTOM_LEFT, x, y, left, bottom);
        draw(batch, BOTTOM_CENTER, centerX, y, centerWidth, bottom);
        draw(batch, BOTTOM_RIGHT, rightX, y, right, bottom);
        draw(batch, MIDDLE_LEFT, x, centerY, left, centerHeight);
        draw(batch, MIDDLE_CENTER, centerX, centerY, centerWidth, centerHeight);
        draw(batch, MIDDLE_RIGHT, rightX, centerY, right, centerHeight);
        draw(batch, TOP_LEFT, x, topY, left, top);
        draw(batch, TOP_CENTER, centerX, topY, centerWidth, top);
        draw(batch, TOP_RIGHT, rightX, topY, right, top);
    }

    private void draw(SpriteBatch batch, int patch, float x, float y, float width, float height) {
        if (patches[patch] != null) {
            batch.draw(patches[patch], x, y, width, height);
        }
    }
}
