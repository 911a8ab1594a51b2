/*
 * Scroll-list entry that draws a background texture with a scaled house region on top, tinted by a
 * colour mask while touched or not touchable.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zentelio.dragon.engine.ScrollHGroup;

public class ItemSprite extends ScrollHGroup.ItemObject {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public void setTouchColorMask(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;

	}

	private Texture background;
	private TextureRegion house_texture;
	public float house_x_offset;
	public float house_y_offset;
	public float house_scale;
	private float draw_width;
	private float draw_height;

	/**
	 * The draw size is fixed here, so a later change to house_scale doesn't resize the house. For
	 * example, a 120x90 region at scale 0.5 draws 60x45.
	 */
	public ItemSprite(Texture background_texture,
			TextureRegion house_texture, float house_scale) {
		super();
		this.background = background_texture;
		this.house_texture = house_texture;
		this.house_scale = house_scale;
		draw_width = house_texture.getRegionWidth() * house_scale;
		draw_height = house_texture.getRegionHeight() * house_scale;
	}

	/**
	 * The mask is set before both draws and restoreColor runs under the same condition afterwards,
	 * so untinted entries leave the batch colour as it was.
	 */
	@Override
	/** sprite_batch has began, and need not to end */
	public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
		if (is_touching || !touchable) {
			sprite_batch.setColor(red, green, blue, alpha);
		}
		sprite_batch.draw(background, x, y);
		sprite_batch.draw(house_texture, x + house_x_offset, y
				+ house_y_offset, draw_width, draw_height);
		if (is_touching || !touchable) {
			sprite_batch.restoreColor();
		}
	}
}
