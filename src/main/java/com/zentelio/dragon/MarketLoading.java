/*
 * Draws a loading image on a black screen. During a scene switch, it fades that image in and out
 * and loads the textures the incoming scene needs. The caller drives the four-argument render once
 * per frame with a frame counter starting at 1, and the alpha field in the shared instance carries
 * the fade between calls. While the image is fully bright on two consecutive frames, inactive
 * hardware resources are unloaded. Then the branch matching the scene's type loads its background
 * and atlas textures.
 */
package com.zentelio.dragon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.HWResourceManager;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.scene.DragonLibScene;
import com.zentelio.dragon.scene.DragonShopScene;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketBuildingScene;
import com.zentelio.dragon.scene.MarketDecorateScene;
import com.zentelio.dragon.scene.MarketDragonScene;
import com.zentelio.dragon.scene.MarketFeaturedScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.scene.MarketHabitatScene;
import com.zentelio.dragon.scene.MarketIslandScene;
import com.zentelio.dragon.scene.MarketScene;
import com.zentelio.dragon.scene.friend.FriendScene;

import java.util.ArrayList;

public class MarketLoading{
	/**
	 * Fade level kept across frames. It is reset on frame 1 and clamped to the range 0 to 1.
	 */
	private float alpha = 0f;
	private static MarketLoading _instance = null;
	public static void destroy() {
		_instance = null;
	}
	/**
	 * Lazily creates the single instance. After destroy drops it, a later call starts again with
	 * alpha 0.
	 */
	public static MarketLoading getInstance() {
		if(_instance == null) 
			_instance = new MarketLoading();
		return _instance;
	}
	
	private MarketLoading () {}
	
	/**
	 * Plain variant: draws the loading image at full brightness, with no fade and no loading. The
	 * rectangle at 277,180 with size 246 by 112 has its centre at 400,236.
	 */
	public void render(SpriteBatch sprite_batch, OrthographicCamera camera) {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);
		
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.begin();
		sprite_batch.setColor(1f, 1f, 1f, 1f);
		sprite_batch.draw(Textures.getInstance().loading_market, 277f, 180f, 246f, 112f);
		sprite_batch.setColor(Color.WHITE);
		sprite_batch.end();
	}
	
	/**
	 * Frames up to 20 raise alpha by 0.1, and later frames lower it. The image therefore brightens
	 * from black over about ten frames, holds, then dims from frame 21.
	 */
	public void render(SpriteBatch sprite_batch, OrthographicCamera camera, int loading_frame_count, Scene current_scene) {
		if(loading_frame_count == 1)
			alpha = 0f;
		
		// Keeping the previous alpha lets the loading step below require two consecutive
		// full-brightness frames.
		float pre_alpha = alpha;
		
		if(loading_frame_count <= 20)
			alpha += 0.1f;
		else if(loading_frame_count > 20)
			alpha -= 0.1f;
		
		if(alpha < 0)
			alpha = 0f;
		if(alpha > 1)
			alpha = 1f;
		
		Gdx.gl.glClearColor(0, 0, 0, 0);
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);
		
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.begin();
		// Scaling RGB by alpha while keeping output opaque fades the image against the black clear
		// colour instead of making it translucent.
		sprite_batch.setColor(alpha, alpha, alpha, 1f);
		sprite_batch.draw(Textures.getInstance().loading_market, 277f, 180f, 246f, 112f);
		sprite_batch.setColor(Color.WHITE);
		sprite_batch.end();
		
		// Loading runs only when both this frame and the previous one are at full brightness. That
		// holds on every frame from the one after alpha first clamps to 1 through frame 20, so the
		// loading block can run on several consecutive frames.
		if(alpha < 1 || pre_alpha < 1)
			return;
		
		// Inactive resources are unloaded for every scene type, including scenes that match no
		// branch below.
		HWResourceManager.unloadInactive();
		
		// Only the first matching instanceof branch runs. Game and friend scenes reactivate
		// through HWResourceManager instead of loading named files.
		if(current_scene instanceof GameScene|| current_scene instanceof FriendScene) {
			HWResourceManager.loadActive();
		}else if(current_scene instanceof SocialScene) {
			// The social scene loads TextureUtils' textures plus every page of the dm_social
			// atlas.
			TextureUtils.loadTexture();
			ArrayList<Texture> textures = TextureAtlas
					.createTextureAtlas("dm_social/dm_social.pack")
					.getTextures();

			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}else if(current_scene instanceof MarketScene) {
			TextureManager.getInstance()
			.getTexture("background_market.jpg").loadTexture();

			ArrayList<Texture> textures = TextureAtlas
					.createTextureAtlas("market_main.pack").getTextures();

			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}else if(current_scene instanceof DragonLibScene) {
			TextureManager.getInstance()
			.getTexture("background_lib.jpg").loadTexture();

			ArrayList<Texture> textures = TextureAtlas
					.createTextureAtlas("market_item.pack")
					.getTextures();

			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}else if(current_scene instanceof MarketDragonScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_dragon.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketFeaturedScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_featured.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			// The featured scene is the only one that also loads a third atlas, ruffle.pack.
			textures = TextureAtlas.createTextureAtlas("ruffle.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketHabitatScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_habitat.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketBuildingScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_building.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketDecorateScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_decorate.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketGoldScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			textures = TextureAtlas.createTextureAtlas("market_treasure.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
		else if(current_scene instanceof MarketIslandScene){
			TextureManager.getInstance().getTexture("background_market_sec.jpg").loadTexture();
			ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
			// The island scene loads a single market_island.png image instead of a second atlas.
			TextureManager.getInstance().getTexture("market_island.png").loadTexture();
		}
		else if(current_scene instanceof DragonShopScene) {
			// The shop scene uses its own background and the shop atlas, with no market_item
			// pages.
			TextureManager.getInstance()
					.getTexture("background_shop.jpg").loadTexture();

			ArrayList<Texture> textures = TextureAtlas
					.createTextureAtlas("shop.pack")
					.getTextures();

			for (int i = 0; i < textures.size(); i++) {
				textures.get(i).loadTexture();
			}
		}
	}
}
