/*
 * A ButtonActor that draws a text label over its button image at x + offset_x, y + offset_y,
 * aligned left, right or centred on that point. The label takes the button's touch colour while
 * pressed or untouchable, and is squeezed horizontally when it is wider than an optional
 * max_width.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BitmapFontButton extends ButtonActor
{
    private BitmapFont bitmap_font;
    private CharSequence text;
    private BitmapFont.HAlignment alignment;
    private float offset_x;
    private float offset_y;
    /**
     * Label width measured at the font scale in effect when the text is set.
     */
    private float text_width;
    private boolean max_width_setted;
    private float max_width;

    public BitmapFontButton(TextureRegion normalTextureRegion, BitmapFont bitmap_font, CharSequence text, BitmapFont.HAlignment alignment)
    {
        super(normalTextureRegion);
        this.offset_x = 0;
        this.offset_y = 0;
        this.text_width = 0;
        this.alignment = alignment;
        this.bitmap_font = bitmap_font;
        this.text = text;
        text_width = bitmap_font.getBounds(text).width;
    }

    public void setOffset(float x, float y)
    {
        offset_x = x;
        offset_y = y;
    }

    public void setText(CharSequence text)
    {
        this.text = text;
        text_width = bitmap_font.getBounds(text).width;
    }

    public void setMaxWidth(float width)
    {
        max_width_setted = true;
        max_width = width;
    }

    public void draw(SpriteBatch sprite_batch, float parent_alpha)
    {
        super.draw(sprite_batch, parent_alpha);
        // Pressed or untouchable labels use the touch colour; in both branches the alpha is
        // parent_alpha alone.
        if((!touchable) || is_touching)
        {
            sprite_batch.setColor(touch_r, touch_g, touch_b, parent_alpha);
        }
        else
        {
            sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
        }
        if(max_width_setted && text_width > max_width)
        {
            // The squeeze is horizontal only: text 200 wide with max_width 150 draws at an x scale
            // of 0.75.
            bitmap_font.setScale(max_width / text_width, 1);
        }
        // Squeezed text is drawn max_width wide.
        float drawn_width = max_width_setted ? Math.min(text_width, max_width) : text_width;
        if(alignment == BitmapFont.HAlignment.LEFT)
        {
            bitmap_font.draw(sprite_batch, text, x + offset_x, y + offset_y);
        }
        else if (alignment == BitmapFont.HAlignment.RIGHT)
        {
            // RIGHT ends the text at x + offset_x; any other alignment centres it there.
            bitmap_font.draw(sprite_batch, text, x + offset_x - drawn_width, y + offset_y);
        }
        else
        {
            bitmap_font.draw(sprite_batch, text, x + offset_x - drawn_width/2, y + offset_y);
        }
        // Restores the shared font's scale to 1 after drawing; without a max width the scale is
        // left as it was.
        if(max_width_setted)
        {
            bitmap_font.setScale(1.0f);
        }
    }
}
