/*
 * Market list entry built from a nine-patch background, optional texture regions, one sprite and
 * several aligned text labels, each placed at its own offset from the entry's position. draw
 * paints most of this in one call. render, render1, render2 and render3 split it into layers:
 * background and regions, the sprite, texts with lock labels, and the new badge. render sets the
 * inherited color from touch state, and render1 and render2 reuse whatever colour render last set.
 * Text widths are measured when texts change, so centre and right alignment can shift text left
 * without measuring every frame.
 */
package com.zentelio.dragon.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.NinePatchActor;

public class MarketItemSprite extends ScrollHGroup.ItemObject {
	/**
	 * Grey level applied to all three channels while touched or not touchable; 1.0 would turn
	 * dimming off.
	 */
	private float touch_rgb = 0.7f;
	public void setTouchColor(float rgb) {
		touch_rgb = rgb;
	}
	
	private float[] region_offset_x;
	private float[] region_offset_y;
	
	/**
	 * Writes into the array handed to the constructor, which is stored without copying, so the
	 * caller's array changes too; index must lie within it.
	 */
	public void setTextureRegionOffset(int index, float offset_x, float offset_y) {
		region_offset_x[index] = offset_x;
		region_offset_y[index] = offset_y;
	}
	
	private float[] text_offset_x;
	private float[] text_offset_y;
	
	public void setTextOffset(int index, float offset_x, float offset_y) {
		text_offset_x[index] = offset_x;
		text_offset_y[index] = offset_y;
	}
	
	private float sprite_offset_x = 0;
	private float sprite_offset_y = 0;
	/**
	 * Static, so it is shared by every entry; each text's pass sets it before reading it.
	 */
	private static boolean text_scaled = false;
	private float[] text_scale;
	
	/**
	 * Every text is measured here, so each text index needs a font. The texts, fonts, alignments
	 * and text offset arrays must be at least as long as texts, and all arrays are kept as given.
	 */
	public MarketItemSprite(NinePatchActor background, TextureRegion[] region, float[] region_offset_x, float[] region_offset_y, 
			Sprite sprite, float offset_x, float offset_y, 
			CharSequence[] texts, BitmapFont[] fonts, BitmapFont.HAlignment[] alignments,
			float[] text_offset_x, float[] text_offset_y) {
		super();
		this.region_offset_x = region_offset_x;
		this.region_offset_y = region_offset_y;
		this.text_offset_x = text_offset_x;
		this.text_offset_y = text_offset_y;
		sprite_offset_x = offset_x;
		sprite_offset_y = offset_y;
		this.background = background;
		this.region = region;
		this.sprite = sprite;
		this.fonts = fonts;
		this.alignments = alignments;
		this.texts = texts;
		text_widths = new float[texts.length];
		for (int i=0; i<texts.length; ++i) {
			text_widths[i] = fonts[i].getBounds(texts[i]).width;
		}
	}
	/**
	 * Entries of -1 mean draw at scale 1; any other value scales both the text and its alignment
	 * shift.
	 */
	public void setTextScale(float[] scale) {
		text_scale=scale;
	}
	
	public boolean _new = false;
	public boolean special = false;
	private Color[] font_color;
	public void setTextColor(Color... colors) {
		font_color = colors;
	}
	/**
	 * Ignored when no colours were set or the index is out of range.
	 */
	public void setTextColor(int index, Color color) {
		if (font_color==null)
			return;
		if (index<0 || index>=font_color.length)
			return;
		font_color[index] = color;
	}
	
	/**
	 * The width is re-measured only when both font and text are non-null. A null text keeps the
	 * old width but is skipped when drawing.
	 */
	public void setTextContent(int index, CharSequence new_text) {
		if (texts==null)
			return;
		if (index<0 || index>=texts.length)
			return;
		texts[index] = new_text;
		if (fonts[index]==null)
			return;
		if (new_text==null)
			return;
		text_widths[index] = fonts[index].getBounds(new_text).width;
	}
	/**
	 * Measures new_text with that slot's font without storing anything; returns 0 for an invalid
	 * slot, missing font or null text.
	 */
	public float getTextLength(int index, CharSequence new_text) {
		if (texts == null)
			return 0;
		if (index < 0 || index >= texts.length)
			return 0;
		if (fonts[index] == null)
			return 0;
		if (new_text == null)
			return 0;
		return fonts[index].getBounds(new_text).width;
	}
	
	public void setTextureRegion(int index, TextureRegion region) {
		if (this.region==null)
			return;
		if (index<0 || index>=this.region.length)
			return;
		this.region[index] = region;
	}
	
	private NinePatchActor background;
	private TextureRegion[] region;
	private Sprite sprite;
	private BitmapFont[] fonts;
	private BitmapFont.HAlignment[] alignments;
	private CharSequence[] texts;
	private float[] text_widths;
	/**
	 * One-pass drawing of background, regions, sprite and texts at the entry's own x and y. Unlike
	 * render, a null background is skipped here, and lock labels and the new badge are not drawn.
	 */
	@Override
	public void draw(SpriteBatch sprite_batch, float parent_alpha) {
		if (touchable && !is_touching) {
			color.set(1.0f, 1.0f, 1.0f, parent_alpha);
		}
		else {
			color.set(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
		}
		if (background!=null) {
			background.setPosition(x, y);
			background.color.set(color);
			background.draw(sprite_batch, parent_alpha);
		}
		
		sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
		
		if (region!=null) {
			for (int i=0; i<region.length; ++i) {
				if (region[i]!=null) {
					sprite_batch.draw(region[i], x+region_offset_x[i], y+region_offset_y[i]);
				}
			}
		}

		if (sprite!=null) {
			sprite.setColor(sprite_batch.getColor());
			sprite.setPosition(x+sprite_offset_x, y+sprite_offset_y);
			sprite.draw(sprite_batch);
		}
		
		// Text x: LEFT starts at the offset, CENTER shifts left by half the measured width, and
		// any other alignment shifts by the full width, each multiplied by the scale when scaled.
		// A width of 80 at scale 0.5, centred, shifts by 80 * 0.5 / 2 = 20.
		int n = texts.length;
		for (int i=0; i<n; ++i) {
			if (fonts[i]==null)
				continue;
			if (texts[i]==null)
				continue;
			if (font_color!=null && i<font_color.length) {
				sprite_batch.setColor(font_color[i].r, font_color[i].g, font_color[i].b, parent_alpha);
			}
			else {
				sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
			}
			
			if (text_scale!=null && text_scale[i]!=-1) {
				fonts[i].setScale(text_scale[i], text_scale[i]);
				text_scaled = true;
			}
			else {
				fonts[i].setScale(1, 1);
				text_scaled = false;
			}
			
			if (alignments[i]==BitmapFont.HAlignment.LEFT)
				fonts[i].draw(sprite_batch, texts[i], x+text_offset_x[i], y+text_offset_y[i]);
			else if (alignments[i]==BitmapFont.HAlignment.CENTER) {
				if (text_scaled) {
					fonts[i].draw(sprite_batch, texts[i], x+text_offset_x[i]-text_widths[i]*text_scale[i]/2, y+text_offset_y[i]);
				}
				else {
					fonts[i].draw(sprite_batch, texts[i], x+text_offset_x[i]-text_widths[i]/2, y+text_offset_y[i]);
				}
			}
			else {
				if (text_scaled) {
					fonts[i].draw(sprite_batch, texts[i], x+text_offset_x[i]-text_widths[i]*text_scale[i], y+text_offset_y[i]);
				}
				else {
					fonts[i].draw(sprite_batch, texts[i], x+text_offset_x[i]-text_widths[i], y+text_offset_y[i]);
				}
			}
			
			// Restores scale 1 after a scaled draw so the next use of the font starts unscaled.
			if (text_scaled) {
				fonts[i].setScale(1);
			}
		}
	}
	
	/**
	 * Badge drawn by render3 at (110, 100) from the entry's position while _new is set.
	 */
	public TextureRegion _new_region;
	/** sprite_batch has began, and need not to end */
	@Override
	public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
		// Special entries are never dimmed. Unlike draw, this pass requires a non-null background.
		if (special)
			color.set(1.0f, 1.0f, 1.0f, parent_alpha);
		else if (touchable && !is_touching) {
			color.set(1.0f, 1.0f, 1.0f, parent_alpha);
		}
		else {
			color.set(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
		}
		background.setPosition(x, y);
		background.color.set(color);
		background.draw(sprite_batch, parent_alpha);
		
		sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
		
		if (region!=null) {
			for (int i=0; i<region.length; ++i) {
				if (region[i]!=null) {
					sprite_batch.draw(region[i], region_offset_x[i]+x, region_offset_y[i]+y);
				}
			}
		}
	}
	
	/**
	 * Multiplies the sprite's rgb by parent_alpha, using the colour render last set; grey 0.7 at
	 * alpha 0.5 gives 0.35.
	 */
	@Override
	public void render1(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
		if (sprite!=null) {
			sprite.setColor(color.r*parent_alpha, color.g*parent_alpha, color.b*parent_alpha, parent_alpha);
			sprite.setPosition(sprite_offset_x+x, sprite_offset_y+y);
			sprite.draw(sprite_batch);
		}
	}
	
	public BitmapFont lock_bitmap;
	public float lock_text_offset_x;
	public float lock_text_offset_y;
	/**
	 * Selects the overlay render2 draws: 1 is a lock region plus a "<lock_level> level" label, 2
	 * is a two-line max count message, 3 is a coming soon message, and other values draw nothing.
	 */
	public int lock_type = 0;
	public TextureRegion lock_region = null;
	public float lock_offset_x;
	public float lock_offset_y;
	public int lock_level = 0;
	
	@Override
	public void render2(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
		int n = texts.length;
		for (int i=0; i<n; ++i) {
			if (fonts[i]==null)
				continue;
			if (texts[i]==null)
				continue;
			if (font_color!=null && i<font_color.length) {
				sprite_batch.setColor(font_color[i].r, font_color[i].g, font_color[i].b, parent_alpha);
			}
			else {
				sprite_batch.setColor(color.r, color.g, color.b, parent_alpha);
			}
			
			// Unlike draw, the unscaled case doesn't set the scale, so it relies on the reset
			// after each scaled draw.
			if (text_scale!=null && text_scale[i]!=-1) {
				fonts[i].setScale(text_scale[i]);
				text_scaled = true;
			}
			else
				text_scaled = false;
			
			if (alignments[i]==BitmapFont.HAlignment.LEFT)
				fonts[i].draw(sprite_batch, texts[i], text_offset_x[i]+x, text_offset_y[i]+y);
			else if (alignments[i]==BitmapFont.HAlignment.CENTER) {
				if (text_scaled) {
					fonts[i].draw(sprite_batch, texts[i], text_offset_x[i]+x-text_widths[i]*text_scale[i]/2, text_offset_y[i]+y);
				}
				else {
					fonts[i].draw(sprite_batch, texts[i], text_offset_x[i]+x-text_widths[i]/2, text_offset_y[i]+y);
				}
			}
			else {
				if (text_scaled) {
					fonts[i].draw(sprite_batch, texts[i], text_offset_x[i]+x-text_widths[i]*text_scale[i], text_offset_y[i]+y);
				}
				else {
					fonts[i].draw(sprite_batch, texts[i], text_offset_x[i]+x-text_widths[i], text_offset_y[i]+y);
				}
			}
			
			if (text_scaled) {
				fonts[i].setScale(1);
			}
		}
		
		if (lock_type==1) {
			if (lock_region!=null) {
				sprite_batch.setColor(1, 1, 1, parent_alpha);
				sprite_batch.draw(lock_region, lock_offset_x+x, lock_offset_y+y);
			}
			if (lock_bitmap!=null) {
				sprite_batch.setColor(1, 1, 1, parent_alpha);
				// The label is right-aligned by subtracting its width, ending 10 units left of x +
				// lock_offset_x. A 40-wide label with lock_offset_x 100 starts at x + 50.
				String str_level = lock_level + " level";
				float wid_x = lock_bitmap.getBounds(str_level).width;
				lock_bitmap.draw(sprite_batch, str_level, x-wid_x+lock_offset_x-10, lock_text_offset_y+y-15);
			}
		}
		else if (lock_type==2) {
			if (lock_bitmap!=null) {
				sprite_batch.setColor(1, 1, 1, parent_alpha);
				// The two lines sit 20 units apart vertically, each nudged sideways by its own
				// fixed amount from the lock text offset.
				lock_bitmap.draw(sprite_batch, "max count", lock_text_offset_x+x-8, lock_text_offset_y+y+90);
				lock_bitmap.draw(sprite_batch, "reached!", lock_text_offset_x+x-3, lock_text_offset_y+y+70);
			}
		}
		else if (lock_type==3) {
			if (lock_bitmap!=null) {
				sprite_batch.setColor(1, 1, 1, parent_alpha);
				lock_bitmap.draw(sprite_batch, "coming soon", lock_text_offset_x+x-20, lock_text_offset_y+y-15);
			}
		}
	}
	
	@Override
	public void render3(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
		if (_new && _new_region!=null) {
			sprite_batch.setColor(1, 1, 1, parent_alpha);
			sprite_batch.draw(_new_region, 110+x, 100+y);
		}
	}
	
	public int sort_index;
	public int true_index;
}
