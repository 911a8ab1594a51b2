/*
 * Draws a button as layers: a background region, an optional front sprite, a text label fitted to
 * the width, and an optional effect actor. All layers share one tint, which depends on the touch
 * state. setBitmapFont or setText fits the text and stores a horizontal font scale and a centring
 * offset, which draw applies and then resets. When the button has no rotation and no scale, draw
 * places layers by plain offsets from x and y. Otherwise it loads a local transform into the
 * batch, draws every layer relative to the origin, and restores the saved matrix.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zentelio.dragon.engine.actor.ButtonActor;

public class CCButton extends ButtonActor{

	private Sprite front_sprite;
	
	private BitmapFont bitmap_font;
	private CharSequence infor;
	/**
	 * Offsets are relative to the button's x and y. The label baseline sits 12 units above the
	 * bottom by default, and its x offset is replaced each time text is fitted.
	 */
	private float sprite_offset_x = 0f, sprite_offset_y = 0f, infor_offset_x, infor_offset_y = 12f;
	private float font_scale = 1f;
	private boolean show_blow_zero = false;
	
	private Actor effect_actor;
	private float effect_offset_x, effect_offset_y;
	
	/**
	 * Scratch matrices reused on each transformed draw: temp_matrix keeps the batch transform to
	 * restore, and local_matrix holds the composed one, so no matrix is allocated per frame.
	 */
	private Matrix4 temp_matrix =new Matrix4();
	private Matrix4 local_matrix= new Matrix4();
	
	public CCButton(TextureRegion normal_texture_region , Sprite front_sprite){
		super(normal_texture_region);
		this.front_sprite = front_sprite;
		if (normal_texture_region != null){
			// Until text is fitted, the label starts at the horizontal middle of the region;
			// integer division truncates odd widths.
			infor_offset_x = normal_texture_region.getRegionWidth()/2;
		}
	}
	
	public void setFrontSprite(Sprite sprite){
		front_sprite =sprite;
	}
	
	public void setSpriteOffset(float sprite_offset_x , float sprite_offset_y){
		this.sprite_offset_x = sprite_offset_x;
		this.sprite_offset_y = sprite_offset_y;
	}
	
	public void setEffectActor(Actor actor){
		this.effect_actor = actor;
	}
	
	public Actor getEffectActor(){
		return effect_actor;
	}
	
	public void setEffectActorOffset(float offset_x , float offset_y){
		this.effect_offset_x = offset_x;
		this.effect_offset_y = offset_y;
	}

	/**
	 * Fitting reads the current width, so width must be set before this call; the label keeps 8
	 * units of total horizontal margin.
	 */
	public void setBitmapFont(BitmapFont bitmap_font , CharSequence text){
		this.bitmap_font = bitmap_font;
		this.infor = text;
		if (bitmap_font != null && infor != null){
			// Measure at unit scale so the bounds ignore any scale left on this font by another
			// user.
			bitmap_font.setScale(1f, 1f);
			float w = bitmap_font.getBounds(infor).width;
			// Shrink factor that makes the text fit width minus 8. For width 100 and text 184
			// wide, the scale is 0.5 and the offset is (100 - 92)/2 = 4. Narrower text is never
			// enlarged: the scale clamps to 1 and the text is centred at its natural width.
			font_scale = (width - 8f) / w;
			if (font_scale > 1f) {
				font_scale = 1f;
				infor_offset_x = (width - w)/2;
			}else{
				infor_offset_x = (width - font_scale * w)/2;
			}
		}
	}
	
	/**
	 * Same fitting as setBitmapFont, keeping the current font; with no font set, only the text is
	 * stored.
	 */
	public void setText(CharSequence text){
		this.infor = text;
		if (infor != null && bitmap_font != null){
			bitmap_font.setScale(1f, 1f);
			float w = bitmap_font.getBounds(infor).width;
			font_scale = (width - 8f) / w;
			if (font_scale > 1f) {
				font_scale = 1f;
				infor_offset_x = (width - w)/2;
			}else{
				infor_offset_x = (width - font_scale * w)/2;
			}
		}
	}
	
	public void setShowBelowZero(boolean state){
		this.show_blow_zero = state;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		// Unless enabled, skip drawing when the whole button lies below y = 0.
		if (!show_blow_zero){
			if ((y + height) < 0){
				return;
			}
		}
		
		// Plain white when idle and touchable; the touch tint applies while touched, while held
		// down, or when not touchable.
		if (!this.is_touching && this.touchable && !is_downing_keep){
			batch.setColor(1f, 1f, 1f, parentAlpha);
		}else{
			batch.setColor(touch_r, touch_g, touch_b, parentAlpha);
		}
		
		// Read the tint back, with parentAlpha applied, so every layer below uses the same color.
		Color color = batch.getColor();
		
		if (this.rotation == 0f && this.scaleX == 1f && this.scaleY == 1f){
			if (super.normal_texture_region != null)
				batch.draw(super.normal_texture_region, x, y);
			
			if (front_sprite != null){
				front_sprite.setColor(color);
				front_sprite.setPosition(x + sprite_offset_x, y + sprite_offset_y);
				front_sprite.draw(batch);
			}
			
			if (infor != null && bitmap_font != null){
				// Only x is scaled, so fitting narrows the text without changing its height; the
				// scale is reset to 1 afterwards because the font object may be shared.
				bitmap_font.setScale(font_scale, 1f);
				bitmap_font.setColor(color);
				bitmap_font.draw(batch, infor,x + infor_offset_x, y + infor_offset_y);
				bitmap_font.setScale(1f, 1f);
			}
			
			if (effect_actor != null){
				effect_actor.color.set(color);
				effect_actor.setPosition(x + effect_offset_x, y + effect_offset_y);
				effect_actor.draw(batch, parentAlpha);
			}
		}else{
			// Translate to the origin in world space, then scale (touch_scale replaces the actor
			// scale while touched), then rotate. Layers are then placed at minus the origin so the
			// button's corner lands at x,y.
			if (rotation != 0){		
				temp_matrix.set(batch.getTransformMatrix());
				local_matrix.set(temp_matrix);
				local_matrix.translate(x + originX, y + originY, 0);
				if (this.is_touching)
					local_matrix.scale(touch_scale, touch_scale, 0);
				else
					local_matrix.scale(this.scaleX, this.scaleY, 0);
				local_matrix.rotate(0, 0, 1, rotation);
				batch.setTransformMatrix(local_matrix);
				
				if (super.normal_texture_region != null)
					batch.draw(super.normal_texture_region, -originX, -originY);
				
				if (front_sprite != null){
					front_sprite.setColor(color);
					front_sprite.setPosition(-originX + sprite_offset_x, -originY + sprite_offset_y);
					front_sprite.draw(batch);
				}
				if (infor != null && bitmap_font != null){
					bitmap_font.setScale(font_scale, 1f);
					bitmap_font.setColor(color);
					bitmap_font.draw(batch, infor, infor_offset_x - originX, infor_offset_y - originY);
					bitmap_font.setScale(1f, 1f);
				}
				
				if (effect_actor != null){
					effect_actor.color.set(color);
					effect_actor.setPosition(effect_offset_x - originX, effect_offset_y - originY);
					effect_actor.draw(batch, parentAlpha);
				}
				
				// Restore the saved matrix so actors drawn later are not transformed.
				batch.setTransformMatrix(temp_matrix);
			}else{
				// Scaled but unrotated: the same composition without the rotation step.
				temp_matrix.set(batch.getTransformMatrix());
				local_matrix.set(temp_matrix);
				local_matrix.translate(x + originX, y + originY, 0);
				if (this.is_touching)
					local_matrix.scale(touch_scale, touch_scale, 0);
				else
					local_matrix.scale(this.scaleX, this.scaleY, 0);
				batch.setTransformMatrix(local_matrix);
				
				if (super.normal_texture_region != null)
					batch.draw(super.normal_texture_region, -originX, -originY);
				if (front_sprite != null){
					front_sprite.setColor(color);
					front_sprite.setPosition(-originX + sprite_offset_x, -originY + sprite_offset_y);
					front_sprite.draw(batch);
				}
				if (infor != null && bitmap_font != null){
					bitmap_font.setScale(font_scale, 1f);
					bitmap_font.setColor(color);
					bitmap_font.draw(batch, infor, infor_offset_x - originX, infor_offset_y - originY);
					bitmap_font.setScale(1f, 1f);
				}
				
				if (effect_actor != null){
					effect_actor.color.set(color);
					effect_actor.setPosition(effect_offset_x - originX, effect_offset_y - originY);
					effect_actor.draw(batch, parentAlpha);
				}
				
				batch.setTransformMatrix(temp_matrix);
			}
		}
		
	}

	@Override
	public Actor hit(float x, float y) {
		// In local coordinates, points up to 16 units left of the button and 20 units below it
		// still count as hits.
		if (x > -16 && y > -20 && x < width && y<height){
			return this;
		}else{
			return null;
		}
	}

	
}
