/*
 * Plays a creature animation chosen by level: levels below 5 load the name+"child" resource, and
 * higher levels load name+"big". draw passes the actor itself as the RenderListener. For each part
 * that calls back, render lazily creates an effect state in that part's slot from
 * DragonEffectManager and draws its current frame. act advances the main state by delta and each
 * effect state by a fixed 10.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.DragonEffectManager;
import com.zentelio.dragon.engine.IAnimation;
import com.zentelio.dragon.utils.ResourceFileManager;

public class XAnimationActor extends Actor implements IAnimation.RenderListener {
	
	int level;
	private IAnimation.State x_ani_state;
	private IAnimation.State[] effect_ani_state = new IAnimation.State[3];
	private IAnimation x_ani;
	
	private IAnimation.OnActionCompleteListener listener;
	
	public XAnimationActor(String name) {
		super(name);
	}
	
	/**
	 * init passes the listener only to a state it creates, so this must be called before init to
	 * take effect.
	 */
	public void setOnActionCompleteListener(IAnimation.OnActionCompleteListener l) {
		listener = l;
	}
	
	/**
	 * Clearing the three effect slots makes effects start over with the new animation.
	 */
	public void init(String name, int _level) {
		super.name = name;
		for (int i = 0; i < 3; i++) {
			effect_ani_state[i] = null;
		}
		if (_level < 5) {	
			x_ani = IAnimation.createAnimationFromResource(ResourceFileManager.getResourceId(null, "drawable", name + "child"));
		} else {
			x_ani = IAnimation.createAnimationFromResource(ResourceFileManager.getResourceId(null, "drawable", name + "big"));
		}
		x_ani_state = x_ani.createState();
		if (listener != null) {
			x_ani_state.setOnActionCompleteListener(listener);
		}
	}

	
	public void setAction(int action) {
		if (x_ani_state != null) {
			x_ani_state.changeAction(action);
		}
	}
	
	/**
	 * Returns -1 until init has created a state.
	 */
	public int getAction() {
		if (x_ani_state != null) {
			return x_ani_state.getAction();
		} else {
			return -1;
		}
	}
	
	public void act(int delta) {
		if (x_ani_state != null) {
			x_ani_state.tick(delta);
		}
		for (int i = 0; i < 3; i++) {
			if (effect_ani_state[i] != null) {
				effect_ani_state[i].tick(10L);
			}
		}
	}

	public void draw(SpriteBatch sb, float parent_alpha) {
		// Only the parent alpha is used, not the actor's own alpha.
		sb.setColor(color.r, color.g, color.b, parent_alpha);
		if (x_ani != null) {
			x_ani.render(sb, x, y, scaleX, scaleY, x_ani_state.getActionIndex(), 
					x_ani_state.getFrameId(), false, this);
		}
	}
	

	@Override
	public void preRender(SpriteBatch sprite_batch, float vertex1_x,
			float vertex1_y, float vertex2_x, float vertex2_y, float vertex3_x,
			float vertex3_y, float vertex4_x, float vertex4_y) {
		
	}

	/**
	 * actor_index selects a slot in a three-element array, so it must be 0 to 2. Once a slot has a
	 * state, a later resid for that slot reuses it without changing its action.
	 */
	@Override
	public void render(SpriteBatch sb, int actor_index, int resid, float x, float y,
			float scale_x, float scale_y, float origin_x, float origin_y,
			float offset_x, float offset_y, float rotation) {
		
		IAnimation dragon_effect_ani = DragonEffectManager.getInstance().getAnimation(resid);
		if (effect_ani_state[actor_index] == null) {
			effect_ani_state[actor_index] = dragon_effect_ani.createState();
			int resid_id = ResourceFileManager.getResourceId(null, "id", "dragon_effect_id_" + resid);
			effect_ani_state[actor_index].changeAction(resid_id);
		}
		dragon_effect_ani.render(sb, effect_ani_state[actor_index].getFrameId(), x, y, scale_x, scale_y, origin_x, origin_y, rotation, offset_x, offset_y);
	}

	/**
	 * Always null, so this actor never takes touches.
	 */
	public Actor hit(float x, float y) {
		return null;
	}

}
