/*
 * Sound toggle button that draws the base button, then one of two sprites chosen by a flag, then
 * an optional text label. setMute swaps the active sprite and sets the flag that isNormal reports.
 * The sprite and the text are tinted with the actor color when idle and with the touch color
 * otherwise.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zentelio.dragon.engine.actor.ButtonActor;

public class MusicButton extends ButtonActor{
	
	private Sprite normal_sprite_a;
	private Sprite normal_sprite_b;
	private Sprite normal_sprite;
	
	private boolean normal = false;
	
	private BitmapFont bitmap_font;
	private CharSequence text;
	private float text_offset_x;
	private float text_offset_y;
	
	public MusicButton(TextureRegion normal_texture_region ,Sprite normal_sprite_a,
			Sprite normal_sprite_b) {
		super(normal_texture_region);
		this.normal_sprite_a = normal_sprite_a;
		this.normal_sprite_b = normal_sprite_b;
		// Initial state matches setMute(false): the flag is false and the second sprite is active.
		this.normal_sprite = normal_sprite_b;
		this.normal = false;
	}
	
	public void setBitmapFont(BitmapFont bitmap_font , CharSequence text , float offset_x , float offset_y){
		this.bitmap_font = bitmap_font;
		this.text = text;
		this.text_offset_x = offset_x;
		this.text_offset_y = offset_y;
	}
	
	/**
	 * true selects the first sprite and false the second; isNormal returns this same value.
	 */
	public void setMute(boolean state){
		this.normal = state;
		if (state == true){
			this.normal_sprite = this.normal_sprite_a;
		}else{
			this.normal_sprite = this.normal_sprite_b;
		}
	}
	

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		if (this.normal_sprite_a != null){
			this.normal_sprite_a.setPosition(x, y);
		}
		if (this.normal_sprite_b != null){
			this.normal_sprite_b.setPosition(x, y);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
		
		// The tint is set on the batch and then copied to the sprite, because a Sprite draws with
		// its own color.
		if (this.normal_sprite != null){

			if (!this.is_touching && this.touchable){
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			}else{
				batch.setColor(touch_r, touch_g, touch_b, parentAlpha);
			}
			
			this.normal_sprite.setColor(batch.getColor());
			// Position is set again here so the active sprite follows x and y even when they were
			// assigned directly.
			this.normal_sprite.setPosition(x, y);
			this.normal_sprite.draw(batch);
			
		}
		
		// The tint choice is repeated for the text so that it also applies when no sprite was
		// drawn.
		if (bitmap_font != null && text != null){
			if (!this.is_touching && this.touchable){
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			}else{
				batch.setColor(touch_r, touch_g, touch_b, parentAlpha);
			}
			bitmap_font.draw(batch, text, x + this.text_offset_x, y + this.text_offset_y);
		}
		
	}

	public boolean isNormal() {
		return normal;
	}

}
