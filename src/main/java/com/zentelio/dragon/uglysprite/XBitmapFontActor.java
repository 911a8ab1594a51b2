/*
 * Text actor that draws a string at its position, scaled by the actor's scale, and restores unit
 * font scale afterwards so a shared font is left as found. It never takes hits.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class XBitmapFontActor extends Actor {

	private CharSequence text;
	private BitmapFont bitmap_font;
	
	public XBitmapFontActor(BitmapFont bitmap_font , CharSequence text){
		this.bitmap_font = bitmap_font;
		this.text = text;
	}
	
	public void setText(CharSequence text){
		this.text = text;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (this.text != null && this.text != ""){
			// Only the actor's RGB is used; alpha comes from parentAlpha alone.
			batch.setColor(color.r, color.g, color.b, parentAlpha);
			// The font is rescaled only when the actor is scaled, and is reset to 1 after drawing.
			if (scaleX != 1 || scaleY != 1f){
				bitmap_font.setScale(scaleX, scaleY);
			}
			bitmap_font.draw(batch, this.text, x, y);
			if (scaleX != 1 || scaleY != 1f){
				bitmap_font.setScale(1f, 1f);
			}
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
	

}
