/*
 * Slider built from a track region with a knob region drawn on top. The knob's x offset ranges
 * from 0 to the track width minus the knob width. setProgress moves the knob from a 0-1 value.
 * Touch events move the knob to the touch x, clamp it, and report offset divided by max_offset to
 * an optional listener.
 */
package com.zentelio.dragon.uglysprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class XProgressBar extends Actor{

	private TextureRegion region_a;
	private TextureRegion region_b;
	
	private float offset = 0f;
	private float max_offset;
	private ProgressListener progress_listener;
	
	public XProgressBar(TextureRegion region_a , TextureRegion region_b){
		this.region_a = region_a;
		this.region_b = region_b;
		if (region_a != null){
			// Knob travel: a track 300 wide with a knob 40 wide gives max_offset 260.
			this.max_offset = this.region_a.getRegionWidth() - this.region_b.getRegionWidth();
		}
	}
	
	public void setProgressListener(ProgressListener listener){
		this.progress_listener = listener;
	}
	/**
	 * 由外部改变进度条，范围为0-1.
	 */
	public void setProgress(float value){
		// No clamping here: value 0.5 with max_offset 260 puts the knob at 130.
		this.offset = max_offset * value;
	}
	
	/**
	 * 接口用于通知外部进度
	 */
	public interface ProgressListener{
		/**
		 * 值改变
		 * @param progress_bar
		 * @param value 进度，特别注意，这个值已处理到0-1之间.
		 */
		public void setProgress(Actor progress_bar , float value);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(region_a , this.x, this.y);
		// The knob is drawn 6 units below the track.
		batch.draw(region_b, this.x + offset, this.y - 6f);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// touchDown clamps only the upper end, while touchDragged and touchUp also clamp below at
		// 0. With travel 260, a touch at x 65 reports 0.25.
		offset = x > max_offset ? max_offset : x;
		if (progress_listener != null){
			this.progress_listener.setProgress(this, offset / max_offset);
		}
		return true;
	}

	@Override
	public boolean touchDragged(float x, float y, int pointer) {
		offset = x > max_offset ? max_offset : (x < 0 ? 0 : x);
		if (progress_listener != null){
			this.progress_listener.setProgress(this, offset / max_offset);
		}
		return true;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		offset = x > max_offset ? max_offset : (x < 0 ? 0 : x);
		if (progress_listener != null){
			this.progress_listener.setProgress(this, offset / max_offset);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		// Accepts points strictly inside the width and from 20 units below the bottom up to the
		// height.
		if (x > 0 && y > -20f && x < width && y<height){
			return this;
		}else{
			return null;
		}
	}


}
