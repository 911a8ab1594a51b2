/*
 * An Image that draws a text string with a BitmapFont at its x and y, using its own scale and
 * colour for each draw.
 */
package com.doodlemobile.supplement;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FontImage extends Image{
	static final String tag = "FontImage";
	private float scaleX = 1.0f, scaleY = 1.0f;
	private Color color = Color.WHITE;
	protected BitmapFont font;
	protected String text;
	
	public FontImage(BitmapFont font, String text, float x, float y){
		this.font = font;
		this.text = text;
		this.x = x;
		this.y = y;
	}
	
	public FontImage(BitmapFont font, String text){
		this(font, text, 0, 0);
		
		if(font != null && text != null)
			this.width = font.getBounds(text).width;
	}
	
	public void setText(String text){
		this.text = text;
	}
	
	public void setScale(float scale){
		this.scaleX = scale;
		this.scaleY = scale;
	}
	
	public void setColor(Color c) {
		this.color = c;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		if(font != null && text != null){
			batch.setColor(color);
			// The font scale is set for this draw and put back to 1, so later draws with the same
			// font object come out unscaled.
			font.setScale(scaleX, scaleY);
			font.draw(batch, text, x, y);
			font.setScale(1f);
		}
	}
}
