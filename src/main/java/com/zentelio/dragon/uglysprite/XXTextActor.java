/*
 * A ScrollHGroup item that draws word-wrapped text with a chosen horizontal alignment. Its width
 * and height come from the wrapped bounds at wrap_width. They are measured again on every setText,
 * so layout code reading them stays in step with the text.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zentelio.dragon.engine.ScrollHGroup;

public class XXTextActor extends ScrollHGroup.ItemObject {
    private CharSequence text = null;
    private BitmapFont bitmap_font = null;
    /**
     * Fixed width the text wraps at. The measured width may be smaller than this.
     */
    private float wrap_width;
    private HAlignment alignment = HAlignment.LEFT;

    public XXTextActor(BitmapFont bitmap_font, CharSequence text, float width) {
        this.bitmap_font = bitmap_font;
        this.text = text;
        this.wrap_width = width;
        BitmapFont.TextBounds bound = bitmap_font.getWrappedBounds(text, width);
        this.width = bound.width;
        this.height = bound.height;
    }

    public void setHAlignment(HAlignment alignment) {
        this.alignment = alignment;
    }

    public void setText(CharSequence text) {
        this.text = text;
        // The bounds are recomputed so that width and height match the new text before the next
        // layout or draw.
        BitmapFont.TextBounds bound = bitmap_font.getWrappedBounds(text, wrap_width);
        this.width = bound.width;
        this.height = bound.height;
    }

    /**
     * drawWrapped takes the top of the text. Passing y + height/2 puts the block's vertical centre
     * on y.
     */
    public void draw(SpriteBatch sprite_batch, float parent_alpha) {
        sprite_batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
        bitmap_font.drawWrapped(sprite_batch, text, x, y + height / 2, wrap_width, alignment);
    }

    /**
     * Unlike draw, this uses caller-given coordinates and puts the top at y + height, so the block
     * sits above y.
     */
    public void render(SpriteBatch sprite_batch, float x, float y, float alpha) {
        sprite_batch.setColor(color.r, color.g, color.b, color.a * alpha);
        bitmap_font.drawWrapped(sprite_batch, text, x, y + height, wrap_width, alignment);
    }
}
