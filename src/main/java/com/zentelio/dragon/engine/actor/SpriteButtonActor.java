/*
 * Draws a button from a normal, a pressed and a disabled sprite, and calls a listener when a touch
 * is released inside its hit area. touchDown sets is_touching and touchUp clears it after the
 * optional click. Each frame, draw picks the sprite from touchable, is_touching and
 * is_downing_keep. The actor size comes from the normal sprite. Colour, bounds, scale and rotation
 * are written onto the sprites themselves, so these values carry over between frames.
 */
package com.zentelio.dragon.engine.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;

public class SpriteButtonActor extends Actor {
	// lower bound of the touch area used in hit
	private float touch_offset_x = 0;
	private float touch_offset_y = 0;

	// click the button
	private ClickListener click_listener;

	protected Sprite normal_texture_region;
	protected Sprite down_texture_region;
	protected Sprite disable_texture_region;

	/**
	 * Tint for the pressed state, and for the normal sprite when the button is disabled but has no
	 * disabled sprite. Each channel is multiplied by the parent alpha when drawn.
	 */
	protected float touch_r = 1.0f;
	protected float touch_g = 1.0f;
	protected float touch_b = 1.0f;

	// keep down status
	public boolean is_downing_keep = false;
	// is touching the button at this time
	public boolean is_touching = false;
	// scale
	public float touch_scale = 1.0f;
	// shrink when touch down
	public boolean shrink = false;
	// unique id
	public int unique_id;

	public SpriteButtonActor(Sprite normalSprite) {
		normal_texture_region = normalSprite;
		down_texture_region = null;
		disable_texture_region = null;
		initWidthAndHeight();
	}

	public SpriteButtonActor(Sprite normalSprite, Sprite downSprite, Sprite disableSprite) {
		normal_texture_region = normalSprite;
		down_texture_region = downSprite;
		disable_texture_region = disableSprite;
		initWidthAndHeight();
	}

	public void setTouchOffset(float offsetX, float offsetY) {
		touch_offset_x = offsetX;
		touch_offset_y = offsetY;
	}

	/**
	 * A null normal sprite keeps the previous size, so the hit area and the shrink geometry stay
	 * as they were.
	 */
	public void initWidthAndHeight() {
		if (normal_texture_region != null) {
			width = normal_texture_region.getWidth();
			height = normal_texture_region.getHeight();
		}
	}

	public void setButtonRegion(Sprite normalSprite, Sprite downSprite,
			Sprite disableSprite) {
		normal_texture_region = normalSprite;
		down_texture_region = downSprite;
		disable_texture_region = disableSprite;
		initWidthAndHeight();
	}

	public void setNormalSprite(Sprite normal) {
		this.normal_texture_region = normal;
		initWidthAndHeight();
	}

	public void setDownSprite(Sprite downSprite) {
		this.down_texture_region = downSprite;
	}

	public void setDisableSprite(Sprite disableSprite) {
		this.disable_texture_region = disableSprite;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// for touch
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Returns true wherever the touch lands, so the button claims every press. The hit test is
		// applied only on release.
		is_touching = true;
		return true;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		// Lifting outside the hit area skips the click, and is_touching is cleared either way.
		if (this.hit(x, y) != null && click_listener != null) {
			click_listener.click(this, x, y);
		}
		is_touching = false;
	}

	public void setOnClickListener(ClickListener listener) {
		click_listener = listener;
	}

	public void setTouchColor(float r, float g, float b) {
		touch_r = r;
		touch_g = g;
		touch_b = b;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// for draw
	@Override
	public void draw(SpriteBatch batch, float parent_alpha) {
		// A non-touchable button counts as disabled.
		if (!touchable) {
			if (disable_texture_region != null) {
				// The colour channels are multiplied by parent alpha and alpha is parent alpha
				// alone, so the actor colour's own alpha is not used.
				disable_texture_region.setColor(color.r * parent_alpha,
						color.g * parent_alpha, color.b * parent_alpha,
						parent_alpha);
				disable_texture_region.setPosition(x, y);
				disable_texture_region.draw(batch);
			} else {
				if (normal_texture_region != null) {
					normal_texture_region.setColor(touch_r * parent_alpha,
							touch_g * parent_alpha, touch_b * parent_alpha,
							parent_alpha);
					normal_texture_region.setPosition(x, y);
					normal_texture_region.draw(batch);
				}
			}

			return;
		} else if (is_touching || is_downing_keep) {
			if (down_texture_region != null) {
				if (shrink) {
					down_texture_region.setColor(touch_r * parent_alpha, touch_g
							* parent_alpha, touch_b * parent_alpha,
							parent_alpha);
					// Shrink insets the sprite by a fiftieth of the size on each side, so a 100×50
					// button is drawn 96×48 at x+2, y+1, centred in its box.
					down_texture_region.setBounds(x + width / 50.0f, y + height
							/ 50.0f, width * 24 / 25f, height * 24 / 25f);
					down_texture_region.draw(batch);
				} else {
					down_texture_region.setColor(touch_r * parent_alpha, touch_g
							* parent_alpha, touch_b * parent_alpha,
							parent_alpha);
					// Scale and rotation are set only when not default, and the sprite keeps them,
					// so they persist into later frames until reset.
					if (touch_scale != 1.0f) {
						down_texture_region.setScale(touch_scale);
					}

					if (rotation != 0.0f) {
						down_texture_region.setRotation(rotation);
					}
					down_texture_region.setPosition(x, y);
					down_texture_region.draw(batch);
				}
			} else {
				if (normal_texture_region != null) {
					if (shrink) {
						normal_texture_region.setColor(touch_r * parent_alpha,
								touch_g * parent_alpha, touch_b * parent_alpha,
								parent_alpha);
						normal_texture_region.setBounds(x + width / 50.0f, y
								+ height / 50.0f, width * 24 / 25f, height * 24
								/ 25f);
						normal_texture_region.draw(batch);
					} else {
						normal_texture_region.setColor(touch_r * parent_alpha,
								touch_g * parent_alpha, touch_b * parent_alpha,
								parent_alpha);
						if (touch_scale != 1.0f) {
							normal_texture_region.setScale(touch_scale);
						}

						if (rotation != 0.0f) {
							normal_texture_region.setRotation(rotation);
						}
						normal_texture_region.setPosition(x, y);
						normal_texture_region.draw(batch);
					}
				}
			}
		} else {
			if (normal_texture_region != null) {
				normal_texture_region.setColor(color.r * parent_alpha, color.g
						* parent_alpha, color.b * parent_alpha, parent_alpha);
				if (shrink) {
					// Restores the full size that the shrink path may have left on the normal
					// sprite.
					normal_texture_region.setSize(width, height);
				}
				// Resetting to 1 first clears any touch_scale left over from the pressed state
				// before the actor's own scale is applied.
				normal_texture_region.setScale(1.0f);
				if (scaleX != 1.0f || scaleY != 1.0f) {
					normal_texture_region.setScale(scaleX, scaleY);
				}

				if (rotation != 0.0f) {
					normal_texture_region.setRotation(rotation);
				}
				normal_texture_region.setPosition(x, y);
				normal_texture_region.draw(batch);
			}
		}
	}

	@Override
	public Actor hit(float x, float y) {
		// Coordinates are local and the bounds are strict: with offsets of 10 and a width of 100,
		// x must be above 10 and below 100.
		if ((x > touch_offset_x && y > touch_offset_y && x < width && y < height)) {
			return this;
		} else {
			return null;
		}
	}
}
