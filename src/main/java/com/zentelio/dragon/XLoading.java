/*
 * Draws the loading screen: an opaque background at the origin plus a nine-patch bar whose width
 * follows HWResourceManager's progress. The constructor creates both textures, render runs each
 * frame and loads each texture when it is first needed, and dispose deactivates them, flags
 * resources for unloading and resets the bar width.
 */
package com.zentelio.dragon;

import android.graphics.Bitmap;

import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class XLoading {

	private Texture loading_background;
	private Texture loading_p;
	private int x_progress = 0;
	private NinePatch loading_progress;
	
	public XLoading() {
		if (loading_background == null) {
			loading_background = TextureManager.getInstance().createTextureFromAsset("loading_background.jpg", Bitmap.Config.RGB_565);
		}
		if (loading_p == null) {
			loading_p = TextureManager.getInstance().createTextureFromAsset("loading_progress_bar.png");
			// Takes a 26x13 region at (1,1) as a nine-patch with borders of 8 left, 10 right, 4
			// top and 4 bottom.
			loading_progress = new NinePatch(new TextureRegion(loading_p, 1, 1, 26, 13), 8, 10, 4, 4);
		}
	}
	
	public void render(SpriteBatch sprite_batch, OrthographicCamera camera) {
		if (!loading_background.isLoaded()) {
			loading_background.loadTexture();
		}
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.setColor(1, 1, 1, 1);
		// Blending is off while the RGB_565 background is drawn and back on for the bar.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(loading_background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();
		// The target width is 574 times progress, so 0.5 gives 287. A higher target is taken at
		// once, while a lower one closes one eighth of the gap per frame; for example, 287 toward
		// 200 gives 287 + (-87/8) = 277.
		int xp = (int)(574 * HWResourceManager.getProgress());
		if (xp > x_progress) {
			x_progress = xp;
		}
		else {
			x_progress += (xp - x_progress) / 8;
		}
		// The bar is not drawn, and its texture not loaded, until its width reaches 30.
		if (x_progress >= 30) {
			if (!loading_p.isLoaded())
				loading_p.loadTexture();
			sprite_batch.begin();
			loading_progress.draw(sprite_batch, 112, 25, x_progress, 13);
			sprite_batch.end();
		}
	}
	
	/**
	 * Reports only on the background texture.
	 */
	public boolean isTextureLoaded() {
		return loading_background.isLoaded();
	}
	
	public void dispose() {
		loading_background.onDeactive();
		loading_p.onDeactive();
		HWResourceManager.setUnloadNeeded();
		x_progress = 0;
	}
}
