/*
 * Stretches a nine-patch over the width and height given at construction, tinted by the actor
 * colour with alpha scaled by the parent's. It ignores touches.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchActor extends Actor {
	private NinePatch region;

	public NinePatchActor(NinePatch region, float width, float height) {
		this.region = region;
		this.width = width;
		this.height = height;
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}

	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
		region.draw(batch, x, y, width, height);
	}
}
