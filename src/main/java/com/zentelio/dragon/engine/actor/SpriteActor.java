package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws a Sprite at the actor's x and y, tinted by the actor's colour. A null sprite draws
 * nothing. hit always returns null, so it never takes touches.
 */
public class SpriteActor extends Actor {
	protected Sprite sprite;

	public SpriteActor(Sprite sprite) {
		setSprite(sprite);
	}

	/**
	 * Size follows the sprite; a null sprite keeps the previous size.
	 */
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
		if (sprite != null) {
			width = sprite.getWidth();
			height = sprite.getHeight();
		}
	}

	public Sprite getSprite() {
		return sprite;
	}

	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		if (sprite != null) {
			sprite.setPosition(x, y);
			sprite.setColor(color.r, color.g, color.b, color.a * parent_alpha);
			sprite.draw(batch);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
