/*
 * Builds the storage dialog. The constructor lays out a fixed frame: a background, side bars,
 * upper and lower strips, a title, two slot-purchase buttons and a close button, plus a scroll
 * group whose item clicks go to the scene. Call init with the dragon list each time the dialog is
 * filled. It rebuilds the rows in order: one row per dragon in storage status, then blank rows up
 * to the shop count, then a locked upgrade row while the shop is below max level. Blank rows carry
 * dragon_id -1 and the upgrade row carries -2, so the click listener can tell them apart from real
 * dragons.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;

import java.util.ArrayList;

public class DialogStorage extends IDialog{
	private ScrollVGroup dragon_group;
	private ButtonActor button_add_coin, button_add_diamond;
	public DialogStorage(GameScene scene, OrthographicCamera camera,	float width, float height, boolean stratch) {
		super(false, width, height, stratch);
		this.camera = camera;
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("back"), 690, 440);
		
		NinePatch nimepath_left = texture_atlas.createPatch("goalleft");
		NinePatchActor left_image = new NinePatchActor(
				nimepath_left, 10, 400);
		
		NinePatchActor right_image = new NinePatchActor(
				nimepath_left, 10, 400);
		
		ImageActor background_upper = new ImageActor(texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(texture_atlas.findRegion("goallower"));
		ImageActor breed_title = new ImageActor(TextureAtlas.createTextureAtlas("button_ui.pack").findRegion("stitle"));
		
		button_add_coin = new ButtonActor(texture_atlas.findRegion("warecoin"));
		// The unique_id lets the scene, which listens to both purchase buttons, tell the coin
		// button from the diamond button.
		button_add_coin.unique_id = Var.BUTTON_ADD_SLOT_SHOP_COIN;
		button_add_coin.setOnClickListener(scene);
		button_add_coin.setTouchColor(0.6f, 0.6f, 0.6f);
		
		button_add_diamond = new ButtonActor(texture_atlas.findRegion("warediamond"));
		button_add_diamond.unique_id = Var.BUTTON_ADD_SLOT_SHOP_DIAMOND;
		button_add_diamond.setOnClickListener(scene);
		button_add_diamond.setTouchColor(0.6f, 0.6f, 0.6f);
		
		ButtonActor button_close = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		// Closing is handled here rather than by the scene: it plays the click sound, then
		// dismisses the dialog.
		button_close.setOnClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
				dismiss();
			}
			
		});
		button_close.setTouchColor(0.6f, 0.6f, 0.6f);
		
		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 409.5f);
		background_lower.setPosition(46.5f, 7f);
		breed_title.setPosition(293f, 430);
		button_close.setPosition(710, 405f);
		button_add_coin.setPosition(155f, 362);
		button_add_diamond.setPosition(420F, 362);

		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(button_add_coin);
		addActor(button_add_diamond);
		addActor(button_close);
		addActor(breed_title);
		
		// These bounds match the non-max branch of init, which resets them on every call.
		dragon_group = new ScrollVGroup(null, 4);
		dragon_group.setBound(80, 35, 661, 325);
		dragon_group.setCamera(camera);
		dragon_group.setUniqueId(19);
		dragon_group.setOnItemClickListener(scene);
		addActor(dragon_group);
	}
	
	public void init(ArrayList<DragonInstance> dragon_list){
		
		// Clearing first stops rows from piling up across repeated init calls.
		dragon_group.clear();
		dragon_group.init();
		
		// At max shop level the purchase buttons (at y 362) are hidden, and the scroll area grows
		// from y 35, height 325 to y 30, height 380 to fill their space.
		if(ItemManager.getInstance().isShopReachedMaxLevel()){
			button_add_coin.visible = false;
			button_add_diamond.visible = false;
			dragon_group.setBound(80, 30, 661, 380);
		}else{
			button_add_coin.visible = true;
			button_add_diamond.visible = true;
			dragon_group.setBound(80, 35, 661, 325);
		}
			
		
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatch item_bk = texture_atlas.createPatch("breeditembackground");
		TextureRegion head_background = texture_atlas.findRegion("buttonbackground");
		TextureRegion button_reply = texture_atlas.findRegion("buttonreply");
		BitmapFont breed_name_font = Textures.getInstance().getBitmapFont("BRLNSR22");
		BitmapFont breed_desp_font = Textures.getInstance().getBitmapFont("BRLNSR22");
		
		// count holds the number of stored dragons, so the blank rows only make up the gap to the
		// shop count. For example, a shop count of 6 with 4 stored dragons adds 2 blank rows; if
		// count is already at or above the shop count, none are added.
		int count = 0;
		int size = dragon_list.size();
		for(int i = 0; i < size; i++){
			DragonInstance dragon = dragon_list.get(i);
			if(dragon._property.dragon_status == Var.STATUS_STORAGE){
				int level = dragon.getLevel();
				// The cast needs every stored dragon's _actor to be a DragonActor; the head sprite
				// is chosen by its name and the current level.
				Sprite head = Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name, level);
				head.setOrigin(0.0f, 0.0f);
				head.setScale(0.7f);
				DialogWareHouse.WareItem item = new DialogWareHouse.WareItem(item_bk,
						head_background,
						button_reply,
						639, 68);
				// A nonzero extra_data makes the row untouchable and gives it the "edshop" badge
				// at offset -5,-5 instead of a level badge.
				if(dragon._property.extra_data != 0) //extent dragon
					item.touchable = false;//do not touch  
				item.setHeadSprite(head);
				if(dragon._property.extra_data != 0){//extent dragon
					Sprite x_sprite = Textures.getInstance().getEffectSprite("edshop"); 
					x_sprite.setScale(0.7f);
					item.setLevelSprite(x_sprite);
					item.sx = -5;
					item.sy = -5;
				}else if(dragon._property.dragon_type >= 30){
					item.setLevelSprite(Textures.getInstance().getEffectSprite("edlv" + (level + 1)));
					item.sx = -18;
					item.sy = -20;
				}else
					item.setLevelSprite(null);
				// The subtitle comes from DataDragon.dragon_xname, indexed by the actor's index,
				// so that index must be within the array.
				item.setIText(breed_name_font, dragon._property.dragon_name, 
						breed_desp_font, DataDragon.dragon_xname[dragon._actor.index]);
				item.setWidthAndHeight(639, 70);
				item.dragon_id = dragon._property.dragon_id;
				item.type = dragon._property.dragon_type;
				dragon_group.pushItem(item);
				count++;
			}
		}
		//push empty background to scroll view
		int n = ItemManager.getInstance().getShopCount();
		for(int i = count; i < n; i++){
			DialogWareHouse.WareItem item = new DialogWareHouse.WareItem(item_bk, null, null, 639, 68);
			item.dragon_id = -1;
			item.setWidthAndHeight(639, 70);
			dragon_group.pushItem(item);
		}
		
		//push update ware house		
		if(!ItemManager.getInstance().isShopReachedMaxLevel()){
			// The upgrade row has no head or button regions, only the "locked" region, and is
			// pushed last so it sits below every slot.
			DialogWareHouse.WareItem item = new DialogWareHouse.WareItem(item_bk, null, null, 639, 68);
			item.dragon_id = -2;
			item.lock_region = texture_atlas.findRegion("locked");;
			item.setWidthAndHeight(639, 70);
			dragon_group.pushItem(item);
		}
		
	}
	
}
