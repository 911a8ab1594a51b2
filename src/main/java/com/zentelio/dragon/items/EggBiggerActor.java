/*
 * Draws the research egg region bobbing between about 0 and 4 units above the actor's y, moving
 * 0.1 per draw call; hit returns null, so it ignores touches.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class EggBiggerActor extends Actor {

	private float y_offset;
	
	private float bound_height = 4.0f;
	private float y_accel = 0.1f;
	
	/**
	 * Each instance loads this region from the house_pack atlas when constructed.
	 */
	TextureRegion egg_region = TextureAtlas.createTextureAtlas("house_pack").findRegion("building_research_egg");
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		y_offset += y_accel;
		
		if(y_accel >0 && y_offset > bound_height)
			y_accel = -0.1f;
		else if(y_accel < 0 && y_offset < 0)
			y_accel = 0.1f;
		
		batch.draw(egg_region, x, y + y_offset);
		
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
