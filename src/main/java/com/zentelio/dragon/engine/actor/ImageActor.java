/*
 * Draws one texture region using the actor's position, origin, size, scale and rotation. Setting a
 * region also sets the actor size from it. Touches never land here, because hit always returns
 * null.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * 纹理元素
 *
 */
public class ImageActor extends Actor {
	public TextureRegion image_texture;

	public ImageActor() {
	}

	public ImageActor(String name) {
		super(name);
	}

	/**
	 * A null region leaves width and height unchanged, so the actor keeps its last size but draws
	 * nothing.
	 */
	public ImageActor(TextureRegion texture) {
		image_texture = texture;

		if (image_texture != null) {
			width = image_texture.getRegionWidth();
			height = image_texture.getRegionHeight();
		}
	}

	/**
	 * Wraps the whole texture in a region. A null texture leaves the region null and the size
	 * unset.
	 */
	public ImageActor(Texture texture) {
		if (texture == null) {
			image_texture = null;
		} else {
			image_texture = new TextureRegion(texture);

			width = texture.getImageWidth();
			height = texture.getImageHeight();
		}
	}

	public void setTexture(TextureRegion texture) {
		image_texture = texture;

		if (image_texture != null) {
			width = image_texture.getRegionWidth();
			height = image_texture.getRegionHeight();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		if (image_texture != null) {
			// Alpha is the actor's alpha times the parent's, and restoreColor undoes the tint
			// afterwards.
			batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
			batch.draw(image_texture, x, y, originX, originY, width, height,
					scaleX, scaleY, rotation);
			batch.restoreColor();
		}
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
