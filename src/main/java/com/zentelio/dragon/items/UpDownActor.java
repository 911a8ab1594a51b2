/*
 * Draws a set of sprites at per-sprite offsets on top of an attached actor and bounces them
 * vertically. Each act call adds 0.07 to the speed and the speed to offset_y; past max_y_offset
 * the offset is clamped and the speed jumps to -1.6. draw subtracts offset_y from y, so the
 * sprites rise after each bounce and sink back.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class UpDownActor extends AttachedActor {
	
	private Sprite[] regions;
	private int region_length;
	private float x_offset[];
	private float y_offset[];
	private float offset_y;
	private float offset_y_speed;
	private float max_y_offset;
	
	/**
	 * regions must hold at least one sprite, and each offset array needs one entry per sprite,
	 * since draw reads them by the same index.
	 */
	public UpDownActor(NormalActor actor_attached, Sprite[] regions, float x_offset[], float y_offset[]) {
		super(actor_attached);
		this.regions = regions;
		this.x_offset = x_offset;
		this.y_offset = y_offset;
		region_length = regions.length;
		
		width = regions[0].getRegionWidth();
		height = regions[0].getRegionHeight();
	}
	
	public UpDownActor(String name, NormalActor actor_attached, Sprite[] regions, float x_offset[], float y_offset[]) {
		super(name, actor_attached);
		this.regions = regions;
		this.x_offset = x_offset;
		this.y_offset = y_offset;
		region_length = regions.length;
	}
	
	/**
	 * An index out of range is ignored; a null sprite is skipped in draw.
	 */
	public void setSprite(int index, Sprite region) {
		if (regions == null) return;
		if (index >= 0 && index < regions.length) {
			regions[index] = region;
		}
	}
	
	/**
	 * Only the length of x_offset is checked, so y_offset must be at least as long.
	 */
	public void setOffse(int index, float offset_x, float offset_y) {
		if (x_offset == null || y_offset == null) return;
		if (index >= 0 && index < x_offset.length) {
			x_offset[index] = offset_x;
			y_offset[index] = offset_y;
		}
	}
	
	/**
	 * For example, with max 0 the first act gives 0.07, which is clamped to 0 with speed -1.6. The
	 * next act gives -1.53, and the speed turns positive again after 23 more calls.
	 */
	public void setOffsets(float y) {
		max_y_offset = y;
		offset_y = 0f;
		offset_y_speed = 0f;
	}
	
	public void act(int delta) {
		offset_y_speed += 0.07f;
		offset_y += offset_y_speed;
		if (offset_y > max_y_offset) {
			offset_y = max_y_offset;
			offset_y_speed = -1.6f;
		}
	}

	public void draw(SpriteBatch sprite_batch, float parentAlpha) {
		if (actor_attached != null) {
			x = actor_attached.getX();
			y = actor_attached.getY();
		}	
		parentAlpha *= color.a;
		color.set(color.r * parentAlpha, color.g * parentAlpha, color.b * parentAlpha, parentAlpha);
		for (int i = 0; i < region_length; i++) {
			if (regions[i] == null) {
				continue;
			}
			regions[i].setColor(color);
			regions[i].setPosition(x + x_offset[i], y - offset_y + y_offset[i]);
			regions[i].draw(sprite_batch);
		}
	}
	
	/**
	 * The test uses the first sprite's size and offset and ignores the bounce.
	 */
	public Actor hit(float x, float y) {
		x -= x_offset[0];
		y -= y_offset[0];
		if (0 < x && x < width) {
			if (0 < y && y < height) {
				return this;
			}
		}
		return null;
	}

}
