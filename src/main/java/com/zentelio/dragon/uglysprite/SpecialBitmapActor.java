/*
 * Text label that squeezes its string horizontally to fit the actor width and aligns it within
 * that width. Fitting happens in setWidth and, once a width has been set, in setText. draw applies
 * the stored horizontal scale and x offset, then resets the font scale. It never takes hits.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpecialBitmapActor extends Actor {
	
	private BitmapFont bitmap_font;
	private float offset_x;
	private float font_scale;
	private String text;
	private BitmapFont.HAlignment alignment;
	
	private boolean width_setted = false;

	public SpecialBitmapActor(BitmapFont bitmap_font , String text , BitmapFont.HAlignment alignment){
		this.bitmap_font = bitmap_font;
		this.alignment = alignment;
		this.text = text;
	}
	
	/**
	 * Records that a width is known so later setText calls re-fit. Text wider than w is scaled
	 * down and centred; narrower text keeps scale 1 and is placed by alignment. For example, w 100
	 * with centred text 60 wide gives offset 20.
	 */
	@Override
	public void setWidth(float w) {
		this.width = w;
		width_setted = true;
		if (bitmap_font != null && text != null){
			bitmap_font.setScale(1f, 1f);
			float width_text = bitmap_font.getBounds(text).width;
			font_scale = w / width_text;
			if (font_scale > 1f) {
				font_scale = 1f;
				if (alignment == BitmapFont.HAlignment.CENTER){
					offset_x = (w - width_text)/2;
				}else if (alignment == BitmapFont.HAlignment.RIGHT){
					offset_x = w - width_text;
				}else{
					offset_x = 0;
				}
			}else{
				offset_x = (w - font_scale * width_text)/2;
			}
		}
	}
	
	/**
	 * Here the offsets are measured from x as an anchor rather than within the width: centred text
	 * 60 wide gets offset -30, and right-aligned text gets -60. Before setWidth is called, only
	 * the text is stored.
	 */
	public void setText(String text){
		this.text = text;
		if (bitmap_font != null && this.text != null && width_setted){
			bitmap_font.setScale(1f, 1f);
			float width_text = bitmap_font.getBounds(text).width;
			font_scale = width / width_text;
			if (font_scale > 1f) {
				font_scale = 1f;
				if (alignment == BitmapFont.HAlignment.CENTER){
					offset_x = -width_text/2;
				}else if (alignment == BitmapFont.HAlignment.RIGHT){
					offset_x = -width_text;
				}else{
					offset_x = 0;
				}
			}else{
				offset_x = -(font_scale * width_text)/2;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.text != null && bitmap_font != null){
			// Vertical scale stays 1; only x is squeezed.
			bitmap_font.setScale(font_scale, 1f);
			bitmap_font.setColor(color);
			this.bitmap_font.draw(batch, this.text, this.x + this.offset_x, this.y);
			bitmap_font.setScale(1f);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}


}
