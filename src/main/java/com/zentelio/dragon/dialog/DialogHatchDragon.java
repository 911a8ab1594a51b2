/*
 * Builds a modal egg dialog with hatch and sell buttons, a portrait button and a centred question
 * text. Hatch and sell clicks go to the listener passed in, tagged with Var.BUTTON_HATCH and
 * Var.BUTTON_SELL_DRAGON so that one listener can tell them apart. init must run with the chosen
 * dragon to put its head sprite on the portrait button. show also posts a message to the activity
 * handler. setTutorialImage points at the hatch button and blocks the sell button while it is
 * active.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.uglysprite.CCButton;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class DialogHatchDragon extends IDialog{
	
	private static final float touch_rgb = 0.6f;
	
	private TutorialImage tutorial_image;

	private CCButton button_hatch;
	private CCButton button_sell;
	private CCButton button_head;
	
	public DialogHatchDragon(OrthographicCamera camera, float w, float h, boolean stratch, ClickListener listener) {
		super( false, w, h, stratch);
		this.camera = camera;

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		// One patch instance serves both 10x220 side strips.
		NinePatch patch = texture_atlas.createPatch("goalleft");
		NinePatchActor background = new NinePatchActor(texture_atlas.createPatch("back"), 457, 265);
		NinePatchActor bk_left = new NinePatchActor(patch, 10, 220);
		NinePatchActor bk_right = new NinePatchActor(patch, 10, 220);
		SpriteActor bk_upper = new SpriteActor(texture_atlas.createSprite("hatchupper"));
		SpriteActor bk_lower = new SpriteActor(texture_atlas.createSprite("inforlower"));
		
		background.setPosition(172.5f, 93.5f);
		bk_left.setPosition(164.5f, 120.5f);
		bk_right.setPosition(624.5f, 116.5f);
		bk_upper.setPosition(157, 319);
		bk_lower.setPosition(157, 80.5f);
		
		addActor(background);
		addActor(bk_left);
		addActor(bk_right);
		addActor(bk_lower);
		addActor(bk_upper);
		
		// All three buttons share this background region.
		TextureRegion bk = texture_atlas.findRegion("buttonbackgroundbig");
		
		button_hatch = new CCButton(bk, texture_atlas.createSprite("buttonhatch"));
		button_hatch.setOnClickListener(listener);
		button_hatch.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_hatch.unique_id = Var.BUTTON_HATCH;
		
		button_sell = new CCButton(bk, texture_atlas.createSprite("buttonsellegg"));
		button_sell.setOnClickListener(listener);
		button_sell.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_sell.unique_id = Var.BUTTON_SELL_DRAGON;
		
		// The portrait button gets no listener or id; init replaces its front sprite with the
		// dragon's head.
		button_head = new CCButton(bk, texture_atlas.createSprite("buttonsellegg"));
		
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR28");
		// Wrapped to 380 and centred; the text is fixed and does not depend on the egg.
		XXTextActor information_content = new XXTextActor( bitmap_font, "What do you want to do with this egg?", 380);
		information_content.setHAlignment(BitmapFont.HAlignment.CENTER);
		
		button_hatch.setPosition(279, 114);
		button_sell.setPosition(431, 114);
		button_head.setPosition(353, 300);
		information_content.setPosition(210, 250);
		
		addActor(button_hatch);
		addActor(button_sell);
		addActor(button_head);
		addActor(information_content);
		
		button_hatch.setShowBelowZero(true);
		button_head.setShowBelowZero(true);
		button_sell.setShowBelowZero(true);
		
		// Touch area 500x360 from (150, 80), enclosing the frame pieces placed above.
		setTouchBound(150, 80, 500, 360);
	}
	
	@Override
	public void show(){
		super.show();
		// The cast and the send are wrapped so that any exception is only printed. super.show has
		// already run, so the dialog still appears.
		try{
			((MainActivity) Gdx.activity).mHandler.sendEmptyMessage(10101);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void init( DragonInstance dragon){
		// The dragon's actor must be a DragonActor, or the cast throws before the portrait
		// changes.
		Sprite head = Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name, 0);
		
		button_head.setFrontSprite( head);
	}
	
	/**
	 * When true, the pointer is created once at 0.8 scale as a child of the dialog, placed
	 * relative to button_hatch and shown, and selling is disabled. When false, selling is
	 * re-enabled, and any pointer is removed and dropped so the next true call builds a new one.
	 */
	public void setTutorialImage(boolean toggle){
		if(toggle){
			if(tutorial_image == null){
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				sprite.setScale(0.8f);
				tutorial_image = new TutorialImage(sprite);
				addActor(tutorial_image);
			}
			
			tutorial_image.setOffsets(1, button_hatch, -55, -5, 20);
			tutorial_image.show();
			
			button_sell.touchable = false;
		}else{
			button_sell.touchable = true;
			
			if(tutorial_image != null){
				tutorial_image.remove();
				tutorial_image = null;
			}
		}
	}
}
