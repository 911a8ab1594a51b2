// Stand-in for the libGDX fork's ui TextField: a line of text, or its grey message while empty,
// with the on-screen keyboard it opens.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextField extends Actor {
    public static class TextFieldStyle {
        public BitmapFont font;
        public Color fontColor;
        public NinePatch cursor;
        public Color messageFontColor;
    }

    public interface OnscreenKeyboard {
        public void show(boolean visible);
    }

    private final OnscreenKeyboard keyboard = new OnscreenKeyboard() {
        @Override
        public void show(boolean visible) {
            Gdx.input.setOnscreenKeyboardVisible(visible);
        }
    };

    private final TextFieldStyle style;
    private final String messageText;
    private String text;

    public TextField(String text, String messageText, TextFieldStyle style, String name) {
        super(name);
        this.text = text;
        this.messageText = messageText;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public OnscreenKeyboard getOnscreenKeyboard() {
        return keyboard;
    }

    /**
     * Draws only the text or message, with no background, selection or style cursor, all of which
     * libGDX's TextField also draws.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        BitmapFont font = style.font;
        boolean empty = text == null || text.length() == 0;
        font.setColor(empty ? style.messageFontColor : style.fontColor);
        font.draw(batch, empty ? messageText : text, x, y + height);
    }
}
