/*
 * Fits one line of text into a fixed width by shrinking it horizontally when it is too wide, or
 * centring it when it fits. The constructor and setText compute scaleX and offset_x, and draw
 * reads them. The scale is applied to the shared font only while drawing and then reset to 1.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class XXBitmapFontActor extends Actor {

    private BitmapFont bitmap_font = null;
    private CharSequence text = null;
    private float max_width = 0;

    /**
     * Horizontal shift that centres narrower text inside max_width. It is 0 when the text is
     * shrunk instead.
     */
    private float offset_x;

    public XXBitmapFontActor(BitmapFont bitmap_font, CharSequence text, float max_width) {
        this.max_width = max_width;
        this.bitmap_font = bitmap_font;
        this.text = text;
        if (bitmap_font != null && text != null) {
            float width = bitmap_font.getBounds(text).width;
            // For example, with max_width 100, text 200 wide gets scaleX 0.5, and text 60 wide
            // gets offset (100-60)/2 = 20.
            if (width > max_width) {
                offset_x = 0;
                scaleX = max_width / width;
            } else {
                offset_x = (max_width - width) / 2;
                scaleX = 1;
            }
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        // With no font, the text is stored but the previous offset and scale are kept.
        if (text != null && bitmap_font != null) {
            float width = bitmap_font.getBounds(text).width;
            if (width > max_width) {
                offset_x = 0;
                scaleX = max_width / width;
            } else {
                offset_x = (max_width - width) / 2;
                scaleX = 1;
            }
        }
    }

    public void draw(SpriteBatch batch, float alpha) {

        if (text == null || text == "")
            return;
        batch.setColor(color.r, color.g, color.b, alpha);
        // The font object may be shared, so the scale is set only for this draw call.
        if (scaleX != 1.0 || scaleY != 1.0)
            bitmap_font.setScale(scaleX, scaleY);

        bitmap_font.draw(batch, text, x + offset_x, y);
        if (scaleX != 1.0 || scaleY != 1.0)
            bitmap_font.setScale(1, 1);
    }

    /**
     * Returning null keeps this actor from ever receiving touches.
     */
    public Actor hit(float x, float y) {
        return null;
    }
}
