/*
 * Draws a button and then a set of sprites on top of it, each at its own offset from the button's
 * position. Offsets are paired with sprites by index, so both arrays need at least as many entries
 * as there are sprites.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zentelio.dragon.engine.actor.ButtonActor;

public class MultiImageButton extends ButtonActor{

	private float[] offset_x;
	private float[] offset_y;
	private Sprite[] sprites;
	
	public MultiImageButton(TextureRegion normal_texture_region,
			float[] offset_x, float[] offset_y,
			Sprite... sprites) {
		super(normal_texture_region);
		this.offset_x = offset_x;
		this.offset_y = offset_y;
		this.sprites = sprites;
	}

	public MultiImageButton(TextureRegion normal_texture_region,
			TextureRegion down_texture_region,
			TextureRegion disable_texture_region,
			float[] offset_x, float[] offset_y,
			Sprite... sprites) {
		super(normal_texture_region, down_texture_region,
				disable_texture_region);
		this.offset_x = offset_x;
		this.offset_y = offset_y;
		this.sprites = sprites;
	}

	/**
	 * Sprite positions follow the button only through this method, since draw does not reposition
	 * them; null slots are skipped.
	 */
	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		int n = this.sprites.length;
		for (int i = 0; i < n; i++){
			if (this.sprites[i] != null){
				this.sprites[i].setPosition(x + this.offset_x[i], y + this.offset_y[i]);
			}
		}
		
	}

	@Override
	public void draw(SpriteBatch sprite_batch, float parentAlpha) {
		// Each sprite then copies whatever color the batch holds after the base draw, so the
		// sprites share its tint and alpha.
		super.draw(sprite_batch, parentAlpha);
		int n = this.sprites.length;
		for (int i = 0; i < n; i++){
			if (this.sprites[i] != null){
				this.sprites[i].setColor(sprite_batch.getColor());
				this.sprites[i].draw(sprite_batch);
			}
		}
	}


}
