/*
 * Shows a nine-slot shop grid, either the player's own shop (type 6) or a friend's shop being
 * visited, and turns taps on its slots into buying, listing, confirming sold items or unlocking
 * slots. The constructor builds six actor layers per slot once. init maps the item list into the
 * status and shop_item_array arrays and restyles each layer from them, and click reads the same
 * two arrays to choose an action. For the own shop, init also reconciles the local dragon list
 * with the listed items and credits sales that were already confirmed. render shows a loading
 * animation for the first 30 frames, then draws the background, a sliding title and the stage, and
 * hands control to the leave-scene listener once a leave transition has finished.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.api.ShopAPI;
import com.doodlemobile.social.module.ShopItem;
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogAddSlot;
import com.zentelio.dragon.dialog.DialogSell;
import com.zentelio.dragon.dialog.DialogSellItem;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.network.NetManager;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This scene is the click listener for every slot button, the close and visit buttons and the
 * warning dialogs it opens, so click tells them apart by reference or by unique_id.
 */
public class DragonShopScene extends Scene implements ClickListener{

	/**
	 * Read by fixed index in init and render: 0 and 1 are the normal and locked slot backgrounds,
	 * 2 and 3 the bottom icons for empty and locked slots, 5 and 6 the coin and diamond price
	 * icons, 7 and 8 the front badges for sold and on-sale items, and 9 the title.
	 */
	private TextureRegion[] regions = new TextureRegion[10];
	/**
	 * Bottom-left corners of the nine 104-pixel slots in a 3 by 3 grid, filled row by row from the
	 * top row; slot i also matches a ShopItem whose index is i.
	 */
	private static float[] pos_x = { 280, 432, 590, 280, 432, 590, 280, 432, 590};
	private static float[] pos_y = { 335, 335, 335, 185, 185, 185, 35, 35, 35};
	
	/**
	 * Six actor layers per slot, all indexed like pos_x. The constructor adds them to the stage
	 * one layer at a time, so each slot draws its background button first and its price text last.
	 */
	private ImageActor[] button_bottom = new ImageActor[9];
	private ButtonActor[] button_back = new ButtonActor[9];	
	private ImageActor[] button_front = new ImageActor[9]; 
	private SpriteActor[] button_add = new SpriteActor[9];
	private SpriteActor[] head_actor = new SpriteActor[9];
	private XXTextActor[] price_text = new XXTextActor[9];
	
	private ButtonActor button_visit;
	
	private ShopItem[] shop_item_array = new ShopItem[9];
	/**
	 * Per-slot state used by init and click: -1 locked, 0 empty, 1 holding a listed item, 2
	 * holding a sold item.
	 */
	private int[] status = new int[9];
	private String friend_doodle_id;
	/**
	 * Sold items whose confirm request was sent, keyed by item id until confirmSellItem takes them
	 * out; clicking the same sold slot again replaces the entry under the same key.
	 */
	private HashMap<Long, ShopItem> to_delete_items = new HashMap<Long, ShopItem>();
	/**
	 * Counts rendered frames; while it is below 31, render shows only the loading animation.
	 */
	private int loading_frame_count = 0;
	
	private Texture background_texture;
 
	private Sprite lock_sprite;
	private Sprite add_sprite;
	
	/**
	 * Passed to the leave-scene listener together with button_id when the leave transition ends.
	 */
	private DragonInstance dragon_buyed;
	/**
	 * Target handed to the leave-scene listener; 106 means the close button or the back key.
	 */
	private int button_id;
	
	/**
	 * How far the title has slid down from the top edge, kept between 0 and 68 by render.
	 */
	private float title_pos;
	
	/**
	 * init treats 6 as the own shop and any other value as a visit, while click treats 1 as a
	 * visit and any other value as the own shop.
	 */
	private int shop_type;
	
	/**
	 * Passed as the red, green and blue touch colour of every button.
	 */
	private final static float touch_rgb = 0.5f;
	
	public DragonShopScene() {
		
		// Every position set in this class is in this 800 by 480 stage space.
		Stage root_stage = new Stage(false, 800.0f, 480.0f, true);
		addStage(root_stage);
		
		// Drawn with blending turned off in render, so an opaque RGB_565 bitmap is enough.
		background_texture = TextureManager.getInstance().createTextureFromAsset("background_shop.jpg", Bitmap.Config.RGB_565);
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("shop.pack");
		
		regions[0] = texture_atlas.findRegion("bbb");
		regions[1] = texture_atlas.findRegion("bba");
		regions[2] = texture_atlas.findRegion("add");
		regions[3] = texture_atlas.findRegion("lock");
		regions[4] = texture_atlas.findRegion("sale");
		regions[5] = texture_atlas.findRegion("iconcoin");
		regions[6] = texture_atlas.findRegion("icondiamond");
		regions[7] = texture_atlas.findRegion("sold");
		regions[8] = texture_atlas.findRegion("news");
		regions[9] = texture_atlas.findRegion("title");
		
		lock_sprite = texture_atlas.createSprite("lockimage");
		add_sprite = texture_atlas.createSprite("addicon");
		
		int i;
		for(i=0; i<9; i++) {
			button_back[i] = new ButtonActor(regions[0]);
			button_back[i].setTouchColor(touch_rgb, touch_rgb, touch_rgb);
			button_back[i].shrink = true;
			button_back[i].setOnClickListener(this);
			button_back[i].setPosition(pos_x[i], pos_y[i]);
			root_stage.addActor(button_back[i]);
		}
		
		for(i=0; i<9; i++) {
			button_add[i] = new SpriteActor(add_sprite);
			button_add[i].setPosition(pos_x[i], pos_y[i]);
			root_stage.addActor(button_add[i]);
		}
		
		for(i=0; i<9; i++) {
			button_bottom[i] = new ImageActor(regions[2]);
			// Centres the icon under the 100-pixel midpoint; for example, a 40-pixel-wide icon
			// lands at pos_x + 30.
			button_bottom[i].setPosition(pos_x[i] + (50 - regions[2].getRegionWidth()/2), pos_y[i] - 27);
			root_stage.addActor(button_bottom[i]);
		}

		for(i=0; i<9; i++) {
			// Starts with no sprite; init sets the dragon head for slots holding an item.
			head_actor[i] = new SpriteActor(null);
			head_actor[i].setPosition(pos_x[i] + 7, pos_y[i] + 10);
			root_stage.addActor(head_actor[i]);
		}
		
		for(i=0; i<9; i++) {
			button_front[i] = new ImageActor(regions[7]);
			button_front[i].setPosition(pos_x[i] + 54, pos_y[i] - 1);
			root_stage.addActor(button_front[i]);
		}

		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR18");
		for(i=0; i<9; i++) {
			// Placeholder text; init sets the real price before the slot becomes visible.
			price_text[i] = new XXTextActor(bitmap_font, "1002", 200.0f);
			price_text[i].setPosition(pos_x[i] + 53, pos_y[i] - 18);
			root_stage.addActor(price_text[i]);
		}
		
		TextureRegion texture_region = texture_atlas.findRegion("close");
		ButtonActor button_close = new ButtonActor(texture_region);
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		// click and keyUp both recognise 106 as the request to leave the scene.
		button_close.unique_id = 106;
		// Places the close button in the top-right corner, 2 pixels from the right edge and 10
		// from the top.
		button_close.setPosition(798 - texture_region.getRegionWidth(), 470 - texture_region.getRegionHeight());
		root_stage.addActor(button_close);

		button_visit = new ButtonActor(texture_atlas.findRegion("buttonvisit"));
		button_visit.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_visit.setOnClickListener(this);
		button_visit.setPosition(5, 5);
		root_stage.addActor(button_visit);
	}

	/**
	 * current_slot_cnt must be at most 9, because status has nine entries, and item_list must not
	 * be null. Calls after the first reuse the same actors and restyle each of them.
	 */
	public void init(int type, String doodle_id, int current_slot_cnt, List<ShopItem> item_list, boolean need_delete_sold_item) {
		friend_doodle_id = doodle_id;
		shop_type = type;
		int i;
		
		// Every slot starts locked with no item; the next loop opens the first current_slot_cnt
		// slots as empty.
		for(i=0; i<9; i++) {
			status[i] = -1;
			shop_item_array[i] = null;
		}
		for(i=0; i<current_slot_cnt; i++)
			status[i] = 0;
		
		// Runs from the end of the list to the start, so when two items share an index, the one
		// earlier in the list is written last and wins. Items whose resource is not owned are
		// skipped, and their slots keep the empty or locked state.
		for(i=item_list.size()-1; i>=0; --i) {
			ShopItem single_shop_item = item_list.get(i);
			if(null != single_shop_item) {
				if(!DataCenter.isItemResourceOwned(1, single_shop_item.getName())) {
					continue;
				}
				int index = single_shop_item.getIndex();
				if(index >= 0 && index < 9) {
					// Shifts the server status up by one: 0 becomes listed (1), 1 becomes sold
					// (2), and 2 becomes 3, which is folded back to empty (0).
					status[index] = single_shop_item.getStatus() + 1;
					if(status[index] == 3)
						status[index] = 0;
					shop_item_array[index] = single_shop_item;
				}
			}
		}

		if(shop_type == 6 && need_delete_sold_item) {         // shop
			ArrayList<DragonInstance> dragon_list = DoodleHelper.getInstance().getGameScene().getDragonList();
			for(i=0; i<dragon_list.size(); ++i) {
				DragonInstance single_dragon = dragon_list.get(i);
				if(single_dragon != null && single_dragon._property != null) {
					int index;
					// Linear search by dragon id; index ends at 9 when no listed item matches.
					for(index=0; index<9; ++index) {
						if(shop_item_array[index] != null && shop_item_array[index].getId() == single_dragon._property.dragon_id) {
							break;
						}
					}
					
					// A dragon that is listed but not marked as in the shop is switched to the
					// shop status with the listed price.
					if(index != 9) {
						if(single_dragon._property.dragon_status != Var.STATUS_SHOP) {
							
							DoodleHelper.getInstance().getGameScene().setDragonShopStatusById(single_dragon._property.dragon_id, shop_item_array[index].getPrice());
						}
					}
					else if(index >= 9) {
						// A dragon that is no longer listed but is still marked as in the shop, or
						// still holds extra_data in the warehouse or storage, has left the shop.
						// If its sale was confirmed (status 2), extra_data is credited as item 1
						// or 2 and the dragon is removed; otherwise its earlier status is
						// restored.
						if(single_dragon._property.dragon_status == Var.STATUS_SHOP || 
								(single_dragon._property.dragon_status == Var.STATUS_WAREHOUSE && single_dragon._property.extra_data != 0) ||
								(single_dragon._property.dragon_status == Var.STATUS_STORAGE && single_dragon._property.extra_data != 0)) {
							if(GamePreferences.getDragonSellStatus(single_dragon._property.dragon_id) == 2) {
								GamePreferences.setDragonSellStatus(single_dragon._property.dragon_id, 0);
								int sell_item_id = 2;
								if(DataDragon.dragon_is_money[single_dragon.dragon_index]) {
									sell_item_id = 1;
								}
								ItemManager.getInstance().add(sell_item_id, single_dragon._property.extra_data);
								// The post-decrement keeps i on the element that shifts into this
								// position after the removal.
								dragon_list.remove(i--);
								single_dragon.sell();
							}
							else {
								DoodleHelper.getInstance().getGameScene().restoreDragonStatusById(single_dragon._property.dragon_id, single_dragon);
							}
						}
					}
				}
			}
		}
		
		button_visit.visible = type != 6;
		if(type == 6) {       // shop
			DMDataCenter.shop_item_sold = false;
			for(i=0; i<9; i++) {
				button_back[i].touchable = true;
				// In the own shop only the first locked slot stays touchable; for example, with 4
				// open slots, slot 4 can be tapped to add a slot while slots 5 to 8 cannot.
				if(status[i] == -1) {
					button_front[i].visible = false;
					button_back[i].setNormalTextureRegion(regions[1]);     // other region
					button_add[i].setSprite(lock_sprite);
					button_bottom[i].visible = true;
					// Centres the lock icon inside the 104-pixel slot: the x offset is (104 -
					// width) / 2.
					button_bottom[i].setPosition(pos_x[i] + (104 - regions[3].getRegionWidth())/2, pos_y[i] - 27);
					button_bottom[i].setTexture(regions[3]);
					head_actor[i].visible = false;
					price_text[i].visible = false;
					if(i > 0 && status[i-1] == -1) {
						button_back[i].touchable = false;
					}
				}
				else if(status[i] == 0) {     // empty slot
					button_front[i].visible = false;
					button_back[i].setNormalTextureRegion(regions[0]);
					button_add[i].setSprite(add_sprite);
					button_bottom[i].visible = true;
					button_bottom[i].setPosition(pos_x[i] + (104 - regions[2].getRegionWidth())/2, pos_y[i] - 27);
					button_bottom[i].setTexture(regions[2]);
					head_actor[i].visible = false;
					price_text[i].visible = false;
				}
				else if(status[i] == 1) {      // has item    
					// Items on sale get the sale badge just left of and below the slot's corner.
					if(shop_item_array[i].getOnSale()) {
						button_front[i].visible = true;
						button_front[i].setTexture(regions[8]);
						button_front[i].setPosition(pos_x[i] - 10, pos_y[i] - 4);
					}
					else {
						button_front[i].visible = false;						
					}
					button_back[i].setNormalTextureRegion(regions[0]);
					button_add[i].setSprite((Sprite)null);
					button_add[i].setWidthAndHeight(104, 104);
					button_bottom[i].visible = true;
					
					if(shop_item_array[i].getIsMoney()) {
						// The currency icon's right edge sits at the slot's midpoint, and the
						// price text starts 3 pixels to the right of it.
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[5].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[5]);
						price_text[i].visible = true;
					}
					else {
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[6].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[6]);
						price_text[i].visible = true;
					}
					head_actor[i].visible = true;
					head_actor[i].setSprite(Textures.getInstance().getHeadSprite(shop_item_array[i].getName(),
							(int)(shop_item_array[i].getLevel() / 4)));
					price_text[i].visible = true;
					price_text[i].setText(""+Formatter.format(shop_item_array[i].getPrice()));
				}
				else if(status[i] == 2) {      // sold
					// Set whenever any slot in the own shop holds a sold item, after being cleared
					// above.
					DMDataCenter.shop_item_sold = true;
					button_front[i].visible = true;
					button_front[i].setTexture(regions[7]);
					button_front[i].setPosition(pos_x[i] + 54, pos_y[i] - 1);
					button_back[i].setNormalTextureRegion(regions[0]);
					button_add[i].setSprite((Sprite)null);
					button_add[i].setWidthAndHeight(104, 104);
					button_bottom[i].visible = true;
					
					if(shop_item_array[i].getIsMoney()) {
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[5].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[5]);
					}
					else {
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[6].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[6]);
					}
					head_actor[i].visible = true;
					head_actor[i].setSprite(Textures.getInstance().getHeadSprite(shop_item_array[i].getName(),
							(int)(shop_item_array[i].getLevel() / 4)));
					price_text[i].visible = true;
					price_text[i].setText(""+Formatter.format(shop_item_array[i].getPrice()));
				}
			}
		}
		else {        // visit friend
			// In a friend's shop only listed items (status 1) are shown and touchable; every other
			// slot is blank and inert, and locked slots keep the locked background.
			for(i=0; i<9; i++) {
				if(status[i] == 1) {
					if(shop_item_array[i].getOnSale()) {
						button_front[i].visible = true;
						button_front[i].setTexture(regions[8]);
						button_front[i].setPosition(pos_x[i] - 10, pos_y[i] - 4);
					}
					else {
						button_front[i].visible = false;						
					}
					button_back[i].setNormalTextureRegion(regions[0]);
					button_back[i].touchable = true;
					button_add[i].setSprite((Sprite)null);
					button_add[i].setWidthAndHeight(104, 104);
					button_bottom[i].visible = true;
					
					if(shop_item_array[i].getIsMoney()) {
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[5].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[5]);
						price_text[i].visible = true;
					}
					else {
						button_bottom[i].setPosition(pos_x[i] + 50 - regions[6].getRegionWidth(), pos_y[i] - 30);
						button_bottom[i].setTexture(regions[6]);
						price_text[i].visible = true;
					}
					head_actor[i].visible = true;
					head_actor[i].setSprite(Textures.getInstance().getHeadSprite(shop_item_array[i].getName(),
							(int)(shop_item_array[i].getLevel() / 4)));
					price_text[i].visible = true;
					price_text[i].setText(""+Formatter.format(shop_item_array[i].getPrice()));
				}
				else {
					button_front[i].visible = false;
					button_back[i].setNormalTextureRegion(status[i]==-1?regions[1]:regions[0]);
					button_back[i].touchable = false;
					button_add[i].setSprite((Sprite)null);
					button_add[i].setWidthAndHeight(104, 104);
					button_bottom[i].visible = false;
					head_actor[i].visible = false;
					price_text[i].visible = false;
				}
			}
		}	
	}

	public void confirmSellItem(Long item_id) {
		// Runs only while the sell status is still 2. Resetting it to 0 before crediting keeps a
		// repeated confirm from paying twice. The item is the one whose sold slot was clicked
		// with this id.
		ShopItem to_delete_item = to_delete_items.remove(item_id);
		// A missing entry, such as a second confirm for the same id, does nothing because remove
		// has already taken the item out.
		if(to_delete_item == null)
			return;
		if(GamePreferences.getDragonSellStatus(to_delete_item.getId()) == 2) {         // has confirmed already
			GamePreferences.setDragonSellStatus(to_delete_item.getId(), 0);
			if(to_delete_item.getIsMoney()) {
				ItemManager.getInstance().add(Var.X_COIN, to_delete_item.getPrice().intValue());
			}
			else {
				ItemManager.getInstance().add(Var.X_DIAMOND, to_delete_item.getPrice().intValue());
			}
		}
	}
	
	/**
	 * Plays the click sound for every tap, then checks the visit button, then the buttons
	 * identified by unique_id, and last the slot backgrounds.
	 */
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		if(actor == button_visit) {
			// The visit button acts only while visiting a friend whose id is known.
			if(shop_type == 1) {
				if(friend_doodle_id != null) {
					NetManager.visitFriend(friend_doodle_id).execute();
				}
			}
			return;
		}
		else if(actor instanceof ButtonActor) {
			button_id = ((ButtonActor)actor).unique_id;
			// Warning dialogs opened below register this scene as their listener, so their OK
			// button arrives here and closes the warning.
			if(button_id == Var.BUTTON_DIALOG_WARNING_OK) {
				DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_WARNING);
				return;
			}
			else if(button_id == 106) {
				// Starts the leave transition with 106 as the target.
				leave_alpha = 0.0f;
				leave_scene = true;	
				button_id = 106;
				return;
			}
		}
		
		// Buying from a friend: only listed slots react, and the item's currency decides whether
		// coins or diamonds are checked.
		if(shop_type == 1) {
			for(int i=0; i<9; ++i) {
				if(button_back[i] == actor) {
					if(status[i] == 1) {
						boolean is_money_item = shop_item_array[i].getIsMoney();
						boolean can_buy = false;
						if(is_money_item) {
							can_buy = ItemManager.getInstance().isEnough(Var.X_COIN, shop_item_array[i].getPrice());
						}
						else {
							can_buy = ItemManager.getInstance().isEnough(Var.X_DIAMOND, shop_item_array[i].getPrice());
						}
						
						if(can_buy) {
							DialogWarning dialog_warning;
							// A buy request is sent only when at least one building of type 19
							// exists and shop storage still has room; each failed check shows its
							// own warning instead.
							if(DoodleHelper.getInstance().getGameScene().getBuildingCount(19) > 0) {
								if(DoodleHelper.getInstance().getGameScene().getShopStorageCount() < ItemManager.getInstance().getShopCount()) {
									ShopAPI.getBuyItemRequest(friend_doodle_id, shop_item_array[i]).execute();
								}
								else {
									dialog_warning = (DialogWarning)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
									dialog_warning.init(Var.WARN_NO_SPACE_IN_SHOP_STORAGE, -1L);
									dialog_warning.setOnClickListener(this);
									DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_warning, false);
								}
							}
							else {
								dialog_warning = (DialogWarning)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
								dialog_warning.init(Var.WARN_NO_BUILDING_SHOP_FOUND, -1L);
								dialog_warning.setOnClickListener(this);
								DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_warning, false);
							}
						}
						else {
							// Without enough currency, the scene leaves toward the coin or diamond
							// button that matches the item.
							setLeaveScene(is_money_item?Var.BUTTON_UI_COIN:Var.BUTTON_UI_DIAMOND, null);
						}
					}
				}		
			}
		}
		else {    
			for(int i=0; i<9; ++i) {
				if(button_back[i] == actor) {
					// Tapping a sold slot queues the item, marks its sell status as 2 and sends
					// the confirm request; confirmSellItem later credits the price.
					if(status[i] == 2) {
						if(shop_item_array[i] != null) {
							to_delete_items.put(shop_item_array[i].getId(), shop_item_array[i]);
							GamePreferences.setDragonSellStatus(shop_item_array[i].getId(), 2);
							ShopAPI.getConfirmItemRequest(shop_item_array[i].getId()).execute();
						}
					}
					if(status[i] == 1) {
						if(shop_item_array[i] != null) {
							DialogSellItem dialog_sell_item =
								(DialogSellItem)leave_scene_listener.getDialog(Var.DIALOG_SELL_ITEM);
							dialog_sell_item.init(shop_item_array[i]);
							leave_scene_listener.popDialog(dialog_sell_item, true);
						}
						// Returns after the first matching slot, so the remaining slots are not
						// checked.
						return;
					}
					else if(status[i] == 0) {
						DialogSell dialog_sell = (DialogSell)leave_scene_listener.getDialog(Var.DIALOG_SELL);
						dialog_sell.init(DoodleHelper.getInstance().getGameScene().getDragonList(), i);
						leave_scene_listener.popDialog(dialog_sell, true);
						return;
					}
					else if(status[i] == -1) {
						// The price of the next slot is indexed by the current slot count; for
						// example, with 4 slots it is slot_money[4]. No dialog opens once the
						// maximum is reached.
						int current_slot_cnt = DMDataCenter.getShopCurrentCount();
						if(current_slot_cnt < DMDataCenter.MAX_SHOP_SLOT_COUNT) {
							DialogAddSlot dialog_add_slot = 
								(DialogAddSlot)leave_scene_listener.getDialog(Var.DIALOG_ADD_SLOT);
							dialog_add_slot.init(DMDataCenter.slot_money[current_slot_cnt]);
							leave_scene_listener.popDialog(dialog_add_slot, true);
						}
					}
				}
			}
		}
	}

	public boolean keyUp (int keycode) {
		// while a scene transition is running the key is consumed
		if (leave_scene || leave_alpha > 0) {
			return true;
		}
		
		// 4 is Android's back key; it leaves the scene the same way the close button does, and any
		// other key is left unhandled.
		if(keycode == 4) {
			button_id = 106;
			leave_scene = true;
			leave_alpha = 0;
		}
		else return false;
		
		return true;
	}

	/**
	 * Resets the frame counter so the loading animation plays again, and hides the title above the
	 * top edge.
	 */
	public void show() {
		loading_frame_count = 0;
		leave_scene = false;
		leave_alpha = 1.0f;
		title_pos = 0;
	}
	
	/**
	 * Same reset as show except for the frame counter, so the loading animation does not replay.
	 */
	public void resume() {
		leave_scene = false;
		leave_alpha = 1.0f;
		title_pos = 0;
	}

	/**
	 * Only starts the transition; render calls the listener with these values once the transition
	 * is done.
	 */
	public void setLeaveScene(int on_button_id, DragonInstance dragon_buyed) {
		this.dragon_buyed = dragon_buyed;
		button_id = on_button_id;        // button which scene jumped to.
		leave_scene = true;
		leave_alpha = 0.0f;
	}
	
	public void render(SpriteBatch spriteBatch) {
		++loading_frame_count;
		if(loading_frame_count < 31) {
			MarketLoading.getInstance().render(spriteBatch, camera, loading_frame_count, this);
			return;
		}
		else if(loading_frame_count > 1000000000) {
			loading_frame_count = 31;
		}
		
		spriteBatch.setColor(1, 1, 1, 1);
		spriteBatch.setProjectionMatrix(camera.combined);
		spriteBatch.disableBlending();
		spriteBatch.begin();
		spriteBatch.draw(background_texture, 0, 0);
		spriteBatch.end();
		spriteBatch.enableBlending();		
		
		spriteBatch.begin();
		// The title's y is 480 - title_pos, so it slides down 6 pixels per frame to 68 while the
		// scene is shown and back up 4 per frame while leaving.
		spriteBatch.draw(regions[9], 5, 480 - title_pos);
		spriteBatch.end();
		
		super.render(spriteBatch);

		// Submits the data once and sets the flag so later frames skip this.
		if(!GamePreferences.needSubmitData()) {
			GamePreferences.setNeedSubmitData();
			DoodleHelper.getInstance().submitData();
		}
		
		if (!leave_scene) {
			title_pos += 6.0f;
			if (title_pos > 68)
				title_pos = 68;
		} else {
			title_pos -= 4.0f;
			if (title_pos < 0)
				title_pos = 0;
			// leave_alpha is set to 0 when a leave starts, so the listener is called only once it
			// is back at 1.0.
			if (leave_alpha == 1.0f) {
				leave_scene_listener.leaveScene(button_id, dragon_buyed);
			}
		}
	}
	
	/**
	 * Deactivates the background texture and every texture of the shop atlas, then reinitialises
	 * the next scene if it is a GameScene.
	 */
	public void dispose(Scene scene_next) {
		background_texture.onDeactive();
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("shop.pack");
		ArrayList<Texture> textures = texture_atlas.getTextures();
		for(int i=0; i<textures.size(); ++i) {
			textures.get(i).onDeactive();
		}
		if(scene_next instanceof GameScene) {
			((GameScene)scene_next).reinit();
		}
	}
	
}
