/*
 * Draws a text with a BitmapFont at the actor's position, tinted by the actor colour and parent
 * alpha, and never takes touches.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BitmapFontActor extends Actor
{
    private BitmapFont bitmap_font;
    private CharSequence text;
    private BitmapFont.HAlignment alignment;
    /**
     * Wrap width passed to drawMultiLine for alignment; it stays 0 until setTextWidth is called.
     */
    private float text_width;

    public BitmapFontActor(String name, BitmapFont bitmap_font, CharSequence text, BitmapFont.HAlignment alignment)
    {
        super(name);
        this.bitmap_font = bitmap_font;
        this.text = text;
        this.alignment = alignment;
    }

    public BitmapFontActor(BitmapFont bitmap_font, CharSequence text, BitmapFont.HAlignment alignment)
    {
        this.bitmap_font = bitmap_font;
        this.text = text;
        this.alignment = alignment;
    }

    public void setText(CharSequence text)
    {
        this.text = text;
    }

    public CharSequence getText()
    {
        return this.text;
    }

    public void setTextWidth(float width)
    {
        this.text_width = width;
    }

    public void draw(SpriteBatch batch, float parent_alpha)
    {
        batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
        if(text != null && text != "")
        {
            // Each line is aligned within text_width, starting at x.
            bitmap_font.drawMultiLine(batch, text, x, y, text_width, alignment);
        }
    }

    @Override
    public Actor hit(float x, float y)
    {
        // Returning null lets touches go to the actors beneath.
        return null;
    }
}
