/*
 * Runs the decoration market screen. The constructor builds the fixed UI and fifteen decoration
 * items once. Each call to show() refreshes the items' new badge, lock state and tutorial
 * visibility from preferences and player level, then refills the scroll group. render() draws a
 * loading animation for the first thirty frames, then the background, the sliding title and the
 * stage. Tapping an item opens the information dialog, whose buttons call back into click().
 * click() and keyUp() only record button_id and set leave_scene, and render() later passes
 * button_id to the leave listener, so item_index and button_id must stay set until then.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Color;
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
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDecorate;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;

public class MarketDecorateScene extends Scene
	implements ScrollHGroup.OnItemClickListener, ClickListener{
	
	/**
	 * Tint applied to a button while it is pressed, the same value for all three channels.
	 */
	private static final float touch_rgb = 0.8f;
	
	/**
	 * Value written to the "dec" preference once new badges have been offered; show() offers them
	 * only while the stored value is below it.
	 */
	private static final int NEW_LEVEL = 1;
	
	/**
	 * Per-sort_index threshold for the new badge: an item is marked only while the stored "dec"
	 * value is below the entry at its sort_index, so the array needs an entry for each sort_index
	 * in use.
	 */
	private static final int[] _new = {
		0,0,0,0,
		0,0,0,0,
		0,0,0,0,
		0,0,0
	};
	
	/**
	 * All fifteen items in data order d0..d14, built once. show() decides which of them are pushed
	 * into item_group, so list position equals true_index and the DataDecorate index.
	 */
	private ArrayList<MarketItemSprite> decorate_list = new ArrayList<MarketItemSprite>();

	/**
	 * Pixels the title has slid down from the top edge, kept between 0 and 68; it is drawn at y =
	 * 480 - title_pos.
	 */
	private float title_pos;
	private Texture background;
	/**
	 * -1 means no tutorial; any other value makes show() hide every item except the one named
	 * target_dragon_name.
	 */
	private int current_tutorial_step = -1;
	private TutorialImage tutorial_image;

	private Stage root_stage;
	private ScrollHGroup item_group;
	private ImageActor diamond_actor;
	private ImageActor coin_actor;
	private ButtonActor button_back;
	private ButtonActor button_close;
	private Sprite market_title_background;
	private Sprite market_title;
	private BitmapFontButton text_button_money;
	private BitmapFontButton text_button_diamond;
	
	/**
	 * DataDecorate index of the item whose dialog was last opened, read by the buy path and by
	 * render() when it builds the "d" name.
	 */
	private int item_index;
	/**
	 * Id reported to the leave listener; click() may replace the pressed button's id with an
	 * outcome id, such as the build id or a top-up button id.
	 */
	private int button_id;
	private String target_dragon_name;
	/**
	 * Frames rendered since show(); values 1 to 30 play the loading animation.
	 */
	private int loading_frame_count;
	
	public MarketDecorateScene () {
		root_stage = new Stage(false,
				800, 480, false);
		
		background = TextureManager.getInstance().createTextureFromAsset("background_market_sec.jpg", Bitmap.Config.RGB_565);
		
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("market_item.pack");
		
		TextureRegion money_background = texture_atlas.findRegion("backgroundicon");
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR24");
		
		diamond_actor = new ImageActor(texture_atlas.findRegion("icondiamond"));
		diamond_actor.setPosition(233, 24);
		
		// The starting text is replaced with the player's balance in show().
		text_button_diamond = new BitmapFontButton(money_background, bitmap_font, "100", BitmapFont.HAlignment.LEFT);
		text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
		text_button_diamond.setOnClickListener(this);
		text_button_diamond.setPosition(250, 22);
		text_button_diamond.setMaxWidth(103);
		text_button_diamond.setOffset(32, 31);
		root_stage.addActor(text_button_diamond);
		
		coin_actor = new ImageActor(texture_atlas.findRegion("iconcoin"));
		coin_actor.setPosition(31, 22);
		
		text_button_money = new BitmapFontButton(money_background, bitmap_font, "100", BitmapFont.HAlignment.LEFT);
		text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_money.unique_id = Var.BUTTON_UI_COIN;
		text_button_money.setOnClickListener(this);
		text_button_money.setPosition(40, 22);
		text_button_money.setMaxWidth(103);
		text_button_money.setOffset(35, 31);
		root_stage.addActor(text_button_money);
		
		// The icons are added after their buttons, and a stage draws actors in the order they were
		// added, so each icon sits over its button background.
		root_stage.addActor(coin_actor);
		root_stage.addActor(diamond_actor);

		item_group = new ScrollHGroup(null, 3);
		item_group.setBound(0, 80, 800, 320);

		item_group.setOnItemClickListener(this);
		
		money_background = texture_atlas.findRegion("coinbk");
		TextureRegion iconcoin = texture_atlas.findRegion("iconcoin");
		TextureRegion icondiamond = texture_atlas.findRegion("icondiamond");

		NinePatchActor item_background = new NinePatchActor(
				texture_atlas.createPatch("background"), 192, 238);

		TextureRegion locked_region = texture_atlas.findRegion("locked");
		
		TextureAtlas decorate_texture_atlas =
			TextureAtlas.createTextureAtlas("market_decorate.pack");
		
		bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR24");
		BitmapFont bitmap_font2 = Textures.getInstance().getBitmapFont("font24");
		
		float[] text_offset_x = { 105, 96 };
		float[] text_offset_y = { 275, 216};
		BitmapFont.HAlignment[] text_align = { BitmapFont.HAlignment.CENTER, BitmapFont.HAlignment.CENTER};
		BitmapFont[] text_font = {bitmap_font, bitmap_font2};
		
		decorate_list.clear();
		// One item per decoration, named d0..d14 to match the sprite names in
		// market_decorate.pack; items are only created here and are added to item_group later by
		// show().
		for (int i = 0; i < 15; ++i) {
			String name = "d" + i;
			
			Sprite progress_sprite =
				decorate_texture_atlas.createSprite(name);
			
			TextureRegion[] bottom = new TextureRegion[2];
			float[] offset_x = new float[2];
			float[] offset_y = new float[2];

			// Each bottom strip is the coin background plus a coin or diamond icon, chosen by
			// decorate_is_money, and each icon has its own offsets.
			bottom[0] = money_background;
			offset_x[0] = 4;
			offset_y[0] = 250;
			
			if (DataDecorate.decorate_is_money[i]) {
				bottom[1] = iconcoin;
				offset_x[1] = -5;
				offset_y[1] = 243;
			} else {
				bottom[1] = icondiamond;
				offset_x[1] = -12;
				offset_y[1] = 246;
			}
			
			MarketItemSprite decorate = new MarketItemSprite(
					item_background,
					bottom,
					offset_x,
					offset_y,
					progress_sprite,
					0,
					-10,
					new CharSequence[]{Formatter.format(DataDecorate.decorate_price[i]), DataDecorate.decorate_xname[i]},
					text_font,
					text_align,
					text_offset_x,
					text_offset_y
					);
			decorate.lock_region = locked_region;
			decorate.lock_bitmap = bitmap_font2;
			decorate.lock_offset_x = 133;
			decorate.lock_offset_y = 15;
			decorate.lock_text_offset_x = 42;
			decorate.lock_text_offset_y = 60;
			// true_index keeps the data index after filtering, because an item's position in
			// item_group shifts when tutorial mode hides items.
			decorate.true_index = i;
			decorate.setTextScale(new float[]{-1, 0.8f});
			decorate.name = name;
			decorate.setWidthAndHeight(200, 260);
			decorate_list.add(decorate);
		}

		root_stage.addActor(item_group);

		TextureRegion back_button = texture_atlas.findRegion("back");
		button_back = new ButtonActor(back_button);
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_back.setOnClickListener(this);
		button_back.unique_id = Var.BUTTON_MARKET_BACK;
		// Puts the button's top 10 px below the top of the 480 px stage, whatever the region
		// height.
		button_back.setPosition(10, 470 - back_button.getRegionHeight());

		back_button = texture_atlas.findRegion("close");
		button_close = new ButtonActor(back_button);
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
		// Mirrors the back button: 10 px in from the right edge of the 800 px stage and 10 px from
		// the top.
		button_close.setPosition(790 - back_button.getRegionWidth(),
				470 - back_button.getRegionHeight());
		root_stage.addActor(button_back);
		root_stage.addActor(button_close);

		ImageActor leaf_left_top = new ImageActor(
				texture_atlas.findRegion("y1"));
		ImageActor leaf_right_bottom = new ImageActor(
				texture_atlas.findRegion("y2"));
		ImageActor leaf_right_top = new ImageActor(
				texture_atlas.findRegion("y3"));

		leaf_left_top.setPosition(606.5f, 0);
		leaf_right_bottom.setPosition(752, 216.5f);
		leaf_right_top.setPosition(0, 353.5f);

		root_stage.addActor(leaf_left_top);
		root_stage.addActor(leaf_right_bottom);
		root_stage.addActor(leaf_right_top);

		market_title_background = texture_atlas.createSprite("backgroundtitle");
		market_title = texture_atlas.createSprite("3");
		
		addStage(root_stage);
	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean call_method) {
		super.setCamera(camera, call_method);
		// The new camera is passed on to the scroll group as well as to the base scene.
		item_group.setCamera(camera);
	}

	@Override
	public void click(Actor actor, float stage_x, float stage_y) {
		// The click sound plays for every button, including those in the dialogs.
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		button_id = ((ButtonActor) actor).unique_id;
		if (button_id == Var.BUTTON_MARKET_BUY) {
			// 1 = coin, 2 = diamond
			int price_type;
			// The currency comes from DataCenter for category 3 and the item's index, and the same
			// currency decides which top-up id is used when the balance is short.
			if (DataCenter.isMoneyPrice(3, item_index)) {
				price_type = Var.X_COIN;
			} else {
				price_type = Var.X_DIAMOND;
			}
			// With enough funds the dialog closes and the scene leaves with BUTTON_BUILD_DECORATE,
			// which render() turns into "d" + item_index. Otherwise it leaves with the same id as
			// the top coin or diamond button for that currency.
			if (ItemManager.getInstance().isEnough(price_type, DataDecorate.decorate_price[item_index])) {
				
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				button_id = Var.BUTTON_BUILD_DECORATE;
				leave_scene = true;
				leave_alpha = 0;
			} else {
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				if (price_type == Var.X_COIN) {
					button_id = Var.BUTTON_UI_COIN;
				} else {
					button_id = Var.BUTTON_UI_DIAMOND;
				}
				leave_scene = true;
				leave_alpha = 0;
			}
		} else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL){
			leave_scene_listener.dismissDialog(Var.DIALOG_INFORMATION);
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
		} else {
			// Confirm closes both dialogs immediately and leaves with id 109; any other button
			// leaves with its own id.
			if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_WARNING);
				button_id = 109;
			}
			leave_scene = true;
			leave_alpha = 0;
		}
	}

	@Override
	public void onItemClick(int unique_id, int index, ScrollHGroup.ItemObject item) {
		// Uses true_index rather than the position index, since hidden tutorial items make the two
		// differ. For example, in tutorial mode with only d7 shown, index is 0 while true_index is
		// 7.
		item_index = ((MarketItemSprite)item).true_index;
		// Reuses the information dialog held by the listener and fills it with this item's sprite
		// and index. This scene becomes the dialog's click listener, so its buttons arrive in
		// click().
		DialogInformation dialog = (DialogInformation) leave_scene_listener
				.getDialog(Var.DIALOG_INFORMATION);
		dialog.init(99,
				TextureAtlas.createTextureAtlas("market_decorate.pack").createSprite(item.name), item_index, 0);
		dialog.setOnClickListener(this);
		leave_scene_listener.popDialog(dialog, true);
		dialog.setTutorialImage(false);
	}
	
	@Override
	public boolean keyUp(int keyCode) {
		// keys are swallowed while the scene is fading in or out
		if (leave_scene || leave_alpha > 0) {
			return true;
		}
		// 4 is Android's back key code; it leaves the same way the back button does.
		if (keyCode == 4) {
			leave_scene = true;
			leave_alpha = 0;
			button_id = Var.BUTTON_MARKET_BACK;
			return true;
		}

		return false;
	}
	
	@Override
	public void show() {
		// In tutorial mode "dec" is stored as NEW_LEVEL straight away, which also keeps badges
		// from being offered on later visits.
		int new_level = GamePreferences.getNewShow("dec");
		if (current_tutorial_step != -1) {
			GamePreferences.setNewShow("dec", NEW_LEVEL);
			new_level = NEW_LEVEL;
		}
		boolean new_tip = false;
		// Badges are offered only outside the tutorial and only while the stored value is below
		// NEW_LEVEL; the value is then saved, so they appear on a single visit.
		if (current_tutorial_step == -1) {
			if (new_level < NEW_LEVEL) {
				new_tip = true;
			}
		}
		
		if (new_tip) {
			GamePreferences.setNewShow("dec", NEW_LEVEL);
		}
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("market_item.pack");
		TextureRegion new_region = texture_atlas.findRegion("new");
		
		int current_level = ItemManager.getInstance().getLevelFromExperience();
		for (int i =0;i < 15;++i) {
			MarketItemSprite decorate = decorate_list.get(i);
			if (new_tip && decorate.special == false &&
					new_level < _new[decorate.sort_index]) {
				decorate._new = true;
				decorate._new_region = new_region;
			} else {
				decorate._new = false;
				decorate._new_region = null;
			}
			int unlock_level = DataDecorate.decorate_unlock_level[i];
			// An item unlocks once the player's level reaches its unlock level. At level 3 an item
			// with unlock level 5 gets touchable false, lock_type 1 and lock_level 5; at level 5
			// it gets touchable true and lock_type -1.
			if (unlock_level <= current_level) {
				decorate.touchable = true;
				decorate.lock_type = -1;
			} else {
				decorate.touchable = false;
				decorate.lock_level = unlock_level;
				decorate.lock_type = 1;
			}
			// In tutorial mode target_dragon_name must be set, since it is compared against each
			// item's name.
			decorate.visible = current_tutorial_step == -1 ? true : target_dragon_name.equals(decorate.name);
		}
		int tutorial_image_index = -1;
		// The group is emptied and rebuilt on each show, so the visible set and the padding follow
		// the current tutorial state.
		item_group.clear();
		item_group.init();
		int total_count = 0;
		for (int i = 0; i < 15; ++i) {
			MarketItemSprite market_item = decorate_list.get(i);
			if (market_item.visible) {
				// Padding depends on the count of visible items, so whichever item appears first
				// gets the wider 20 px left margin.
				if (total_count == 0) {
					market_item.setPadding(20, 5, 5, 16);
				} else {
					market_item.setPadding(5, 5, 5, 16);
				}
				// Records the target's position among visible items, which is the index item_group
				// uses.
				if (tutorial_image != null && market_item.name.equals(target_dragon_name)) {
					tutorial_image_index = total_count;
				}
				++total_count;
				item_group.pushItem(market_item);
			}
		}
		// Scrolls the group so the target item starts 10 px from the left edge; an item at x 420
		// gives a relative x of -410.
		if (tutorial_image_index != -1 && item_group.getTotalCount() > tutorial_image_index && tutorial_image != null) {
			float item_x = item_group.getItem(tutorial_image_index).x;
			item_group.setRelativeX(-item_x+10);
			// the last item gets the bubble on its other side
			if (tutorial_image_index != 0 && tutorial_image_index == (item_group.getTotalCount() - 1)) {
				tutorial_image.setOffsets(1, item_group, item_x - 20, 180, 20);
			} else {
				// Otherwise the bubble is offset 170 px to the right of the item's x.
				tutorial_image.setOffsets(0, item_group, item_x + 170, 180, 20);
			}
		}

		text_button_money.setText(Formatter.format(ItemManager.getInstance().getMoney()));
		text_button_diamond.setText(Formatter.format(ItemManager.getInstance().getDiamond()));
		
		// Resets the leave state and both counters, so each visit replays the loading animation
		// and the title slide from the start.
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
		loading_frame_count = 0;
	}
	
	/**
	 * A non-null name turns tutorial mode on, creating the tutorial image once and adding it to
	 * the stage; null detaches and removes it. show() reads the name, so this must come before
	 * show().
	 */
	public void setTutorial(String target_dragon_name) {
		if (target_dragon_name != null) {
			if (tutorial_image == null) {
				Sprite tutorial_sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(tutorial_sprite);
				root_stage.addActor(tutorial_image);
			}
			this.target_dragon_name = target_dragon_name;
		} else {
			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
			}
			tutorial_image = null;
		}
	}

	@Override
	public void resume() {
		// Unlike show(), this keeps loading_frame_count, so the loading animation is not replayed.
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}

	@Override
	public void dispose(Scene scene) {

		// The decoration atlas is always deactivated here. The background and market_item.pack are
		// deactivated only when the next scene is GameScene or MarketScene and otherwise stay
		// active; MarketDesignScene loads the same two assets by name.
		ArrayList<Texture> texture_list =
			TextureAtlas.createTextureAtlas("market_decorate.pack").getTextures();
		int size = texture_list.size();
		for (int i = 0; i < size; ++i) {
			texture_list.get(i).onDeactive();
		}
		if (scene instanceof GameScene || scene instanceof MarketScene) {
			background.onDeactive();
			
			texture_list =
				TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			size = texture_list.size();
			for (int i = 0; i < size; ++i) {
				texture_list.get(i).onDeactive();
			}
		}
	}

	@Override
	public void render(SpriteBatch sprite_batch) {
		++loading_frame_count;
		// Frames 1 to 30 draw only the loading animation; the scene itself starts drawing on frame
		// 31.
		if (loading_frame_count < 31) {
			
			MarketLoading.getInstance().render(sprite_batch, camera, loading_frame_count, this);
		} else {
			// Pulls the counter back to 31 long before int overflow, so it stays on this branch.
			if (loading_frame_count > 1000000000) {
				loading_frame_count = 31;
			}
			sprite_batch.setProjectionMatrix(camera.combined);
			sprite_batch.setColor(Color.WHITE);
			// The opaque background is drawn with blending off, then blending is turned back on
			// for the title and the stage.
			sprite_batch.disableBlending();
			sprite_batch.begin();
			sprite_batch.draw(background, 0, 0);
			sprite_batch.end();
			sprite_batch.enableBlending();

			market_title_background.setPosition(265, 480 - title_pos);
			market_title.setPosition(265, 480 - title_pos);

			sprite_batch.begin();
			market_title_background.draw(sprite_batch);
			market_title.draw(sprite_batch);
			sprite_batch.end();

			super.render(sprite_batch);
			// The title slides down 6 px a frame until 68, reached on the 12th frame. When leaving
			// it slides back up 4 px a frame, taking 17 frames from 68 to 0.
			if (leave_scene == false) {
				title_pos += 6;
				if (title_pos > 68) {
					title_pos = 68;
				}
			} else {
				title_pos -= 4;
				if (title_pos < 0) {
					title_pos = 0;
				}
				// The listener is told only on a frame where leave_alpha is exactly 1; click() and
				// keyUp() set it to 0 when leaving. A build passes the decoration name, so
				// item_index 4 gives "d4"; other ids pass -1.
				if (leave_alpha == 1) {
					if (button_id == Var.BUTTON_BUILD_DECORATE) {
						leave_scene_listener.leaveScene(button_id, "d" + item_index);
					} else {
						leave_scene_listener.leaveScene(button_id, -1);
					}
					// Tutorial mode ends with the leave, detaching and removing the tutorial
					// image.
					setTutorial(null);
				}
			}
		}
	}
}
