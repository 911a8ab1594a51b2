/*
 * Builds and runs a shop screen on an 800 by 480 stage: currency counters along the bottom, three
 * filter buttons, a horizontal scrolling strip of twenty purchase cards, and back and close
 * buttons. The constructor builds every actor once, but the strip stays empty until showWhat fills
 * it with all cards or with one six-card group. Card taps either send a message to the activity
 * handler or trade diamonds directly through ItemManager, while button taps either refilter the
 * strip or start leaving the scene. render plays a 30-frame loading animation first, then draws
 * the background, the sliding title and the stage, and hands control on through
 * leave_scene_listener once leaving has finished.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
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
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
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

public class MarketGoldScene extends Scene
		implements ScrollHGroup.OnItemClickListener, ClickListener {
	/**
	 * Price, amount and display-label tables share one index per card: entries 0-5, 6-11 and 12-17
	 * are the coin, food and diamond groups, and 18-19 are the two diamond-priced cards.
	 */
	public final static float[] coin_price = { 1.99f, 4.99f, 9.99f, 24.99f,
			49.99f, 99.99f, 1.99f, 4.99f, 9.99f, 24.99f, 49.99f, 99.99f, 1.99f,
			4.99f, 9.99f, 24.99f, 49.99f, 99.99f, 50f, 50f };
	public final static int[] coin_count = { 100000, 260000, 580000, 1660000,
			3800000, 8800000, 1000, 2600, 5800, 16600, 38000, 88000, 25, 65,
			145, 415, 950, 2200, 200000, 2000 };
	public final static String[] coin_count_x = { "100,000", "260,000",
			"580,000", "1,660K", "3,800K", "8,800K", "1,000", "2,600", "5,800",
			"16,600", "38,000", "88,000", "25", "65", "145", "415", "950",
			"2,200", "200K", "2,000" };
	/**
	 * Filter buttons for card groups 0, 1 and 2; their unique_id is 10000 plus the group, which
	 * click uses to tell them apart from other buttons.
	 */
	private ButtonActor[] button_attrs = new ButtonActor[3];
	private ArrayList<MarketItemSprite> gold_list = new ArrayList<MarketItemSprite>();
	/**
	 * Group currently shown in the strip, or -1 when all cards are shown.
	 */
	private int show_type = -1;
	private Stage root_stage;
	private Texture background;
	private ImageActor coin_actor;
	private BitmapFontButton text_button_money;
	private ImageActor diamond_actor;
	private BitmapFontButton text_button_diamond;
	private ImageActor food_actor;
	private BitmapFontButton text_button_food;
	private ScrollHGroup item_group;
	private ButtonActor button_back;
	private ButtonActor button_close;
	private Sprite market_title_background;
	private Sprite market_title;
	private float title_pos;
	/**
	 * Id of the last button that triggered leaving, passed to leaveScene when the exit finishes.
	 */
	private int button_id;
	/**
	 * Frames rendered since show; the first 30 belong to the loading animation.
	 */
	private int loading_frame_count;
	private static final float touch_rgb = 0.8f;
	private static final int COIN_COUNT = 20;

	public MarketGoldScene() {
		root_stage = new Stage(false, 800, 480, false);
		background = TextureManager.getInstance().createTextureFromAsset(
				"background_market_sec.jpg", Bitmap.Config.RGB_565);

		TextureAtlas atlas = TextureAtlas.createTextureAtlas("market_item.pack");

		TextureRegion textRegion0 = atlas.findRegion("backgroundicon");
		BitmapFont bigFont = Textures.getInstance().getBitmapFont("BRLNSR24");

		diamond_actor = new ImageActor(atlas.findRegion("icondiamond"));
		diamond_actor.setPosition(233, 24);
		// The "100" text is only a placeholder until init or show writes the real balance.
		text_button_diamond = new BitmapFontButton(textRegion0, bigFont, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
		text_button_diamond.setOnClickListener(this);
		text_button_diamond.setPosition(250, 22);
		text_button_diamond.setMaxWidth(103);
		text_button_diamond.setOffset(32, 31);
		root_stage.addActor(text_button_diamond);

		coin_actor = new ImageActor(atlas.findRegion("iconcoin"));
		coin_actor.setPosition(31, 22);
		text_button_money = new BitmapFontButton(textRegion0, bigFont, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_money.unique_id = Var.BUTTON_UI_COIN;
		text_button_money.setOnClickListener(this);
		text_button_money.setPosition(40, 22);
		text_button_money.setMaxWidth(103);
		text_button_money.setOffset(35, 31);
		root_stage.addActor(text_button_money);

		food_actor = new ImageActor(atlas.findRegion("iconfood"));
		food_actor.setPosition(442, 24);
		text_button_food = new BitmapFontButton(textRegion0, bigFont, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_food.unique_id = Var.BUTTON_UI_FOOD;
		text_button_food.setOnClickListener(this);
		text_button_food.setPosition(460, 22);
		text_button_food.setMaxWidth(103);
		text_button_food.setOffset(32, 31);
		root_stage.addActor(text_button_food);

		root_stage.addActor(coin_actor);
		root_stage.addActor(diamond_actor);
		root_stage.addActor(food_actor);

		// Filter buttons sit 43 pixels apart, e.g. group 2 at x = 655 + 86 = 741.
		for (int i = 0; i < 3; i++) {
			TextureRegion button_texture_region = atlas.findRegion("g" + i);
			button_attrs[i] = new ButtonActor(button_texture_region);
			button_attrs[i].setTouchColor(0.5f, 0.5f, 0.5f);
			button_attrs[i].setOnClickListener(this);
			button_attrs[i].unique_id = i + 10000;
			button_attrs[i].setPosition(655 + i * 43, 18);
			root_stage.addActor(button_attrs[i]);
		}
		item_group = new ScrollHGroup(null, 3);
		item_group.setBound(0, 85, 800, 310);
		item_group.setOnItemClickListener(this);

		TextureRegion back2 = atlas.findRegion("coinbk2");
		TextureRegion icon_coin2 = atlas.findRegion("iconcoin2");
		TextureRegion icon_diamond2 = atlas.findRegion("icondiamond2");
		TextureRegion icon_food2 = atlas.findRegion("iconfood2");
		TextureRegion ads_free = atlas.findRegion("adsfree");

		NinePatchActor back1 = new NinePatchActor(atlas.createPatch("background"),
				119, 238);
		BitmapFont bitFont = Textures.getInstance().getBitmapFont("BRLNSR22");
		BitmapFont bitFont2 = Textures.getInstance().getBitmapFont("BRLNSR22");

		float[] torigin_x = new float[] { 60, 60 };
		float[] torigin_y = new float[] { 90, 276 };
		TextureAtlas atlas_gole = TextureAtlas.createTextureAtlas("market_treasure.pack");

		// Builds all twenty cards up front; showWhat later only chooses which of them go into the
		// strip.
		for (int i = 0; i < COIN_COUNT; i++) {
			TextureRegion texts[] = new TextureRegion[3];
			float microfset_x[] = new float[] { 4, -5, 65 };
			float microfset_y[] = new float[] { 250, 243, 10 };
			texts[0] = back2;
			// Every card except the last two gets the third overlay image.
			if (i < COIN_COUNT - 2)
				texts[2] = ads_free;
			// Chooses the currency icon and its offset from the card index, matching the six-entry
			// blocks of the tables above.
			if (i < 6) {
				texts[1] = icon_coin2;
				microfset_x[1] = -20;
				microfset_y[1] = 248;
			} else if (i < 12) {
				texts[1] = icon_food2;
				microfset_x[1] = -12;
				microfset_y[1] = 248;
			} else if (i < 18) {
				texts[1] = icon_diamond2;
				microfset_x[1] = -10;
				microfset_y[1] = 248;
			} else if (i == 18) {
				texts[1] = icon_coin2;
				microfset_x[1] = -8;
				microfset_y[1] = 248;
			} else if (i == 19) {
				texts[1] = icon_food2;
				microfset_x[1] = -12;
				microfset_y[1] = 248;
			}

			CharSequence[] tsequence = null;
			// Priced cards show e.g. index 0 as "1.99$" over "100,000"; the last two cards leave
			// the price line empty.
			if (i < COIN_COUNT - 2)
				tsequence = new CharSequence[] { coin_price[i] + "$",
						coin_count_x[i] };
			else if (i == COIN_COUNT - 2 || i == COIN_COUNT - 1)
				tsequence = new CharSequence[] { "", coin_count_x[i] };

			MarketItemSprite gold_item = new MarketItemSprite(back1, texts,
					microfset_x, microfset_y, atlas_gole.createSprite("coin"
							+ i), 0, 10, tsequence, new BitmapFont[] {
							bitFont2, bitFont }, new BitmapFont.HAlignment[] {
							BitmapFont.HAlignment.CENTER, BitmapFont.HAlignment.CENTER },
					torigin_x, torigin_y);
			gold_item.setTextScale(new float[] { -1, -1, 0.7f });
			gold_item.setTextColor(Color.BLACK);
			gold_item.setWidthAndHeight(120, 260);
			// Keeps the card's table index, because its position in the strip changes with the
			// filter and onItemClick needs the original index.
			gold_item.true_index = i;
			gold_list.add(gold_item);
		}

		root_stage.addActor(item_group);

		TextureRegion region = atlas.findRegion("back");
		button_back = new ButtonActor(region);
		button_back.setTouchColor(0.8f, 0.8f, 0.8f);
		button_back.setOnClickListener(this);
		button_back.unique_id = Var.BUTTON_MARKET_BACK;
		// Anchors both corner buttons 10 pixels below the top edge of the 480-high stage, and the
		// close button 10 pixels in from the right edge.
		button_back.setPosition(10, 470 - region.getRegionHeight());

		region = atlas.findRegion("close");
		button_close = new ButtonActor(region);
		button_close.setTouchColor(0.8f, 0.8f, 0.8f);
		button_close.setOnClickListener(this);
		button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
		button_close.setPosition(790 - region.getRegionWidth(),
				470 - region.getRegionHeight());
		root_stage.addActor(button_back);
		root_stage.addActor(button_close);

		ImageActor lt1 = new ImageActor(atlas.findRegion("y1"));
		ImageActor lt2 = new ImageActor(atlas.findRegion("y2"));
		ImageActor lt3 = new ImageActor(atlas.findRegion("y3"));
		lt1.setPosition(606.5f, 0);
		lt2.setPosition(752, 216.5f);
		lt3.setPosition(0, 353.5f);
		root_stage.addActor(lt1);
		root_stage.addActor(lt2);
		root_stage.addActor(lt3);

		market_title_background = atlas.createSprite("backgroundtitle");
		market_title = atlas.createSprite("4");

		addStage(root_stage);
	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean is_dispose) {
		super.setCamera(camera, is_dispose);
		item_group.setCamera(camera);
	}

	/**
	 * Refreshes the three balance labels from ItemManager without touching the exit or loading
	 * state.
	 */
	public void init() {
		text_button_money.setText(Formatter.format(ItemManager.getInstance()
				.getMoney()));
		text_button_diamond.setText(Formatter.format(ItemManager.getInstance()
				.getDiamond()));
		text_button_food.setText(Formatter.format(ItemManager.getInstance()
				.getFood()));
	}

	@Override
	public void show() {
		text_button_money.setText(Formatter.format(ItemManager.getInstance()
				.getMoney()));
		text_button_diamond.setText(Formatter.format(ItemManager.getInstance()
				.getDiamond()));
		text_button_food.setText(Formatter.format(ItemManager.getInstance()
				.getFood()));
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
		loading_frame_count = 0;
	}

	/**
	 * Refills the strip: -1 adds all twenty cards, while 0 to 2 add only cards whose index divided
	 * by 6 equals the type, e.g. type 1 gives cards 6-11. Cards 18 and 19 have index / 6 == 3, so
	 * only the -1 view contains them.
	 */
	public void showWhat(int type) {
		show_type = type;
		item_group.clear();
		item_group.init();
		int count = gold_list.size();
		for (int i = 0; i < count; i++) {
			if (type == -1 || type == i / 6) {
				MarketItemSprite item = gold_list.get(i);
				// The first card pushed gets a 20-pixel left margin instead of 5, giving the strip
				// an edge gap.
				if (item_group.getTotalCount() == 0) {
					item.setPadding(20, 5, 5, 16);
				} else {
					item.setPadding(5, 5, 5, 16);
				}
				item_group.pushItem(item);
			}
		}
		for (int i = 0; i < 3; i++) {
			button_attrs[i].touchable = true;
			button_attrs[i].is_downing_keep = false;
		}
		// Keeps the chosen filter button visually pressed; with -1 all three are released.
		if(type!=-1)
			button_attrs[type].is_downing_keep = true;
		// The last card gets a 20-pixel right margin, but only when there are at least two cards,
		// so a single card keeps its left margin.
		if (item_group.getTotalCount() > 1)
			item_group.getItem(item_group.getTotalCount() - 1).setPadding(5,
					20, 5, 16);
	}

	@Override
	public void resume() {
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}

	@Override
	public void dispose(Scene next_scene) {
		ArrayList<Texture> textures = TextureAtlas.createTextureAtlas(
				"market_treasure.pack").getTextures();
		int textures_size = textures.size();
		for (int i = 0; i < textures_size; i++) {
			textures.get(i).onDeactive();
		}
		if (next_scene instanceof GameScene
				|| next_scene instanceof MarketScene) {
			background.onDeactive();
			textures = TextureAtlas.createTextureAtlas("market_item.pack")
					.getTextures();
			textures_size = textures.size();
			for (int i = 0; i < textures_size; i++) {
				textures.get(i).onDeactive();
			}
		}
	}

	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		button_id = ((ButtonActor) actor).unique_id;
		// Confirm closes the dialog and continues as if the diamond counter had been tapped, so
		// the scene leaves with that button id.
		if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
			button_id = Var.BUTTON_UI_DIAMOND;
		} else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
			leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
			return;
		}
		// Filter buttons toggle: tapping the group already shown returns to all cards, otherwise
		// that group is shown; neither starts an exit.
		if (button_id >= 10000) {
			int show_xtype = button_id - 10000;
			if (show_xtype == show_type) {
				showWhat(-1);
			} else
				showWhat(show_xtype);
			return;
		}
		// Every other button starts the exit; button_id is kept for the hand-off in render.
		leave_scene = true;
		leave_alpha = 0;
	}

	@Override
	public void onItemClick(int stage_unique_id, int index, ScrollHGroup.ItemObject item) {
		MarketItemSprite x_item = (MarketItemSprite) item;
		int true_index = x_item.true_index;
		// Cards 0-17 post handler message 100001 plus the card index, e.g. card 7 sends 100008,
		// then refresh only the balance of that card's group from ItemManager.
		if (true_index < 6) {
			((MainActivity) Gdx.activity).mHandler
					.sendEmptyMessage(100001 + true_index);
			text_button_money.setText(Formatter.format(ItemManager
					.getInstance().getMoney()));
		} else if (true_index < 12) {
			((MainActivity) Gdx.activity).mHandler
					.sendEmptyMessage(100001 + true_index);
			text_button_food.setText(Formatter.format(ItemManager.getInstance()
					.getFood()));
		} else if (true_index < 18) {
			((MainActivity) Gdx.activity).mHandler
					.sendEmptyMessage(100001 + true_index);
			text_button_diamond.setText(Formatter.format(ItemManager
					.getInstance().getDiamond()));
		} else if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, 50L)) {
			if (true_index == 18)
				ItemManager.getInstance().addAll(200000L, 0L, -50L, 0L);
			else
				ItemManager.getInstance().addAll(0L, 2000L, -50L, 0L);
			text_button_diamond.setText(Formatter.format(ItemManager
					.getInstance().getDiamond()));
			text_button_money.setText(Formatter.format(ItemManager.getInstance()
					.getMoney()));
			text_button_food.setText(Formatter.format(ItemManager.getInstance()
					.getFood()));
		} else {
			// With too few diamonds, shows the warning for the 50-diamond price, and its buttons
			// are routed back to click.
			DialogWarning dialog = (DialogWarning) leave_scene_listener
					.getDialog(Var.DIALOG_WARNING);
			dialog.init(Var.WARN_DIAMOND, 50L);
			dialog.setOnClickListener(this);
			leave_scene_listener.popDialog(dialog, true);

		}
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean ret = true;
		// The condition reduces to not leaving and leave_alpha at or below 0; outside that state
		// every key is reported as handled.
		if (!leave_scene && !(!leave_scene && leave_alpha > 0)) {
			switch (keycode) {
			case 4: // back key
				leave_scene = true;
				leave_alpha = 0;
				button_id = Var.BUTTON_MARKET_BACK;
				break;
			default:
				ret = false;
				break;
			}
		}
		return ret;
	}

	@Override
	public void render(SpriteBatch sprite_batch) {
		loading_frame_count++;
		// Frames 1 to 30 draw only the loading animation. The counter is reset to 31 before it can
		// overflow, so the loading animation never restarts while the scene stays shown.
		if (loading_frame_count < 31) {
			MarketLoading.getInstance().render(sprite_batch, camera,
					loading_frame_count, this);
			return;
		} else if (loading_frame_count > 1000000000) {
			loading_frame_count = 31;
		}
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.setColor(Color.WHITE);
		// The background is drawn with blending off, since the JPG loaded as RGB_565 has no alpha.
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();

		// The title hangs above the top edge at title_pos 0 and slides down to y 412 when
		// title_pos reaches 68.
		market_title_background.setPosition(265, 480 - title_pos);
		market_title.setPosition(265, 480 - title_pos);
		sprite_batch.begin();
		market_title_background.draw(sprite_batch);
		market_title.draw(sprite_batch);
		sprite_batch.end();

		// Stage actors are drawn after the title, so they appear over it.
		super.render(sprite_batch);
		if (!leave_scene) {
			// Entering moves the title 6 pixels a frame; 12 frames reach the 68 cap (6 x 12 = 72
			// is clamped). Leaving slides it back 4 pixels a frame.
			title_pos += 6;
			if (title_pos > 68)
				title_pos = 68;
		} else {
			title_pos -= 4;
			if (title_pos < 0)
				title_pos = 0;
			// The hand-off to the next scene waits until leave_alpha equals 1, even after the
			// title is fully up.
			if (leave_alpha == 1)
				leave_scene_listener.leaveScene(button_id, -1);
		}
	}
}
