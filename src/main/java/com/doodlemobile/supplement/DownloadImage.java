/*
 * An Image actor whose texture region can be supplied after construction, showing a default region
 * until then. The constructors and setDownloadImageUrl pass the instance to
 * TextureUtils.addDownloadImage. setRegion later stores the delivered region, invalidates layout
 * and passes the region to the optional PostExecute callback. layout scales whichever region is
 * present into the actor's width and height with the Scaling, then places it using the align bit
 * flags. draw renders that same region at the computed offset, so both methods must use the same
 * region-before-default order.
 */
package com.doodlemobile.supplement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.doodlemobile.social.utils.TextureUtils;

import java.util.Random;

public class DownloadImage extends Image {
	static final String tag = "DownloadImage";
	static final Random r = new Random();
	
	
	public interface PostExecute{
		void callBack(TextureRegion region);
	}
	
	private PostExecute callback;
	public void setPostExecuteCallback(PostExecute callback){
		this.callback = callback;
	}

	private TextureRegion region;
	private Scaling scaling = Scaling.fit;
	// 1 = center, 2 = top, 4 = bottom, 8 = left, 16 = right
	private int align = 1;
	public float imageWidth, imageHeight;
	public float imageX, imageY;
	public String downloadUrl;
	private TextureRegion defaultRegion;
	
	public DownloadImage(){
		TextureUtils.addDownloadImage(this);
	}
	
	public DownloadImage(String downloadImage,TextureRegion defaultRegion){
		Gdx.app.log(tag, "DownloadImage, url: " + downloadImage + " defaultRegion: " + defaultRegion);
		
		downloadUrl = downloadImage;
		this.defaultRegion = defaultRegion;
		
		TextureUtils.addDownloadImage(this);
	}
	
	public void invalidateRegion(){
		setRegion(null);
	}
	
	public void setDownloadImageUrl(String downloadImage){
		downloadUrl = downloadImage;
		TextureUtils.addDownloadImage(this);
	}
	
	public String getDownloadImageUrl()
	{
		return downloadUrl;
	}

	public void layout () {
		float regionWidth, regionHeight;
		if (region != null) {
			regionWidth = region.getRegionWidth();
			regionHeight = region.getRegionHeight();
		} else if (defaultRegion != null) {
			regionWidth = defaultRegion.getRegionWidth();
			regionHeight = defaultRegion.getRegionHeight();
		} else {
			return;
		}

		// Scaling.fit keeps the aspect ratio: a 100x50 region in a 200x200 actor becomes 200x100.
		Vector2 size = scaling.apply(regionWidth, regionHeight, width, height);
		imageWidth = size.x;
		imageHeight = size.y;

		// The left flag wins over the right flag, and centring is the default. The result is
		// truncated to int: with width 200 and imageWidth 120, imageX is 40.
		if ((align & 8) != 0)
			imageX = 0;
		else if ((align & 16) != 0)
			imageX = (int)(width - imageWidth);
		else
			imageX = (int)(width / 2 - imageWidth / 2);

		// Y grows upward, so the top flag puts the image at height - imageHeight. For example,
		// height 200 and imageHeight 100 give imageY 100 for top and 50 for centred.
		if ((align & 2) != 0)
			imageY = (int)(height - imageHeight);
		else if ((align & 4) != 0)
			imageY = 0;
		else
			imageY = (int)(height / 2 - imageHeight / 2);
	}

	public void draw (SpriteBatch batch, float parentAlpha) {
		// validate re-runs layout when it is invalid, so imageX, imageY and the image size match
		// the region drawn below.
		validate();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if (region != null) {
			// Without scale or rotation the short draw call is enough. Otherwise the origin is
			// shifted by -imageX and -imageY, because the draw position already includes the image
			// offset and rotation must stay about the actor's origin.
			if (scaleX == 1 && scaleY == 1 && rotation == 0)
				batch.draw(region, x + imageX, y + imageY, imageWidth, imageHeight);
			else
				batch.draw(region, x + imageX, y + imageY, originX - imageX, originY - imageY, imageWidth, imageHeight, scaleX, scaleY,
					rotation);
		} else if (defaultRegion != null) {
			if (scaleX == 1 && scaleY == 1 && rotation == 0)
				batch.draw(defaultRegion, x + imageX, y + imageY, imageWidth, imageHeight);
			else
				batch.draw(defaultRegion, x + imageX, y + imageY, originX - imageX, originY - imageY, imageWidth, imageHeight, scaleX,
					scaleY, rotation);
		}
	}

	public void setRegion (TextureRegion region) {
		if (region != null) {
			// Setting the same region again returns before the callback, so the callback fires
			// once per change.
			if (this.region == region) return;
			// invalidateHierarchy runs only when the preferred size differs from the new region's
			// size; invalidate below re-runs layout in every case.
			if (getPrefWidth() != region.getRegionWidth() || getPrefHeight() != region.getRegionHeight()) invalidateHierarchy();
		} else {
			if (getPrefWidth() != 0 || getPrefHeight() != 0) invalidateHierarchy();
		}
		this.region = region;
		invalidate();
		
		// The callback also fires with null, for example from invalidateRegion.
		if(callback != null)
			callback.callBack(region);
	}
	
	public void setDefaultRegion(TextureRegion region){
		// The delivered region is cleared first, so layout and draw fall back to the default. Even
		// when the default is unchanged, invalidate still runs so layout is recomputed from it.
		this.region = null;
		if (region != null) {
			if (this.defaultRegion == region) {
				invalidate();
				return;
			}
			if (getPrefWidth() != region.getRegionWidth() || getPrefHeight() != region.getRegionHeight()) invalidateHierarchy();
		} else {
			if (getPrefWidth() != 0 || getPrefHeight() != 0) invalidateHierarchy();
		}
		this.defaultRegion = region;
		invalidate();
	}
}
