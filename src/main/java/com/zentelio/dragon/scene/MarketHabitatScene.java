/*
 * Runs the habitat market screen, which lists 25 habitat cards in a horizontal scroll group under
 * a coin and diamond bar and between back and close buttons. The constructor builds every card
 * once, and showWhat filters, sorts and lays them out each time the market opens. Tapping a card
 * opens the information dialog with this scene as its click listener, so its buy and cancel
 * buttons come back to click. Each way out stores an id in button_id and sets leave_scene; render
 * slides the title out and calls leaveScene once leave_alpha is back at 1. Tutorial steps arrive
 * through tutorialStepChanged or setTutorial, and they narrow showWhat to one target habitat and
 * point an arrow at it.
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
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataHabitat;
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
import java.util.Collections;

public class MarketHabitatScene extends Scene implements ScrollHGroup.OnItemClickListener, ClickListener,
		DoodleHelper.TutorialStepListener {

	/**
	 * Factor passed as the red, green and blue touch colour to every button here.
	 */
	private static final float touch_rgb = 0.8f;

	// new
	private static final int NEW_LEVEL = 1;
	/**
	 * Threshold per display position: in showWhat a card at sort position p gets the new badge
	 * only if the saved "hab" level is below _new[p].
	 */
	private static final int _new[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Maps display position to habitat data index, one entry for each of the 25 positions; for
	 * example, position 2 builds habitat 10.
	 */
	public static final int instu_col[] = { 0, 1, 10, 11, 6, 7, 8, 9, 12, 13, 4, 5, 2, 3, 14, 15, 18, 19, 16, 17, 20, 23, 24, 21, 22 };
	/**
	 * Built once in the constructor; showWhat re-sorts it in place and pushes the visible cards
	 * into item_group.
	 */
	private ArrayList<MarketItemSprite> habitat_list = new ArrayList<MarketItemSprite>();

	private MarketDragonScene.MarketComparator comparator = new MarketDragonScene.MarketComparator();

	/**
	 * -1 means no tutorial is running; set by tutorialStepChanged and forced back to -1 by
	 * showWhat when there is no target name.
	 */
	private int current_tutorial_step = -1;

	/**
	 * Every fixed coordinate in this class assumes this 800 by 480 stage.
	 */
	private Stage root_stage = new Stage(false, 800, 480, false);

	private Texture background;

	private ImageActor diamond_actor;
	private BitmapFontButton text_button_diamond;
	private ImageActor coin_actor;
	private BitmapFontButton text_button_money;

	private ScrollHGroup item_group;

	private ButtonActor button_back;
	private ButtonActor button_close;

	private Sprite market_title_background;
	private Sprite market_title;

	/**
	 * How far the title has slid down from the top edge, kept between 0 and 68 by render.
	 */
	private float title_pos;

	public MarketHabitatScene() {
		background = TextureManager.getInstance().createTextureFromAsset("background_market_sec.jpg", Bitmap.Config.RGB_565);

		TextureAtlas item_atlas = TextureAtlas.createTextureAtlas("market_item.pack");

		TextureRegion region_icon_diamond = item_atlas.findRegion("backgroundicon");

		BitmapFont font_button_4 = Textures.getInstance().getBitmapFont("BRLNSR24");
		this.diamond_actor = new ImageActor(item_atlas.findRegion("icondiamond"));
		this.diamond_actor.setPosition(233, 24);
		this.text_button_diamond = new BitmapFontButton(region_icon_diamond, font_button_4, "100",
				BitmapFont.HAlignment.LEFT);
		this.text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		this.text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
		this.text_button_diamond.setOnClickListener(this);
		this.text_button_diamond.setPosition(250, 22);
		this.text_button_diamond.setMaxWidth(103);
		this.text_button_diamond.setOffset(32, 31);
		this.root_stage.addActor(this.text_button_diamond);

		this.coin_actor = new ImageActor(item_atlas.findRegion("iconcoin"));
		this.coin_actor.setPosition(31, 22);
		this.text_button_money = new BitmapFontButton(region_icon_diamond, font_button_4, "100",
				BitmapFont.HAlignment.LEFT);
		this.text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		this.text_button_money.unique_id = Var.BUTTON_UI_COIN;
		this.text_button_money.setOnClickListener(this);
		this.text_button_money.setPosition(40, 22);
		this.text_button_money.setMaxWidth(103);
		this.text_button_money.setOffset(35, 31);
		this.root_stage.addActor(this.text_button_money);

		this.root_stage.addActor(this.coin_actor);
		this.root_stage.addActor(this.diamond_actor);

		// The list band runs from y 80 to 400, between the currency bar and the title.
		this.item_group = new ScrollHGroup(null, 4);
		this.item_group.setBound(0, 80, 800, 320);
		this.item_group.setOnItemClickListener(this);

		TextureRegion bg_coin = item_atlas.findRegion("coinbk");
		TextureRegion icon_coin = item_atlas.findRegion("iconcoin");

		TextureRegion lock_region = item_atlas.findRegion("locked");

		// One nine patch background is shared by all cards.
		NinePatchActor bg_nine_actor = new NinePatchActor(item_atlas.createPatch("background"),
				192, 238);

		// Positions of the three card regions: coin background, coin icon and attribute icon,
		// which are tmp[0] to tmp[2].
		float[] pos_x_1 = new float[] { 4f, -5f, 150 };
		float[] pos_y_1 = new float[] { 250, 243, 20 };
		BitmapFont bmp_price = Textures.getInstance().getBitmapFont("BRLNSR24");
		BitmapFont bmp_level = Textures.getInstance().getBitmapFont("font24");

		TextureAtlas temp_atlas = TextureAtlas.createTextureAtlas("market_habitat.pack");

		// These arrays line up with the three card texts: slot 0 is the count (replaced in
		// showWhat by current/max), slot 1 the price and slot 2 the display name.
		float text_offset_x[] = { 20, 105, 97 };
		float text_offset_y[] = { 39, 275, 216 };
		BitmapFont.HAlignment align[] = { BitmapFont.HAlignment.LEFT, BitmapFont.HAlignment.CENTER,
				BitmapFont.HAlignment.CENTER };
		BitmapFont[] bmp = { bmp_price, bmp_price, bmp_level };

		for (int ii = 0; ii < 25; ii++) {
			int i = instu_col[ii];
			String name = DataHabitat.habitat_name[i];
			TextureRegion[] tmp = new TextureRegion[3];
			tmp[0] = bg_coin;
			tmp[1] = icon_coin;
			// Integer division pairs habitats on one attribute icon, so 10 and 11 both get
			// "attrs5". Habitats 0 and 1 get none here; showWhat sets slot 2 for every card.
			if (i / 2 > 0) {
				tmp[2] = item_atlas.findRegion("attrs" + i / 2);
			}
			MarketItemSprite item = new MarketItemSprite(bg_nine_actor,
					tmp,
					pos_x_1, pos_y_1,
					temp_atlas.createSprite(name),
					0,
					-5,
					new CharSequence[] {
							"15/19",
							Formatter.format(DataHabitat.habitat_price[i]),
							DataHabitat.habitat_xname[i] }, bmp, align,
					text_offset_x, text_offset_y);

			item.lock_region = lock_region;
			item.lock_bitmap = bmp_level;
			item.lock_offset_x = 133;
			item.lock_offset_y = 15;
			item.lock_text_offset_x = 42;
			item.lock_text_offset_y = 60;

			item.setTextColor(Color.BLACK);
			// true_index indexes DataHabitat arrays; sort_index keeps the display position, since
			// sorting habitat_list later changes list order.
			item.true_index = i;
			item.sort_index = ii;
			item.name = name;
			item.setWidthAndHeight(200, 260);
			habitat_list.add(item);
		}

		this.root_stage.addActor(this.item_group);
		TextureRegion tmp_region;
		tmp_region = item_atlas.findRegion("back");
		this.button_back = new ButtonActor(tmp_region);
		this.button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		this.button_back.setOnClickListener(this);
		this.button_back.unique_id = Var.BUTTON_MARKET_BACK;
		// Top edge sits 10 pixels below the 480 stage top whatever the region height.
		this.button_back.setPosition(10, 470 - tmp_region.getRegionHeight());

		tmp_region = item_atlas.findRegion("close");
		this.button_close = new ButtonActor(tmp_region);
		this.button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		this.button_close.setOnClickListener(this);
		this.button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
		this.button_close.setPosition(790 - tmp_region.getRegionWidth(),
				470 - tmp_region.getRegionHeight());

		this.root_stage.addActor(this.button_back);
		this.root_stage.addActor(this.button_close);

		ImageActor y1, y2, y3;
		y1 = new ImageActor(item_atlas.findRegion("y1"));
		y2 = new ImageActor(item_atlas.findRegion("y2"));
		y3 = new ImageActor(item_atlas.findRegion("y3"));
		y1.setPosition(606.5f, 0);
		y2.setPosition(752, 216.5f);
		y3.setPosition(0, 353.5f);
		this.root_stage.addActor(y1);
		this.root_stage.addActor(y2);
		this.root_stage.addActor(y3);

		market_title_background = item_atlas.createSprite("backgroundtitle");
		market_title = item_atlas.createSprite("1");

		addStage(this.root_stage);

	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean change_stage) {
		super.setCamera(camera, change_stage);
		item_group.setCamera(camera);
	}
	
	/**
	 * Remembers which action started the exit; render reads it once the exit completes.
	 */
	private int button_id;
	/**
	 * True data index of the last tapped card, used for the price check and the name passed to
	 * leaveScene.
	 */
	private int item_index;

	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		// The cast requires every actor routed to this listener to be a ButtonActor.
		button_id = ((ButtonActor) actor).unique_id;
		if (button_id == Var.BUTTON_MARKET_BUY) {
			// purchase
			if (ItemManager.getInstance().isEnough(Var.X_COIN, DataHabitat.habitat_price[item_index])) {
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				button_id = Var.BUTTON_BUILD_HABITAT;
				leave_scene = true;
				// Zeroing leave_alpha with leave_scene set starts the exit; render waits for
				// leave_alpha to reach 1 before leaving.
				leave_alpha = 0;
			} else {
				// not enough, go to the diamond market
				leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
				button_id = Var.BUTTON_UI_COIN;
				leave_scene = true;
				leave_alpha = 0;
			}
		} else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
			// information
			leave_scene_listener.dismissDialog(Var.DIALOG_INFORMATION);
			// Cancel only closes the dialogs and leaves the market open.
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
		} else {
			// back or close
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
	public void onItemClick(int stage_unique_id, int index, ScrollHGroup.ItemObject item) {
		MarketItemSprite market_item = (MarketItemSprite) item;
		item_index = market_item.true_index;
		TextureAtlas item_atlas = TextureAtlas.createTextureAtlas("market_habitat.pack");
		DialogInformation dialog_information = (DialogInformation) leave_scene_listener.getDialog(Var.DIALOG_INFORMATION);
		dialog_information.init(97, item_atlas.createSprite(item.name),
				item_index, 0);
		dialog_information.setOnClickListener(this);
		leave_scene_listener.popDialog(dialog_information, true);
		
		// The dialog shows its own tutorial pointer whenever a tutorial step is active.
		if (current_tutorial_step != -1){
			dialog_information.setTutorialImage(true);
		}else{
			dialog_information.setTutorialImage(false);
		}
	}

	@Override
	public boolean keyUp(int keycode) {
		// Keys are swallowed during an exit so a second press cannot restart it or overwrite
		// button_id.
		if (leave_scene || leave_alpha > 0) {
			return true;
		}

		// This key starts the same exit as the back button; all other keys are passed on
		// unhandled.
		if (keycode == 4) {
			leave_scene = true;
			leave_alpha = 0;
			button_id = Var.BUTTON_MARKET_BACK;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void show() {
		text_button_money.setText(Formatter.format((ItemManager.getInstance().getMoney())));
		text_button_diamond.setText(Formatter.format((ItemManager.getInstance().getDiamond())));
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
		loading_frame_count = 0;
	}

	/**
	 * type -1 shows every habitat, and any other value shows habitats whose habitat_type matches;
	 * during a tutorial only the target habitat shows.
	 */
	public void showWhat(int type) {

		int game_level = ItemManager.getInstance().getLevelFromExperience();
		int habitat_count = DoodleHelper.getInstance().getGameScene().habitat_count;
		int habitat_max_count = DataCenter.getMaxHabitatCountOnLevel(game_level);

		item_group.clear();
		item_group.init();

		TextureAtlas item_atlas = TextureAtlas.createTextureAtlas("market_item.pack");

		// if tutorial , reset
		if (target_habitat_name == null || target_habitat_name.equals("")) {
			current_tutorial_step = -1;
		}

		boolean need_to_new = false;
		int sp_level = GamePreferences.getNewShow("hab");
		// The badge shows only while the saved level is below NEW_LEVEL, and the level is saved
		// right away, so the badge appears on one visit only.
		need_to_new = sp_level < NEW_LEVEL;
		// During a tutorial the badge is marked as seen and is not shown.
		if (current_tutorial_step != -1) {
			sp_level = NEW_LEVEL;
			GamePreferences.setNewShow("hab", sp_level);
		}
		if (current_tutorial_step != -1) {
			need_to_new = false;
		}
		if (need_to_new) {
			GamePreferences.setNewShow("hab", NEW_LEVEL);
		}

		TextureRegion region_new = item_atlas.findRegion("new");

		int c = habitat_list.size();
		for (int i = 0; i < c; i++) {
			MarketItemSprite item = habitat_list.get(i);
			if (need_to_new == true && !item.special && sp_level < _new[item.sort_index]) {
				item._new = true;
				item._new_region = region_new;
			} else {
				item._new = false;
				item._new_region = null;
			}
			// lock
			if (habitat_count >= habitat_max_count) {
				item.setTextureRegion(2, item_atlas.findRegion("attrs" + item.true_index / 2));
				item.setTextContent(0, habitat_count + "/" + habitat_max_count);
				item.touchable = false;
				item.lock_type = 2;
			} else {
				item.setTextureRegion(2, item_atlas.findRegion("attrs" + item.true_index / 2));
				item.setTextContent(0, habitat_count + "/" + habitat_max_count);
				item.touchable = true;
				item.lock_type = -1;
			}
			
			item.visible = current_tutorial_step == -1 ? (type == -1 ? true : DataHabitat.habitat_type[item.true_index] == type) :
					item.name.equals(target_habitat_name);
		}
		

		// Sorting happens before layout, so the push order follows the comparator.
		Collections.sort(habitat_list, comparator);

		int index = -1;
		int x_count = 0;
		c = habitat_list.size();
		for (int i = 0; i < c; i++) {
			MarketItemSprite item = habitat_list.get(i);
			if (!item.visible) {
				continue;
			}
			// The first visible card gets a 20 pixel left margin and the rest 5.
			if (x_count == 0) {
				item.setPadding(20, 5, 5, 16);
			} else {
				item.setPadding(5, 5, 5, 16);
			}
			// index counts only visible cards, matching the pushItem order, so getItem(index)
			// finds the target.
			if (tutorial_image != null && ( item.name.equals(target_habitat_name)) ) {
				index = x_count;
			}
			x_count++;
			item_group.pushItem(item);
		}

		if (index != -1 && item_group.getTotalCount() > index && tutorial_image != null) {
			float xx = item_group.getItem(index).x;
			// Scrolls the target to 10 pixels from the left; a card at x 410 gives a relative x of
			// -400.
			item_group.setRelativeX(-xx + 10);
			// The arrow goes on the left of the last card when there is more than one; otherwise
			// it goes 170 pixels to the right of the card's x.
			if (index != 0 && index == item_group.getTotalCount() - 1) {
				tutorial_image.setOffsets(1, item_group, xx - 20, 180, 20);
			} else {
				tutorial_image.setOffsets(0, item_group, xx + 170, 180, 20);
			}
		}

	}

	private TutorialImage tutorial_image;

	/**
	 * A name creates the pointer once and sets the target; null removes the pointer. Call it
	 * before showWhat for the layout to use it.
	 */
	public void setTutorial(String dragon_name) {

		if (dragon_name != null) {
			if (tutorial_image == null) {
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(sprite);

				root_stage.addActor(tutorial_image);

			}
			target_habitat_name = dragon_name;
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
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}

	private int loading_frame_count;

	@Override
	public void dispose(Scene scene_next) {

		// 取消加载自己的图片
		ArrayList<Texture> tet = TextureAtlas.createTextureAtlas("market_habitat.pack")
				.getTextures();
		int c = tet.size();
		int i = 0;
		// The habitat atlas is deactivated on every exit.
		for (i = 0; i < c; i++) {
			Texture t = tet.get(i);
			t.onDeactive();
		}
		// The shared item atlas and the background are deactivated only when the next scene is
		// GameScene or MarketScene.
		if (scene_next instanceof GameScene || scene_next instanceof MarketScene) {
			background.onDeactive();
			// 取消加载主场景的图片
			tet = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			c = tet.size();
			for (i = 0; i < c; i++) {
				Texture t = tet.get(i);
				t.onDeactive();
			}
		}
	}

	@Override
	public void render(SpriteBatch sprite_batch) {
		loading_frame_count++;
		// Frames 1 to 30 draw only the loading screen.
		if (loading_frame_count < 31) {
			MarketLoading.getInstance().render(sprite_batch, camera, loading_frame_count, this);
		} else {
			// Wrapping back to 31 avoids int overflow while staying past the loading frames.
			if (loading_frame_count > 1000000000) {
				loading_frame_count = 31;
			}
			sprite_batch.setColor(1, 1, 1, 1);
			sprite_batch.setProjectionMatrix(camera.combined);
			// The background is an RGB_565 image with no alpha, so blending is off while it is
			// drawn.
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
			if (!leave_scene) {
				// The title slides in 6 pixels a frame, settling at 68 after 12 frames, and slides
				// out 4 pixels a frame.
				title_pos += 6;
				if (title_pos > 68) {
					title_pos = 68;
				}
			} else {
				title_pos -= 4;
				if (title_pos < 0) {
					title_pos = 0;
				}
				// Since click zeroed leave_alpha, leaveScene runs only after it has climbed back
				// to 1.
				if (leave_alpha == 1) {
					if (button_id == Var.BUTTON_BUILD_HABITAT) {
						// Build, back and close report tutorial values 1, -1 and -2; only build
						// passes a habitat name.
						DoodleHelper.getInstance().setTutorialStep(0, 1);
						leave_scene_listener.leaveScene(button_id,
								DataHabitat.habitat_name[item_index]);
					} else {
						if (button_id == Var.BUTTON_MARKET_BACK) {
							DoodleHelper.getInstance().setTutorialStep(0, -1);
						} else if (button_id == Var.BUTTON_MARKET_CLOSE) {
							DoodleHelper.getInstance().setTutorialStep(0, -2);
						}
						leave_scene_listener.leaveScene(button_id, -1);
					}
					// Once the tutorial has ended, the pointer is dropped from the stage.
					if (DoodleHelper.getInstance().getTutorialStep() == -1) {
						setTutorial(null);
					}
				}
			}
		}
	}

	private String target_habitat_name;

	@Override
	public void tutorialStepChanged(int step) {
		// Any step other than -1 shows the pointer and disables the currency buttons so the
		// tutorial cannot be left that way; -1 undoes both.
		current_tutorial_step = step;
		if (step == -1) {
			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
			}
			text_button_diamond.touchable = true;
			text_button_money.touchable = true;
			tutorial_image = null;
		} else {
			if (tutorial_image == null) {
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(sprite);
				root_stage.addActor(tutorial_image);
			}
			text_button_diamond.touchable = false;
			text_button_money.touchable = false;
			// Steps 7 and 39 set fixed target habitats; other steps keep the current target.
			if (step == 7) {
				target_habitat_name = "nor0";
			} else if (step == 39) {
				target_habitat_name = "fir0";
			}
		}
	}
}
