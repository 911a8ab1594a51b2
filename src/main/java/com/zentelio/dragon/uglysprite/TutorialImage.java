/*
 * Pointing arrow sprite that bobs along its axis and follows a target actor or a fixed position.
 * setOffsets picks the target, the offsets and the direction, and rotates the sprite to match.
 * show and dismiss choose whether alpha rises or falls. draw does all per-frame work: it advances
 * the bob, recomputes x and y, fades alpha by 0.1 per frame, hides the arrow and drops the target
 * once faded, then positions the sprite.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;

public class TutorialImage extends Actor {
	
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;

	private Sprite sprite;
	
	private int direction = 0;
	
	public Actor attach_actor;
	private float offset_x;
	private float offset_y;
	
	private float offset;
	private float offset_speed;
	private float max_offset;
	
	private float alpha;
	private boolean dismiss;
	
	private float base_x;
	private float base_y;
	
	public TutorialImage(Sprite sprite) {
		this.sprite = sprite;
		this.width = this.sprite.getWidth();
		this.height = this.sprite.getHeight();
	}
	
	/**
	 * Only stores a base position, used when no actor is attached; x and y are recomputed in draw.
	 */
	@Override
	public void setPosition(float x, float y) {
		this.base_x = x;
		this.base_y = y;
	}

	public void setOffsets(int direction , Actor actor, float offset_x , float offset_y , float max_offset){
		this.attach_actor = actor;
		this.offset_x = offset_x;
		this.offset_y = offset_y;
		this.direction  = direction;
		// DOWN keeps the sprite's own orientation, UP turns it 180 degrees, and LEFT and RIGHT
		// turn it a quarter turn each way; any other value leaves the rotation unchanged.
		if (direction == LEFT){
			this.sprite.setRotation(-90f);
		}else if(direction == RIGHT){
			this.sprite.setRotation(90f);
		}else if(direction == UP){
			this.sprite.setRotation(180f);
		}else if(direction == DOWN){
			this.sprite.setRotation(0f);
		}
		this.max_offset = max_offset;
		this.offset = 0f;
		this.offset_speed = 1f;		
	}
	
	public void show(){
		dismiss = false;
		visible = true;
	}
	
	public void dismiss(){
		dismiss = true;	
	}
	
	@Override
	public void draw(SpriteBatch sprite_batch, float parentAlpha) {
		// The bob advances once per draw, so its speed follows the frame rate: 1 per frame on the
		// first rise, then 0.5.
		offset += offset_speed;
		if (offset > max_offset){
			offset = max_offset;
			offset_speed = - 0.5f;
		}else if(offset < 0){
			offset = 0f;
			offset_speed = 0.5f;
		}
		
		if (attach_actor != null){
			// For a horizontal scroll group, the group's relative x is added. For a vertical one,
			// only its relative y counts, and x is the offset alone.
			if (attach_actor instanceof ScrollHGroup){
				x = attach_actor.getX() + ((ScrollHGroup)attach_actor).getRelativeX() + this.offset_x;
				y = attach_actor.getY() + this.offset_y;
			}else if (attach_actor instanceof ScrollVGroup){
				x = this.offset_x;
				y = ((ScrollVGroup)attach_actor).getRelativeY() + this.offset_y;
			}else{
				x = attach_actor.getX() + this.offset_x;
				y = attach_actor.getY() + this.offset_y;
			}
		}else{
			x = base_x + this.offset_x;
			y = base_y + this.offset_y;
		}
		
		// Fading takes about ten frames either way; when alpha drops below 0, the arrow hides and
		// releases its target.
		if (dismiss){
			alpha -= 0.1f;
			if (alpha < 0){
				this.visible = false;
				this.attach_actor = null;
				alpha = 0f;
			}
		}else{
			alpha += 0.1f;
			if (alpha > 1f){
				alpha = 1f;
			}
		}
		alpha *= parentAlpha;
		color.set(alpha, alpha, alpha, alpha);
		
		this.sprite.setColor(color);
		
		// The bob moves along the arrow's axis: LEFT adds to x, RIGHT subtracts from x, UP
		// subtracts from y, and any other direction adds to y.
		if (direction == LEFT){
			this.sprite.setPosition(this.x + offset, this.y);
		}else if(direction == RIGHT){
			this.sprite.setPosition(this.x - offset, this.y);
		}else if(direction == UP){
			this.sprite.setPosition(this.x , this.y - offset);
		}else{
			this.sprite.setPosition(this.x , this.y + offset);
		}
		
		sprite.draw(sprite_batch);
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}

}
