/*
 * Builds the food shop dialog: a framed panel with a close button and a vertical scroll group of
 * eight PlantItem rows, one per food. Row clicks go straight to the GameScene through
 * setOnItemClickListener, and the dialog itself only handles the close button. Each row draws its
 * sprites in render, then name, duration and price in render1, and the food amount in render2.
 * Static parallel arrays give the per-slot offsets, colours and alignments. setTutorialImage adds
 * or removes a pointer attached to the scroll group and limits touch to the first row while it is
 * on.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;

public class DialogFieldMarket extends IDialog implements ClickListener {
	
	/**
	 * Used both for the close button's touch tint and for drawing rows that are pressed or not
	 * touchable.
	 */
	private static final float touch_rgb = 0.6f;
	
	/**
	 * Per-sprite offsets from a row's origin. Slot 0 is the row background, 1 the coin icon and 2
	 * the food picture, so each row must carry at most three sprites.
	 */
	private static final float[] r_offset_x = { 0, 246, 14};
	private static final float[] r_offset_y = { 0, 14.5f, 9.5f };
	
	/**
	 * Per-text colours by text slot. Slot 2, the price, has blue 0 and so draws yellow; the other
	 * slots draw white.
	 */
	private static final float[] color_r = {1, 1, 1, 1 };
	private static final float[] color_g = {1, 1, 1, 1 };
	private static final float[] color_b = {1, 1, 0, 1 };
	
	/**
	 * Text positions relative to the row origin. Slot 3, the food amount, is drawn by render2
	 * rather than render1.
	 */
	private static final float[] t_offset_x = {80, 80, 246, 80};
	private static final float[] t_offset_y = {60, 45, 36, 33};
	
	/**
	 * Holds only three entries because render1 reads slots 0 to 2. The price is right-aligned so
	 * its text ends at x=246, where the coin icon begins.
	 */
	private static final BitmapFont.HAlignment[] alignment_x = {
		BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.RIGHT
	};
	
	/**
	 * These display arrays are indexed by food slot together with ItemInstance.food_type_name and
	 * food_price. The constructor reads indices 0 to 7 of each.
	 */
	public static final String[] food_nam = {"Magic Radish", "Midnight Tomato", "Heat of Wheat", "Crystal Grape", "Sun Maize", "Juicy Apple", "Ghost Pumpkin", "Mars Pineapple"};
	public static final String[] food_des = {"30 seconds",      "5 minutes",      "30 minutes",       "2 hours",     "4 hours",  "8 hours",		"12 hours",		"1 day"};
	public static final String[] food_fod = {       "5 food",        "20 food",              "75 food",  "300 food",   "500 food", "900 food",  "1300 food", "2500 food"};
	
	private TutorialImage tutorial_image;

	private ButtonActor button_back;
	
	private ScrollVGroup plant_group;

	public DialogFieldMarket(GameScene game_scene, OrthographicCamera camera, float w, float h, boolean stratch, int field_level) {
		super( false, w, h, stratch);
		this.camera = camera;
		
		// Covers the 336-wide panel starting at (232, 40).
		setTouchBound(232, 40, 336, 380);
		
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatchActor background = new NinePatchActor(texture_atlas.createPatch("fooddialogbk"), 336, 373);
		ImageActor title = new ImageActor(texture_atlas.findRegion("foodtitle"));
		NinePatchActor background_actor = new NinePatchActor(texture_atlas.createPatch("dragonright"), 300, 310);
		button_back = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		button_back.setOnClickListener(this);
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		
		background.setPosition(232, 40);
		background_actor.setPosition(246, 60);
		button_back.setPosition(518, 360 + 2);
		title.setPosition( 297, 382);
		
		addActor(background);
		addActor(background_actor);
		addActor(button_back);
		addActor(title);
		
		plant_group = new ScrollVGroup( null, 3);
		plant_group.setBound(251, 66, 330, 298);
		plant_group.setCamera(camera);
		plant_group.setUniqueId(1);
		plant_group.setOnItemClickListener(game_scene);
		
		addActor(plant_group);
		
		// These two Sprite objects are shared by all eight rows. PlantItem.render resets their
		// colour and position before every draw, so one row's state never carries over to the
		// next.
		Sprite bk_region = texture_atlas.createSprite("fooditembk");
		Sprite coin_region = texture_atlas.createSprite("dragoninforiconcoin");
		
		BitmapFont bitmap_fod = Textures.getInstance().getBitmapFont("BRLNSR22");
		BitmapFont bitmap_pri = Textures.getInstance().getBitmapFont("BRLNSR13");
		
		// One font array is shared by every row, with the index matching the text slot. Slots 0 to
		// 2 use BRLNSR13 and slot 3, the food amount, uses BRLNSR22.
		BitmapFont[] bitmap_array = new BitmapFont[4];
		
		bitmap_array[0] = bitmap_pri;
		bitmap_array[1] = bitmap_pri;
		bitmap_array[2] = bitmap_pri;
		bitmap_array[3] = bitmap_fod;
		
		// i selects the food in every parallel array. The third sprite is looked up in the atlas
		// as "food" plus the type name.
		for(int i = 0; i < 8; ++i){
			PlantItem item = new PlantItem(
					new Sprite[] { bk_region, coin_region, texture_atlas.createSprite("food" + ItemInstance.food_type_name[i]) }, 
					new CharSequence[] { food_nam[i], food_des[i], Formatter.format(ItemInstance.food_price[i]), food_fod[i] }, 
					bitmap_array);
			
			item.setWidthAndHeight(285, 72);
			plant_group.pushItem(item);
		}
	}
	
	public void init(int field_level) {
	}
	
	/**
	 * When true, the pointer sprite is created once, scaled to 0.6 and attached to the scroll
	 * group. Later calls only reposition and re-show it. Every row is then made untouchable except
	 * row 0; the constructor always adds eight rows, so get(0) exists.
	 */
	public void setTutorialImage(boolean toggle){
		if(toggle){
			if(tutorial_image == null){
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				sprite.setScale(0.6f);
				tutorial_image = new TutorialImage(sprite);
				plant_group.setAttachedActor(tutorial_image);
			}
			
			tutorial_image.setOffsets(2, plant_group, 360, 500, 10);
			tutorial_image.show();
			
			ArrayList<ScrollHGroup.ItemObject> items = plant_group.getItemList();
			
			// during the tutorial only the first item can be touched
			for(int i = 0, n = items.size(); i < n; ++i){
				items.get(i).touchable = false;
			}
			
			items.get(0).touchable = true;
		}else{
			// Detaching and dropping the pointer makes the next true call build a fresh one. All
			// rows become touchable again even if no pointer existed.
			if(tutorial_image != null){
				tutorial_image.attach_actor = null;
				plant_group.setAttachedActor(null);
				tutorial_image = null;
			}
			
			ArrayList<ScrollHGroup.ItemObject> items = plant_group.getItemList();
			
			for(int i = 0, n = items.size(); i < n; ++i){
				items.get(i).touchable = true;
			}
		}
	}
	
	@Override
	public void click( Actor actor, float p_x, float p_y){
		if( actor == button_back){
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			dismiss();
		}
	}
	
	/**
	 * A scroll row holding parallel sprite, text and font arrays. The texts array must be no
	 * longer than the fonts array, since the constructor indexes fonts by text slot.
	 */
	private static class PlantItem extends ScrollHGroup.ItemObject{

		private Sprite[] sprites;
		private CharSequence[] texts;
		private BitmapFont[] fonts;
		private float[] text_widths;
		
		public PlantItem( Sprite[] regions, CharSequence[] texts, BitmapFont[] fonts){
			sprites = regions;
			this.texts = texts;
			this.fonts = fonts;
			
			// Widths are measured once, because the texts never change. render1 uses them to align
			// text right or centred.
			text_widths = new float[texts.length];
			
			for(int i = 0; i < texts.length; ++i){
				text_widths[i] = fonts[i].getBounds( texts[i]).width;
			}
		}
		
		@Override
		public void render( SpriteBatch sprite_batch, float parent_x, float parent_y, float parent_alpha) {
			// Rows draw in their own colour only when idle and touchable. Pressed rows, and rows
			// locked during the tutorial, draw at 0.6 grey using only the parent alpha.
			if( !is_touching && touchable){
				sprite_batch.setColor(color.r, color.g, color.b, color.a * parent_alpha);
			}else{
				sprite_batch.setColor( touch_rgb, touch_rgb, touch_rgb, parent_alpha);
			}
			
			// The batch colour is copied onto each sprite because Sprite.draw uses the sprite's
			// own colour, not the batch colour.
			Color color_temp = sprite_batch.getColor();

			for(int i = 0; i < sprites.length; ++i){
				if(null != sprites[i]){
					sprites[i].setColor(color_temp);
					sprites[i].setPosition(parent_x + r_offset_x[i], parent_y + r_offset_y[i]);
					sprites[i].draw(sprite_batch);
				}
			}
		}
		
		@Override
		public void render1( SpriteBatch sprite_batch, float parent_x, float parent_y, float parent_alpha) {
			// Only text slots 0 to 2 are drawn here. For a price 30 wide, the right-aligned branch
			// starts the text at parent_x + 246 - 30 = parent_x + 216.
			for(int i = 0, n = 3; i < n; ++i){
				sprite_batch.setColor(color_r[i], color_g[i], color_b[i], parent_alpha);
				
				if(alignment_x[i] == BitmapFont.HAlignment.LEFT){
					fonts[i].draw(sprite_batch, texts[i], t_offset_x[i] + parent_x, t_offset_y[i] + parent_y);
				}else if(alignment_x[i] == BitmapFont.HAlignment.CENTER){
					fonts[i].draw(sprite_batch, texts[i], t_offset_x[i] + parent_x - text_widths[i] / 2, t_offset_y[i] + parent_y);
				}else{
					fonts[i].draw(sprite_batch, texts[i], t_offset_x[i] + parent_x - text_widths[i], t_offset_y[i] + parent_y);
				}
			}
		}
		
		@Override
		public void render2( SpriteBatch sprite_batch, float parent_x, float parent_y, float parent_alpha) {
			// Draws the food amount in white with the larger font at (80, 33) from the row origin.
			sprite_batch.setColor(color_r[3], color_g[3], color_b[3], parent_alpha);
			
			fonts[3].draw(sprite_batch, texts[3], t_offset_x[3] + parent_x, t_offset_y[3] + parent_y);
		}
	}
}
