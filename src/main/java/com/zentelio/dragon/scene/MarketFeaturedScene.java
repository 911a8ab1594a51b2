/*
 * Builds an 800x480 market screen that lists fourteen dragon offers in a horizontal scroll group,
 * with a countdown, a diamond counter, back and close buttons and a sliding title. showWhat
 * decides for each offer whether it is locked and whether it is visible, sorts the list and
 * refills the scroll group. click, onItemClick and keyUp record the chosen action in button_id and
 * start leaving by setting leave_scene with leave_alpha at 0. render draws a loading animation for
 * the first 30 frames and then the scene. It hands button_id to leaveScene only once leave_alpha
 * equals 1.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogFeatured;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MarketFeaturedScene extends Scene implements ScrollHGroup.OnItemClickListener, ClickListener {
	/**
	 * Tint factor applied to all three colour channels of a pressed button.
	 */
	private static final float touch_rgb = 0.8f;
	private Texture background;
	private ScrollHGroup item_group;
	private BitmapFontButton text_button_diamond, text_button_money;
	private float title_pos;
	private Sprite market_title_background, market_title;
	private ArrayList<MarketItemSprite> dragon_list = new ArrayList<MarketItemSprite>();
	/**
	 * Filter used by showWhat: -1 shows every offer, -2 only dragon types of 30 or more, and any
	 * other value only types whose remainder modulo 30 equals it.
	 */
	private int show_type = -1;
	private MarketComparator comparator = new MarketComparator();
	/**
	 * button_id carries the action chosen in click or keyUp until render passes it to leaveScene.
	 * item_index selects the entry in the DataDragon arrays that a purchase uses.
	 */
	private int button_id, item_index;
	/**
	 * Frames drawn since show. The first 30 go to the loading animation.
	 */
	private int loading_frame_count;
	/**
	 * Remembers which warning was shown, so that a later confirm click in click can pick the
	 * follow-up action.
	 */
	private int dialog_warn_type;

	public MarketFeaturedScene() {
		Stage root_stage = new Stage(false, 800, 480, false);
		background = TextureManager.getInstance().createTextureFromAsset(
				"background_market_sec.jpg", Bitmap.Config.RGB_565);
		
		TextureAtlas _market_item = TextureAtlas
				.createTextureAtlas("market_item.pack");
		TextureRegion _region, _region2, _region3;

		_region2 = _market_item.findRegion("backgroundicon");
		BitmapFont _bitmap = Textures.getInstance().getBitmapFont("BRLNSR24");
		_region3 = _market_item.findRegion("icondiamond");
		ImageActor _image = new ImageActor(_region3);
		_image.setPosition(233, 24);

		// Its text is set to the diamond count in show and again on every frame in render.
		text_button_diamond = new BitmapFontButton(_region2, _bitmap, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_diamond
				.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;// 点击时弹出商城
		text_button_diamond.setOnClickListener(this);
		text_button_diamond.setPosition(250, 22);
		text_button_diamond.setMaxWidth(103);
		text_button_diamond.setOffset(32, 31);
		root_stage.addActor(text_button_diamond);

		_region = _market_item.findRegion("icontime");
		ImageActor _image_time = new ImageActor(_region);
		_image_time.setPosition(31, 12);

		_region = _market_item.findRegion("icontimebk");
		// show fills this label with the coin amount, but once loading ends render overwrites it
		// with the featured countdown. It is not touchable, so it never reaches click.
		text_button_money = new BitmapFontButton(_region, _bitmap, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_money.setPosition(65, 20);
		text_button_money.setMaxWidth(103);
		text_button_money.setOffset(33, 35);
		text_button_money.touchable = false;
		root_stage.addActor(text_button_money);
		

		root_stage.addActor(_image_time);
		root_stage.addActor(_image);

		// setBound places the list between y 80 and 400 across the full width. showWhat fills it.
		item_group = new ScrollHGroup(null, 3);
		item_group.setBound(0, 80, 800, 320);
		item_group.setOnItemClickListener(this);

		_region2 = _market_item.findRegion("coinbk");
		TextureRegion _money_region = _market_item.findRegion("iconcoin");
		TextureRegion _diamond_region = _market_item.findRegion("icondiamond");
		MarketItemSprite market_item;
		NinePatchActor patch = new NinePatchActor(_market_item
				.createPatch("background"), 192, 238);
		TextureRegion _locked_region = _market_item.findRegion("locked");
		_bitmap = Textures.getInstance().getBitmapFont(
				"BRLNSR24");
		BitmapFont _bitmap_lock_level = Textures.getInstance().getBitmapFont(
				"font24");

		TextureAtlas _atlas = TextureAtlas
				.createTextureAtlas("market_featured.pack");
		int i;
		int dragon_type;
		String dragon_name;
		Sprite sprite;
		// Offsets for the two labels of each offer: a "?" and the dragon's xname.
		float[] text_offset_x = { 105f, 96f };
		float[] text_offset_y = { 275f, 220f };
		BitmapFont.HAlignment[] text_alignment = { BitmapFont.HAlignment.CENTER,
				BitmapFont.HAlignment.CENTER };
		// i becomes each offer's sort_index, so MarketComparator keeps the order of
		// DataDragon.sort_index except where new items are moved ahead.
		for (i = 0; i < 14; i++) {
			dragon_type = DataDragon.sort_index[i];
			dragon_name = DataDragon.dragon_name[dragon_type];

			sprite = _atlas.createSprite(dragon_name);

			float[] offset_info_x = new float[3];
			float[] offset_info_y = new float[3];
			TextureRegion[] region_info = new TextureRegion[3];
			region_info[0] = _region2;
			offset_info_x[0] = 4;
			offset_info_y[0] = 250;
			// Coin-priced dragons show the coin icon and others the diamond icon, each with its
			// own offset so that both sit on the same background.
			if (DataDragon.dragon_is_money[dragon_type]) {
				region_info[1] = _money_region;
				offset_info_x[1] = -5;
				offset_info_y[1] = 243;
			} else {
				region_info[1] = _diamond_region;
				offset_info_x[1] = -12;
				offset_info_y[1] = 246;
			}

			// The same nine-patch and fonts are passed to all fourteen offers.
			market_item = new MarketItemSprite(patch, region_info,
					offset_info_x, offset_info_y, sprite, 0, -10, new CharSequence[] {"?", DataDragon.dragon_xname[dragon_type]},
					new BitmapFont[] { _bitmap, _bitmap_lock_level },
					text_alignment, text_offset_x, text_offset_y);

			market_item.lock_region = _locked_region;
			market_item.lock_bitmap = _bitmap_lock_level;
			market_item.lock_offset_x = 133;
			market_item.lock_offset_y = 15;
			market_item.lock_text_offset_x = 42;
			market_item.lock_text_offset_y = 60;
			// true_index is the index used in the DataDragon arrays. sort_index is only the
			// display rank.
			market_item.true_index = dragon_type;
			market_item.sort_index = i;
			market_item.name = dragon_name;

			market_item.setWidthAndHeight(200, 260);
			dragon_list.add(market_item);
		}
		root_stage.addActor(item_group);

		_region = _market_item.findRegion("back");
		ButtonActor _button = new ButtonActor(_region);
		_button.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		_button.setOnClickListener(this);
		_button.unique_id = Var.BUTTON_MARKET_BACK;
		// Placed so that its top edge sits at y 474. The close button below is aligned the same
		// way from the right at x 790.
		_button.setPosition(10, 474 - _region.getRegionHeight());
		root_stage.addActor(_button);

		_region = _market_item.findRegion("close");
		_button = new ButtonActor(_region);
		_button.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		_button.setOnClickListener(this);
		_button.unique_id = Var.BUTTON_MARKET_CLOSE;
		_button.setPosition(790 - _region.getRegionWidth(), 474
				- _region.getRegionHeight());

		root_stage.addActor(_button);

		ImageActor _image2 = new ImageActor(_market_item.findRegion("y1"));
		ImageActor _image3 = new ImageActor(_market_item.findRegion("y2"));
		_image = new ImageActor(_market_item.findRegion("y3"));
		_image2.setPosition(606.5f, 0);
		_image3.setPosition(752, 216.5f);
		_image.setPosition(0, 353.5f);

		root_stage.addActor(_image2);
		root_stage.addActor(_image3);
		root_stage.addActor(_image);

		market_title_background = _market_item
				.createSprite("backgroundtitle");
		market_title = _market_item.createSprite("6");

		addStage(root_stage);
	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean change_stage) {
		super.setCamera(camera, change_stage);

		// The scroll group gets the same camera as the scene's stages.
		item_group.setCamera(camera);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// Every actor that registers this listener is cast to ButtonActor to read its unique_id.
		button_id = ((ButtonActor) actor).unique_id;

		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		// Ids above 10000 are filter toggles. For example, id 10003 shows type 3, and clicking it
		// again while type 3 is shown resets the filter to -1.
		if (button_id > 10000) {
			int new_show_type = button_id - 10000;
			if (new_show_type == show_type) {
				showWhat(-1);
			} else {
				showWhat(new_show_type);
			}
		} else if (button_id == Var.BUTTON_MARKET_BUY) { // buy
			int money_type;
			// Picks the currency from DataCenter.isMoneyPrice for item_index. The balance check
			// and the top-up route both follow that choice.
			if (DataCenter
					.isMoneyPrice(1, item_index)) {
				money_type = Var.X_COIN;
			} else {
				money_type = Var.X_DIAMOND;
			}
			if (ItemManager.getInstance().isEnough(money_type, DataDragon.dragon_price[item_index])) {
				// check for free nest
				if (DataDragon.getType(DataDragon.dragon_name[item_index]) >= 30) {
					int _result = DoodleHelper.getInstance().getGameScene().hasEnoughNest();
					
					if (_result == -3) {
						DialogWarning _dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
						_dialog.init(Var.WARN_NEST_IS_FULL, -1L);
						_dialog.setOnClickListener(this);
						leave_scene_listener.popDialog(_dialog, true);
						return;
					
					} else if (_result == -2) {
						// free nest not enough
						DialogWarning _dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
						_dialog.init(Var.WARN_NEST_NOT_ENOUGH, -1L);
						dialog_warn_type = Var.WARN_NEST_NOT_ENOUGH;
						_dialog.setOnClickListener(this);
						leave_scene_listener.popDialog(_dialog, true);
						return;
					} else if (_result == -1) {
						// already have
						DialogWarning _dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
						_dialog.init(Var.WARN_NO_NEST_ROOM, -1L);
						dialog_warn_type = Var.WARN_NO_NEST_ROOM;
						_dialog.setOnClickListener(this);
						leave_scene_listener.popDialog(_dialog, true);
						return;
					} else {
						// buy
						leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
						button_id = Var.BUTTON_BUILD_DRAGON;
						leave_scene = true;
						leave_alpha = 0.0f;
					}
				}
				
				// Starting the leave sets leave_alpha to 0. render calls leaveScene only once
				// leave_alpha equals 1, so the build action waits in button_id until then.
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				button_id = Var.BUTTON_BUILD_DRAGON;
				leave_scene = true;
				leave_alpha = 0.0f;
			} else {
				// Not enough of the currency, so the scene leaves toward the matching coin or
				// diamond purchase instead.
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);

				// buy money or diamond
				if (money_type == Var.X_COIN) {
					button_id = Var.BUTTON_UI_COIN;
				} else {
					button_id = Var.BUTTON_UI_DIAMOND;
				}
				leave_scene = true;
				leave_alpha = 0.0f;
			}
		} else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) { // cancel
			// Cancel closes both dialogs and keeps the scene open.
			leave_scene_listener.dismissDialog(Var.DIALOG_INFORMATION);
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
		} else if (button_id == Var.BUTTON_DIALOG_WARNING_OK) {
			// onClick del, do not process
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
		} else {
			// Any id not matched above, such as back, close or the diamond button, leaves with
			// that id unchanged. Confirm first turns dialog_warn_type into the follow-up id.
			if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
				// if ok click from dialog 3, buy coin and diamond
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_WARNING);
				
				if (dialog_warn_type == Var.WARN_COIN) {
					// no enough money, buy money
					button_id = Var.BUTTON_UI_COIN;
				} else if (dialog_warn_type == Var.WARN_DIAMOND) {
					// no enough diamond, buy diamond
					button_id = Var.BUTTON_UI_DIAMOND;
				} else if (dialog_warn_type == Var.WARN_NEST_NOT_ENOUGH) {
					// no enough nest, show nest information
					DoodleHelper.getInstance().getGameScene().setFocusItem(10);
					// Before closing, the game scene is focused on item 10, which the comment
					// above ties to nest information.
					button_id = Var.BUTTON_MARKET_CLOSE;
				} else if (dialog_warn_type == Var.WARN_NO_NEST_ROOM) {
					// already have, do not buy
					button_id = 98;
				}
			}
			// Each path through this branch starts leaving with whatever button_id now holds.
			leave_scene = true;
			leave_alpha = 0.0f;
		}
	}

	@Override
	public void onItemClick(int stage_unique_id, int index,
			ScrollHGroup.ItemObject select_item) {
		// Special offers open nothing. Others open the featured dialog with their dragon type and
		// true_index.
		MarketItemSprite sprite = (MarketItemSprite) select_item;

		if (!sprite.special) {
			DialogFeatured _dialog = (DialogFeatured) leave_scene_listener
					.getDialog(Var.DIALOG_FEATURED);

			_dialog.init(DataDragon.dragon_type[sprite.true_index],
					sprite.true_index);
			leave_scene_listener.popDialog(_dialog, true);
		}
	}

	@Override
	public boolean keyUp(int keycode) {
		// Keys are consumed without action while leaving, or while leave_alpha is above 0 outside
		// a leave, as it is right after show sets it to 1.
		if (leave_scene || (!leave_scene && leave_alpha > 0)) {
			return true;
		} else if (keycode == KeyEvent.KEYCODE_BACK) {
			// Back behaves like the back button and leaves through render.
			leave_scene = true;
			leave_alpha = 0.0f;
			button_id = Var.BUTTON_MARKET_BACK;
			return true;
		}
		return false;
	}

	@Override
	public void show() {
		// Refreshes both counters and resets the leave state, the title slide and the frame
		// counter, so the loading animation plays again on each show.
		text_button_money.setText(Formatter.format(ItemManager.getInstance().getMoney()));
		text_button_diamond.setText(Formatter.format(ItemManager.getInstance().getDiamond()));

		leave_scene = false;
		leave_alpha = 1.0f;
		title_pos = 0f;
		loading_frame_count = 0;
	}

	/**
	 * Recomputes lock state and visibility for every offer, sorts the list and rebuilds the scroll
	 * group from the visible offers only.
	 */
	public void showWhat(int type) {
		show_type = type;
		
		int game_level = ItemManager.getInstance().getLevelFromExperience();

		TextureAtlas _atlas1 = TextureAtlas
				.createTextureAtlas("market_item.pack");
		MarketItemSprite _item;
		int i, size = dragon_list.size();
		for (i = 0; i < size; i++) {
			_item = dragon_list.get(i);
			int _level;
			// Only indexes 0 to 93 are looked up in dragon_unlock_level. Any other index gets
			// level 0, so it is never locked.
			if (_item.true_index >= 0 && _item.true_index < 94) {
				_level = DataDragon.dragon_unlock_level[_item.true_index];
			} else {
				_level = 0;
			}

			// A locked offer loses its attribute icon in slot 2, ignores touches and records its
			// unlock level for the lock overlay.
			if (_level > game_level) {
				_item.setTextureRegion(2, null);
				_item.touchable = false;
				_item.lock_type = 1;
				_item.lock_level = _level;
			} else {
				// Unlocked offers that are not special get the icon "attrs" followed by the type
				// modulo 30. For example, type 33 uses "attrs3".
				if (!_item.special)
					_item.setTextureRegion(2, _atlas1
							.findRegion("attrs"
									+ (DataDragon.dragon_type[_item.true_index] % 30)));
				_item.touchable = true;
				_item.lock_type = -1;
			}

			if (_item.special) {
				// Special offers appear only under the negative filters -1 and -2.
				_item.visible = type < 0;
			} else {
				if (type == -2) {
					_item.visible = DataDragon.dragon_type[_item.true_index] >= 30;
				} else {
					_item.visible = (type == -1) ? true
							: (type == (DataDragon.dragon_type[_item.true_index] % 30));
				}
			}
		}
		// The sort runs before the rebuild, so the scroll group receives the offers in comparator
		// order.
		Collections.sort(dragon_list, comparator);

		item_group.clear();
		
		item_group.init();
		int index = 0;
		size = dragon_list.size();
		for (i = 0; i < size; i++) {
			_item = dragon_list.get(i);
			if (_item.visible) {
				if (index == 0) {
					// The first visible offer gets a left padding of 20 instead of 5, which leaves
					// a margin at the start of the row.
					_item.setPadding(20, 5, 5, 16);
				} else {
					_item.setPadding(5, 5, 5, 16);
				}
				index++;
				item_group.pushItem(_item);
			}
		}
	}

	/**
	 * Orders new offers before others, then by ascending sort_index. It returns -1 or 1 and never
	 * 0. For example, a new offer with sort_index 5 comes before an older one with sort_index 1.
	 */
	public static final class MarketComparator implements
			Comparator<MarketItemSprite> {

		@Override
		public int compare(MarketItemSprite lhs, MarketItemSprite rhs) {
			int state = -1;
			
			if (lhs._new && !rhs._new) {
				state = -1;
			} else if (rhs._new && !lhs._new) {
				state = 1;
			} else {
				if (lhs.sort_index < rhs.sort_index) {
					state = -1;
				} else {
					state = 1;
				}
			}
			return state;
		}
	}

	@Override
	public void resume() {
		// Unlike show, leaves the frame counter alone, so the loading animation is not replayed
		// and the labels are not refreshed.
		leave_scene = false;
		leave_alpha = 1.0f;
		title_pos = 0f;
	}

	@Override
	public void render(SpriteBatch batch) {
		// Frames 1 to 30 draw the loading animation. From frame 31 on the scene is drawn.
		if (++loading_frame_count < 31) {
			MarketLoading.getInstance().render(batch, camera, loading_frame_count, this);
		} else {
			// Setting the counter back to 31 keeps it from overflowing while staying past the
			// loading frames.
			if (loading_frame_count > 1000000000) loading_frame_count = 31;

			// remaining time of the four-hour featured period
			long left_time = 14400000L - (System.currentTimeMillis() - GamePreferences.getFeaturedTime());
			if (left_time <= 0) left_time = 0;
			else if (left_time > 86400000L) left_time = 14400000L;
			
			// The static flag limits the ready warning to one pop while it stays set, even though
			// this check runs on every frame.
			if (left_time == 0 && !DoodleHelper.entered_featured) {
				DoodleHelper.entered_featured = true;
				DialogWarning _dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
				_dialog.init(Var.WARN_FREE_RUFFLE_IS_READY, -1L);
				_dialog.setOnClickListener(this);
				leave_scene_listener.popDialog(_dialog, true);
			}
			
			// The countdown is passed in whole seconds. For example, 10800000 ms becomes 10800.
			text_button_money.setText(Formatter.formatTime(left_time / 1000));
			text_button_diamond.setText(Formatter.format(ItemManager.getInstance().getDiamond()));
			
			batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			batch.setProjectionMatrix(camera.combined);
	
			// The background is opaque, so blending is turned off for it and turned back on for
			// everything drawn after it.
			batch.disableBlending();
			batch.begin();
			batch.draw(background, 0, 0);
			batch.end();
			batch.enableBlending();
	
			// The title's y is 480 minus title_pos, so it slides down to y 412 at a title_pos of
			// 68.
			market_title_background.setPosition(265, 480 - title_pos);
			market_title.setPosition(265, 480 - title_pos);
	
			batch.begin();
			market_title_background.draw(batch);
			market_title.draw(batch);
			batch.end();
			
			super.render(batch);
			if (!leave_scene) {
				// While the scene is shown, the title moves in by 6 per frame up to 68. While
				// leaving, it moves out by 4 per frame down to 0.
				title_pos += 6;
				if (title_pos > 68) title_pos = 68;
			} else {
				title_pos -= 4;
				if (title_pos < 0) title_pos = 0;
				
				if (leave_alpha == 1) {
					// The build action passes the dragon name for item_index. Every other action
					// passes -1.
					if (button_id == Var.BUTTON_BUILD_DRAGON) {
						leave_scene_listener.leaveScene(button_id,
								DataDragon.dragon_name[item_index]);
					} else {
						leave_scene_listener.leaveScene(button_id, -1);
					}
				}
			}
		}
	}

	@Override
	public void dispose(Scene scene_next) {
		// The featured and ruffle atlas textures are always deactivated. The background and
		// market_item textures are deactivated only when the next scene is GameScene or
		// MarketScene.
		TextureAtlas _atlas = TextureAtlas.createTextureAtlas("market_featured.pack");
		ArrayList<Texture> texture_list = _atlas.getTextures();
		int i, size = texture_list.size();
		for (i = 0; i < size; i++) {
			texture_list.get(i).onDeactive();
		}
		
		_atlas = TextureAtlas.createTextureAtlas("ruffle.pack");
		texture_list = _atlas.getTextures();
		for (i = 0; i < texture_list.size(); i++) {
			texture_list.get(i).onDeactive();
		}

		if (scene_next instanceof GameScene || scene_next instanceof MarketScene) {
			background.onDeactive();

			_atlas = TextureAtlas.createTextureAtlas("market_item.pack");
			texture_list = _atlas.getTextures();
			for (i = 0; i < texture_list.size(); i++) {
				texture_list.get(i).onDeactive();
			}
		}
	}
}
