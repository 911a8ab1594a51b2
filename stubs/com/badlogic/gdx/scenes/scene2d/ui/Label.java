// Stand-in for the libGDX fork's ui Label: text in a style's font and colour, aligned in the
// label's box and wrapped to its width when asked.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Label extends Actor {
    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }

    private final LabelStyle style;
    private CharSequence text;
    private boolean wrap;
    /** 1 centre, 2 top, 4 bottom, 8 left, 16 right. */
    private int alignment = 8;

    /** Takes the size of the text, its lines split at line breaks only. */
    public Label(CharSequence text, LabelStyle style) {
        this.style = style;
        color.set(style.fontColor);
        setText(text);
    }

    /** The text's colour, taken from the style until set. */
    public void setColor(Color color) {
        this.color.set(color);
    }

    /** A wrapped label keeps its width; any other takes the new text's. */
    public void setText(CharSequence text) {
        this.text = text;
        if (!wrap) {
            width = getPrefWidth();
        }
        height = getPrefHeight();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        height = getPrefHeight();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public float getPrefWidth() {
        return wrap ? 0 : bounds().width;
    }

    public float getPrefHeight() {
        return bounds().height;
    }

    private TextBounds bounds() {
        return style.font.getWrappedBounds(text, wrap ? width : Float.MAX_VALUE);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        BitmapFont font = style.font;
        HAlignment lineAlignment = HAlignment.CENTER;
        if ((alignment & 8) != 0) {
            lineAlignment = HAlignment.LEFT;
        } else if ((alignment & 16) != 0) {
            lineAlignment = HAlignment.RIGHT;
        }
        float textHeight = getPrefHeight();
        float top = y + (height + textHeight) / 2;
        if ((alignment & 2) != 0) {
            top = y + height;
        } else if ((alignment & 4) != 0) {
            top = y + textHeight;
        }
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        font.setScale(scaleX, scaleY);
        if (wrap) {
            font.drawWrapped(batch, text, x, top, width, lineAlignment);
        } else {
            font.drawMultiLine(batch, text, x, top, width, lineAlignment);
        }
        // The font may be shared, so its scale goes back to 1.
        font.setScale(1);
    }
}
