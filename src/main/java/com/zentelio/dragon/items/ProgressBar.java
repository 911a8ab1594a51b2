/*
 * Draws a bar from an optional background region, then a left-aligned slice of the progress region
 * whose width is the progress fraction of that region's width. When a NormalActor is attached,
 * each draw copies that actor's position, so the bar follows it. x_offset and y_offset move the
 * whole bar, and the progress offsets move only the fill inside it. The source rectangle of the
 * progress region is cached whenever the regions are set, so draw can cut a partial slice straight
 * from the texture.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBar extends AttachedActor {
	
	private TextureRegion background_region;
	private TextureRegion progress_region;
	
	private float x_offset;
	private float y_offset;
	
	private float progress_x_offset;
	private float progress_y_offset;
	
	private int progress_srcx;
	private int progress_srcy;
	private int progress_srcwidth;
	private int progress_srcheight;
	
	private float progress;
	
	/**
	 * With no attached actor, the bar stays at whatever x and y are set on it directly.
	 */
	public ProgressBar(TextureRegion background_region, TextureRegion progress_region) {
		this(null, background_region, progress_region);
		if (background_region != null) {
			width = background_region.getRegionWidth();
			height = background_region.getRegionHeight();
		}
	}
	
	/**
	 * The actor's size comes from the background; with a null background, width and height keep
	 * their default values and hit finds nothing.
	 */
	public ProgressBar(NormalActor actor_attached, TextureRegion background_region, TextureRegion progress_region) {
		super(actor_attached);
		this.background_region = background_region;
		this.progress_region = progress_region;
		
		progress_srcx = progress_region.getRegionX();
		progress_srcy = progress_region.getRegionY();
		progress_srcwidth = progress_region.getRegionWidth();
		progress_srcheight = progress_region.getRegionHeight();
		
		if (background_region != null) {
			width = background_region.getRegionWidth();
			height = background_region.getRegionHeight();
		}
	}
	
	/**
	 * Swapping regions must go through here so that the cached source rectangle matches the new
	 * progress region.
	 */
	public void setRegions(TextureRegion background_region, TextureRegion progress_region) {
		this.background_region = background_region;
		this.progress_region = progress_region;
		
		progress_srcx = progress_region.getRegionX();
		progress_srcy = progress_region.getRegionY();
		progress_srcwidth = progress_region.getRegionWidth();
		progress_srcheight = progress_region.getRegionHeight();
		
		if (background_region != null) {
			width = background_region.getRegionWidth();
			height = background_region.getRegionHeight();
		}
	}
	
	public void setOffset(float x, float y) {
		x_offset = x;
		y_offset = y;
	}
	
	public void setProgressOffset(float x, float y) {
		progress_x_offset = x;
		progress_y_offset = y;
	}
	
	/**
	 * Values are clamped to 0..1: 1.3 becomes 1 and -0.2 becomes 0.
	 */
	public void setProgress(float p) {
		progress = p;
		if (progress < 0f) {
			progress = 0f;
		}
		if (progress > 1f) {
			progress = 1f;
		}
	}

	public void draw(SpriteBatch sprite_batch, float parent_alpha) {
		// The tint is multiplied by the parent alpha, and restoreColor runs on both exits so later
		// batch draws are not tinted.
		sprite_batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
		if (actor_attached != null) {
			x = actor_attached.getX();
			y = actor_attached.getY();
		}	
		if (background_region != null) {
			sprite_batch.draw(background_region, x + x_offset, y + y_offset);
		}
		// The cast truncates: progress 0.5 of a 101-pixel region gives 50, and 0.009 of 100 gives
		// 0, which draws only the background.
		int progress_width = (int) (progress * progress_srcwidth);
		if (progress_width < 1) {
			sprite_batch.restoreColor();
			return;
		}
		Texture _texture = progress_region.getTexture();
		// Drawing by source rectangle cuts the first progress_width pixels of the region at full
		// height, so the fill grows from the left.
		sprite_batch.draw(_texture, x + x_offset + progress_x_offset, y + y_offset + progress_y_offset, 
				progress_srcx, progress_srcy, progress_width, progress_srcheight);
		sprite_batch.restoreColor();
	}
	
	/**
	 * x and y are relative to the actor; the progress offsets play no part in the hit area.
	 */
	public Actor hit(float x, float y) {
		x -= x_offset;
		y -= y_offset;
		if (0 < x && x < width) {
			if (0 < y && y < height) {
				return this;
			}
		}
		return null;
	}

}
