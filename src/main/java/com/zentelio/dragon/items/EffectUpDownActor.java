/*
 * Draws every given sprite at the actor's position, shifted down by a bouncing offset. Each draw
 * call adds 0.07 to the speed and the speed to the offset; past the set maximum the offset is
 * clamped and the speed set to -1.6, so it rises and falls again. The actor never takes touches.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EffectUpDownActor extends Actor {
	
	private Sprite[] regions;
	private int region_length;
	
	private float max_y_offset;
	private float offset_y;
	private float offset_y_speed;
	
	public EffectUpDownActor(Sprite[] regions) {
		super();
		this.regions = regions;
		region_length = regions.length;
	}
	
	public EffectUpDownActor(String name, Sprite[] regions) {
		super(name);
		this.regions = regions;
		region_length = regions.length;		
	}
		
	/**
	 * Sets the bounce depth and restarts the motion from 0.
	 */
	public void setOffsets(float max_y) {
		this.max_y_offset = max_y;
		offset_y = 0;
		offset_y_speed = 0;	
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha){
		offset_y_speed = offset_y_speed + 0.07f;
		offset_y = offset_y + offset_y_speed;
			
		if(offset_y > max_y_offset) {
			offset_y = max_y_offset;
			offset_y_speed = -1.6f;
		}
		
		// Every entry is drawn, so none may be null.
		for(int i = 0; i < region_length; i ++) {
			regions[i].setColor(color);
			
			regions[i].setPosition(x, y - offset_y);
			regions[i].draw(batch);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
