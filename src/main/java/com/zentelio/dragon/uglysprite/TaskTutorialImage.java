/*
 * Hint sprite that bobs up and down for a time, then fades out and marks itself for removal.
 * setOffsets places it and resets the animation and the timer. act advances the bob and counts the
 * timer down by delta; draw applies the alpha and the bob offset.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TaskTutorialImage extends Actor{

	private Sprite sprite;
	
	private float offset;
	private float offset_speed;
	private float max_offset;
	
	private float alpha;
	
	private int frame_time;
	
	public TaskTutorialImage(Sprite sprite) {
		this.sprite = sprite;
		this.width = this.sprite.getWidth();
		this.height = this.sprite.getHeight();
		super.type = 20;
	}
	
	public void setOffsets(float x , float y , float max_offset){
		this.x = x;
		this.y = y;
		this.max_offset = max_offset;
		this.offset = 0f;
		this.offset_speed = 1f;
		// Display time before fading starts, counted down by each act delta.
		this.frame_time = 3500;
		this.alpha = 1f;
		this.removed = false;
	}
	
	
	/**
	 * Set by remove() and cleared by setOffsets, so callers can tell whether the hint was taken
	 * off the stage.
	 */
	public boolean removed = false;
	
	
	@Override
	public void remove() {
		super.remove();
		this.removed = true;
	}

	@Override
	public void act(int delta) {
		// The bob climbs 1 per tick on its first rise, then moves 0.9 per tick back and forth
		// between 0 and max_offset.
		offset += offset_speed;
		if (offset > max_offset){
			offset = max_offset;
			offset_speed = - 0.9f;
		}else if(offset < 0){
			offset = 0f;
			offset_speed = 0.9f;
		}
		this.frame_time -= delta;
		// Once time runs out, alpha drops by 0.05 per tick, which takes about 20 ticks from 1 to 0
		// before the actor is marked for removal.
		if (frame_time < 0){
			this.alpha -= 0.05f;
			if (this.alpha < 0){
				this.alpha = 0;
				super.markToRemove(true);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		this.alpha *= parentAlpha;
		this.color.set(alpha, alpha, alpha, alpha);
		this.sprite.setColor(color);
		this.sprite.setPosition(this.x, this.y + this.offset);
		this.sprite.draw(batch);
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
	

}
