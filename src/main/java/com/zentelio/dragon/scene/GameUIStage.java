/*
 * Builds and drives the on-screen control layer of the game screen. It is a libGDX scene2d Stage
 * holding a fixed set of CCButton actors that slide in and out along the bottom edge, depending on
 * the state and focused item the GameScene reports, plus tutorial and task hint panels.
 * changeState picks the next button set through showButtons, then hideButtons animates the
 * previous set away, and its completion callback calls showNextButtons to slide the new set in.
 * Small badge sprites on buttons come from one SpriteActor pool and go back to it when replaced.
 * Each frame act refreshes the collect-money label and runs a queue of task hints, but only after
 * the tutorial has ended with step -1.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.actions.Visible;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.utils.Pool;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.ExternalDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.R;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ItemActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.items.NormalActor;
import com.zentelio.dragon.uglysprite.CCButton;
import com.zentelio.dragon.uglysprite.TaskTutorialImage;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.LogUtils;
import com.zentelio.dragon.utils.ResourceFileManager;

import java.util.ArrayList;

public class GameUIStage extends Stage implements DoodleHelper.TutorialStepListener{
	/**
	 * Receives every button click, since addButton registers it as the listener, and supplies the
	 * focused actor or item that changeState reads in state 2.
	 */
	private GameScene game_scene;

	/**
	 * Dragon head buttons for a focused habitat; changeState fills regular dragons from slot 0 and
	 * extra dragons after them, so their combined count must not exceed 5.
	 */
	private CCButton[] button_dragon = new CCButton[5];

	/**
	 * Laid out from the right edge by showNextButtons, unlike the other bottom buttons; confirm is
	 * shown only while item_placable is true.
	 */
	public CCButton button_confirm, button_cancel;
	private CCButton button_task;
	private CCButton button_market;
	private CCButton button_settings;
	private CCButton button_friends; 
	private CCButton button_sell;
	private CCButton button_move;
	private CCButton button_information;
	private CCButton button_love; // 繁殖
	private CCButton button_speedup;
	private CCButton button_mine; //矿场
	private CCButton button_buy_egg;
	private CCButton button_upgrade;
	private CCButton button_egg_one, button_egg_two;
	private CCButton button_field_grow;
	private CCButton button_collect; // 收钱
	/**
	 * Label attached as the effect actor of button_collect; act rewrites it every frame from
	 * collect_money_listener.
	 */
	private BitmapFontActor collect_money_text;
	
	private CCButton button_clear_tree, button_clear_stone; // 清除障碍物
	private CCButton button_islands; 
	private CCButton button_breed; 
	private CCButton button_breed_dragon_one, button_breed_dragon_two;
	private CCButton button_lib;
	private CCButton button_random, button_ware;
	private CCButton button_featured;
	private CCButton button_shop, button_news, button_order; 
	private CCButton button_xshop;
	
	/**
	 * Pool for the small badge sprites put on buttons as effect actors; new entries start with no
	 * sprite, so each caller sets one right after obtain, and replaced badges are handed back with
	 * free.
	 */
	private static class SpriteActorPool extends Pool<SpriteActor> {
		@Override
		protected SpriteActor newObject() {
			return new SpriteActor(null);
		}
	}
	private SpriteActorPool sprite_pool = new SpriteActorPool();

	/**
	 * Buttons chosen by the latest showButtons call; showNextButtons slides these in. Stays null
	 * until the first changeState stores a set.
	 */
	private ButtonActor[] next_buttons;
	/**
	 * The set queued before the current changeState call, i.e. the buttons now on screen, which
	 * changeState slides out; null on the very first call, in which case hideButtons shows
	 * next_buttons at once.
	 */
	private ButtonActor[] current_showing_buttons = null;

	/**
	 * Grey level applied to each RGB channel while a button is pressed; addButton sets it on every
	 * button.
	 */
	private static final float touch_rgb = 0.6f;

	/**
	 * Loads the button atlas and two fonts, creates every button through addButton (hidden at y
	 * -100, clicks going to game_scene), attaches badge and label effect actors, fixes the stage
	 * size at 800 by 480, and finally enters state 0 so the first button set slides in.
	 */
	public GameUIStage(GameScene game_scene, OrthographicCamera camera, float width, float height,
			boolean stretch) {
		super(false, width, height, stretch);

		// Stored in the inherited camera field, so the stage uses the caller's camera.
		this.camera = camera;
		this.game_scene = game_scene;

		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("button_ui.pack");
		// BRLNSR24 is the font of the collect amount label; font24 is used for button captions.
		BitmapFont text_font = Textures.getInstance().getBitmapFont("BRLNSR24");
		BitmapFont button_font = Textures.getInstance().getBitmapFont("font24");

		// Shared background region for nearly every button; the settings button gets none.
		TextureRegion bk = texture_atlas.findRegion("buttonbackground");

		button_task = new CCButton(texture_atlas.findRegion("buttontask"),
				null);
		addButton(button_task, Var.BUTTON_TASK, game_scene);

		button_confirm = new CCButton(bk,
				texture_atlas.createSprite("buttondone"));
		button_confirm.setBitmapFont(button_font, "confirm");
		addButton(button_confirm, Var.BUTTON_CONFIRM, game_scene);

		button_cancel = new CCButton(bk,
				texture_atlas.createSprite("buttoncancel"));
		button_cancel.setBitmapFont(button_font, "cancel");
		addButton(button_cancel, Var.BUTTON_CANCEL, game_scene);

		button_market = new CCButton(bk,
				texture_atlas.createSprite("buttonmainmarket"));
		button_market.setBitmapFont(button_font, "market");
		addButton(button_market, Var.BUTTON_MARKET, game_scene);

		button_settings = new CCButton(null,
				texture_atlas.createSprite("buttonmainoptions"));
		button_settings.setWidthAndHeight(60, 60);
		addButton(button_settings, Var.BUTTON_SETTINGS, game_scene);

		button_friends = new CCButton(bk,
				texture_atlas.createSprite("buttonmainsocial"));
		button_friends.setBitmapFont(button_font, "social");
		addButton(button_friends, Var.BUTTON_FRIENDS, game_scene);

		button_sell = new CCButton(bk,
				texture_atlas.createSprite("buttonsell"));
		button_sell.setBitmapFont(button_font, "sell");
		addButton(button_sell, Var.BUTTON_SELL_ITEM, game_scene);

		button_move = new CCButton(bk,
				texture_atlas.createSprite("buttonmove"));
		button_move.setBitmapFont(button_font, "move");
		addButton(button_move, Var.BUTTON_MOVE, game_scene);

		button_information = new CCButton(bk,
				texture_atlas.createSprite("buttoninfo"));
		button_information.setBitmapFont(button_font, "info");
		addButton(button_information, Var.BUTTON_INFORMATION, game_scene);

		button_love = new CCButton(bk,
				texture_atlas.createSprite("buttonmate"));
		button_love.setBitmapFont(button_font, "mate");
		addButton(button_love, 22, game_scene);

		button_speedup = new CCButton(bk,
				texture_atlas.createSprite("buttonharvest"));
		button_speedup.setBitmapFont(button_font, "speed up");
		addButton(button_speedup, Var.BUTTON_SPEED_UP, game_scene);

		button_mine = new CCButton(bk,
				texture_atlas.createSprite("buttonmine"));
		button_mine.setBitmapFont(button_font, "mine");
		addButton(button_mine, Var.BUTTON_MINE_PROGRESS, game_scene);

		button_buy_egg = new CCButton(bk,
				texture_atlas.createSprite("buttonaddegg"));
		button_buy_egg.setBitmapFont(button_font, "add egg");
		addButton(button_buy_egg, Var.BUTTON_BUY_EGG, game_scene);

		button_upgrade = new CCButton(bk,
				texture_atlas.createSprite("buttonupgrade"));
		button_upgrade.setBitmapFont(button_font, "upgrade");
		addButton(button_upgrade, Var.BUTTON_UPGRADE, game_scene);

		button_egg_one = new CCButton(bk,
				texture_atlas.createSprite("buttonaddegg"));
		button_egg_one.setBitmapFont(button_font, "hatch");
		addButton(button_egg_one, Var.BUTTON_EGG_ONE, game_scene);

		button_egg_two = new CCButton(bk,
				texture_atlas.createSprite("buttonaddegg"));
		button_egg_two.setBitmapFont(button_font, "hatch");
		addButton(button_egg_two, Var.BUTTON_EGG_TWO, game_scene);

		button_field_grow = new CCButton(bk,
				texture_atlas.createSprite("buttonaddfield"));
		button_field_grow.setBitmapFont(button_font, "plant");
		addButton(button_field_grow, Var.BUTTON_FIELD_GROW, game_scene);

		// The five dragon slots get consecutive ids 34 to 38; their icon, caption and badge are
		// set later in changeState, type 5.
		for (int i = 0; i < 5; i++) {
			button_dragon[i] = new CCButton(bk,
					texture_atlas.createSprite("buttonaddfield"));
			button_dragon[i].setBitmapFont(button_font, "shit");
			addButton(button_dragon[i], 34 + i, game_scene);
		}

		button_collect = new CCButton(bk,
				texture_atlas.createSprite("buttoncollect"));
		button_collect.setBitmapFont(button_font, "collect");
		addButton(button_collect, Var.BUTTON_COLLECT_MONEY, game_scene);
		
		// Placeholder text only; act replaces it every frame while a habitat is focused, and the
		// 45,85 offset places it relative to the collect button.
		this.collect_money_text = new BitmapFontActor(text_font, "3125",
				BitmapFont.HAlignment.CENTER);
		button_collect.setEffectActor(collect_money_text);
		button_collect.setEffectActorOffset(45, 85);

		button_clear_tree = new CCButton(bk,
				texture_atlas.createSprite("buttoncleartree"));
		button_clear_tree.setBitmapFont(button_font, "clear");
		addButton(button_clear_tree, Var.BUTTON_CLEAR_TREE, game_scene);
		
		button_islands = new CCButton(bk,
				texture_atlas.createSprite("island"));
		button_islands.setBitmapFont(button_font, "ISLANDS");
		addButton(button_islands, Var.BUTTON_ISLANDS, game_scene);
		
		button_clear_stone = new CCButton(bk,
				texture_atlas.createSprite("buttonclearstone"));
		button_clear_stone.setBitmapFont(button_font, "clear");
		addButton(button_clear_stone, Var.BUTTON_CLEAR_STONE, game_scene);

		button_breed = new CCButton(bk,
				texture_atlas.createSprite("buttonbreed"));
		button_breed.setBitmapFont(button_font, "breed");
		addButton(button_breed, Var.BUTTON_BREED, game_scene);

		button_breed_dragon_one = new CCButton(bk,
				texture_atlas.createSprite("buttonbreed"));
		button_breed_dragon_one.setBitmapFont(button_font, "shitt");
		addButton(button_breed_dragon_one, Var.BUTTON_BREED_DRAGON_ONE, game_scene);

		button_breed_dragon_two = new CCButton(bk,
				texture_atlas.createSprite("buttonbreed"));
		button_breed_dragon_two.setBitmapFont(button_font, "shits");
		addButton(button_breed_dragon_two, Var.BUTTON_BREED_DRAGON_TWO, game_scene);

		// Both breed slots carry a fixed edlove badge created directly rather than from
		// sprite_pool, and nothing in this class detaches or frees them.
		button_breed_dragon_one.setEffectActor(new SpriteActor(Textures
				.getInstance().getEffectSprite("edlove")));
		button_breed_dragon_one.setEffectActorOffset(6, 6);
		button_breed_dragon_two.setEffectActor(new SpriteActor(Textures
				.getInstance().getEffectSprite("edlove")));
		button_breed_dragon_two.setEffectActorOffset(6, 6);

		button_lib = new CCButton(bk,
				texture_atlas.createSprite("buttonlib"));
		button_lib.setBitmapFont(button_font, "library");
		addButton(button_lib, Var.BUTTON_LIBRARY, game_scene);
		
		button_random = new CCButton(bk,
				texture_atlas.createSprite("buttonrandom"));
		button_random.setBitmapFont(button_font, "random");
		addButton(button_random, Var.BUTTON_RANDOM, game_scene);	
		
		button_ware = new CCButton(bk,
				texture_atlas.createSprite("buttonware"));
		button_ware.setBitmapFont(button_font, "portal");
		addButton(button_ware, Var.BUTTON_WAREHOUSE, game_scene);	
		
		button_featured = new CCButton(bk,
				texture_atlas.createSprite("buttonfeatured"));
		button_featured.setBitmapFont(button_font, "featured");
		addButton(button_featured, 95, game_scene);		
		
		button_shop = new CCButton(bk, texture_atlas.createSprite("buttonshop"));
		button_shop.setBitmapFont(button_font, "shop");
		addButton(button_shop, Var.BUTTON_SHOP, game_scene);
		
		button_news = new CCButton(bk, texture_atlas.createSprite("buttonnew"));
		button_news.setBitmapFont(button_font, "news");
		addButton(button_news, Var.BUTTON_NEWS, game_scene);
		
		button_order = new CCButton(bk, texture_atlas.createSprite("buttonord"));
		button_order.setBitmapFont(button_font, "orders");
		addButton(button_order, Var.BUTTON_ORDER, game_scene);	
		
		button_xshop = new CCButton(bk, texture_atlas.createSprite("buttonxshop"));
		button_xshop.setBitmapFont(button_font, "store");
		addButton(button_xshop, Var.BUTTON_STORAGE, game_scene);	

		// For confirm and friends these coordinates are replaced by showNextButtons each time they
		// slide in; task and settings are never put into a button set and keep x 15.
		button_confirm.setY(-120);
		button_friends.setX(6);
		button_task.setX(15);
		button_settings.setX(15);

		// Task and settings never pass through showButtons, so they are made visible here and stay
		// on screen; only their y is animated when a hint panel opens or closes.
		button_task.visible = true;
		button_settings.visible = true;

		// Fixes the stage size at 800 by 480, which puts task at y 346 and settings at y 256.
		placeButtons(800, 480);

		// next_buttons is still null here, so hideButtons receives null and the state 0 set is
		// shown immediately.
		changeState(0, -1);
	}

	/**
	 * Shows the edlvx badge on the task button until the preference records that the task screen
	 * was entered. The badge is only added when none is attached, so repeated calls don't stack
	 * sprites; once entered, the badge is detached.
	 */
	public void changeTaskButtonStatus() {
		if (GamePreferences.isEnteredTask()) {
			button_task.setEffectActor(null);
		} else {
			Actor e_actor = button_task.getEffectActor();
			if (e_actor == null) {
				SpriteActor x_actor = sprite_pool.obtain();
				x_actor.setSprite(Textures.getInstance()
						.getEffectSprite("edlvx"));
				button_task.setEffectActorOffset(0, 0);
				button_task.setEffectActor(x_actor);
			}
		}
	}
	
	/**
	 * Refreshes the news badge on the social button from the sum of friend, gift and message feed
	 * counts. Any old badge goes back to the pool first; then a sum of 0 leaves no badge, 1 to 10
	 * picks sprite edlv plus the number (3 gives edlv3), and anything above 10 uses edlvn. Once
	 * the social screen has been entered the badge is just cleared.
	 */
	public void setSocialMessage(){
		if(DoodleHelper.entered_social){
			button_friends.setEffectActor(null);
		}else{
			Actor e_actor = button_friends.getEffectActor();
			if (e_actor != null) {
				button_friends.setEffectActor(null);
				sprite_pool.free((SpriteActor) e_actor);
			}
			int n = (int)ExternalDataCenter.getFriendNewsFeedCount()
					+ (int)ExternalDataCenter.getGiftNewsFeedCount()
					+ (int)ExternalDataCenter.getMessageNewsFeedCount();
			if (n > 0) {
				if (n > 10) {
					SpriteActor x_actor = sprite_pool.obtain();
					x_actor.setSprite(Textures.getInstance()
							.getEffectSprite("edlvn"));
					button_friends.setEffectActorOffset(6, 6);
					button_friends.setEffectActor(x_actor);
				} else {
					SpriteActor x_actor = sprite_pool.obtain();
					x_actor.setSprite(Textures
							.getInstance()
							.getEffectSprite(
									"edlv" + n));
					button_friends.setEffectActorOffset(6, 6);
					button_friends.setEffectActor(x_actor);
				}
			}
		}
	}

	/**
	 * Queues the button set for a UI state and animates the swap: 0 is the main set, 1, 3, 5 and 6
	 * show cancel and confirm, 4 shows cancel only, and 2 picks buttons for the focused item by
	 * type. The switch only calls showButtons, which just stores next_buttons; the final
	 * hideButtons slides the previous set out and then shows the new one. A state or type with no
	 * showButtons call leaves next_buttons unchanged, so the same set slides out and back in.
	 */
	public void changeState(int state, int type) {
		LogUtils.warn("game ui stage change state: " + state + "  " + type);
		// Snapshot taken before the switch replaces next_buttons; this is the set now on screen.
		current_showing_buttons = next_buttons;

		// Cleared on every change, so act updates the money label only while a built habitat (type
		// 5) is focused.
		collect_money_listener = null;

		switch (state) {
		case 0:
			if(DoodleHelper.entered_social){
				button_friends.setEffectActor(null);
			}
			// The featured badge appears when the featured screen hasn't been entered and more
			// than 4*60*60*1000 = 14,400,000 ms (four hours) have passed since the stored featured
			// time; any old badge is returned first, so at most one is attached.
			if (!DoodleHelper.entered_featured && System.currentTimeMillis()-GamePreferences.getFeaturedTime() > 4*60*60*1000) {
				Actor e_actor = button_featured.getEffectActor();
				if (e_actor != null) {
					button_featured.setEffectActor(null);
					sprite_pool.free((SpriteActor) e_actor);
				}
				SpriteActor x_actor = sprite_pool.obtain();
				x_actor.setSprite(Textures.getInstance()
							.getEffectSprite("edlv1"));
				button_featured.setEffectActorOffset(6, 6);
				button_featured.setEffectActor(x_actor);
			} else {
				Actor e_actor = button_featured.getEffectActor();
				if (e_actor != null) {
					button_featured.setEffectActor(null);
					sprite_pool.free((SpriteActor) e_actor);
				}
			}
			// The islands button joins the set only when the helper instance exists and reports
			// more than one island.
			if (DoodleHelper.getInstance()!=null && DoodleHelper.getInstance().hasMoreThanOneIsland()) {
				showButtons(button_friends, button_market, button_featured, button_islands);
			} else {
				showButtons(button_friends, button_market, button_featured);
			}
			break;

		case 1:
		case 3:
		case 5:
		case 6:
			showButtons(button_cancel, button_confirm);
			break;
			
		case 2:
			switch (type) {
			// Focused normal actor: index 14 adds the random button. A null focus skips
			// showButtons, so the previous set returns.
			case 3: {
				NormalActor actor = game_scene
						.getFocusActor();
					if(actor != null){
						if(actor.index == 14)
							showButtons(button_move, button_information, button_random, button_sell);
						else
							showButtons(button_move, button_information, button_sell);
					}
			}
				break;

			// Habitat: level 0 shows only move and speed up, and the inner break leaves the money
			// listener null. Otherwise the habitat becomes collect_money_listener, its regular
			// dragons fill button_dragon from slot 0, its extra dragons continue from slot size,
			// and the final array is built below.
			case 5: {
				ItemActor temp = (ItemActor) game_scene
						.getFocusActor();
				ItemInstance habitat_instance = temp.getItemInstance();
				if (habitat_instance._property.item_level == 0) {
					showButtons(button_move, button_speedup);
					break;
				}
				// Compiles because ItemInstance is a CollectMoneyListener; act reads its total
				// each frame until the next changeState.
				collect_money_listener = habitat_instance;
				ArrayList<DragonInstance> dragon_list = habitat_instance
						.getDragonList();
				int size = dragon_list.size();
				int i;
				for (i = 0; i < size; i++) {
					DragonInstance dragon = dragon_list.get(i);
					int level = dragon.getLevel();
					Sprite sprite = Textures.getInstance().getHeadSprite(
							((DragonActor) dragon._actor).name, level);

					// Free the slot's previous badge before obtaining a new one, so each dragon
					// button holds at most one pooled badge.
					Actor e_actor = button_dragon[i].getEffectActor();
					if (e_actor != null) {
						button_dragon[i].setEffectActor(null);
						sprite_pool.free((SpriteActor) e_actor);
					}

					SpriteActor x_actor = sprite_pool.obtain();
					LogUtils.important("=== "+dragon._property.dragon_status);
					// Dragons in shop status get the edshop badge at offset 0,-2; the others get
					// edlv plus level+1, so level 2 shows edlv3.
					if (dragon._property.dragon_status == Var.STATUS_SHOP) {
						x_actor.setSprite(Textures.getInstance()
								.getEffectSprite("edshop"));
						button_dragon[i].setEffectActor(x_actor);
						button_dragon[i].setEffectActorOffset(0, -2);
					} else {
						x_actor.setSprite(Textures.getInstance()
								.getEffectSprite("edlv" + (level + 1)));
						button_dragon[i].setEffectActor(x_actor);
						button_dragon[i].setEffectActorOffset(6, 6);
					}

					button_dragon[i].setText(dragon._property.dragon_name);
					button_dragon[i].setFrontSprite(sprite);
				}

				ArrayList<DragonInstance> dragon_ex_list = habitat_instance
						.getExtraDragonList();
				for (i = 0; i < dragon_ex_list.size(); i++) {
					DragonInstance dragon = dragon_ex_list.get(i);
					Sprite sprite = Textures.getInstance().getHeadSprite(
							((DragonActor) dragon._actor).name,
							dragon.getLevel());

					// Extra dragons use the slots after the regular ones, index size+i.
					Actor e_actor = button_dragon[size + i].getEffectActor();
					if (e_actor != null) {
						button_dragon[size + i].setEffectActor(null);
						sprite_pool.free((SpriteActor) e_actor);
					}
					// Extra dragons get a badge only in breed status; otherwise the slot is left
					// without one after the free above.
					if (dragon._property.dragon_status == Var.STATUS_BREED) {
						SpriteActor x_actor = sprite_pool.obtain();
						x_actor.setSprite(Textures.getInstance()
								.getEffectSprite("edlove"));
						button_dragon[size + i].setEffectActor(x_actor);
						button_dragon[size + i].setEffectActorOffset(6, 6);
					}

					button_dragon[size + i].setText(dragon._property.dragon_name);
					button_dragon[size + i].setFrontSprite(sprite);
				}

				// From here size counts regular plus extra dragons, i.e. the number of dragon
				// buttons to show.
				size += dragon_ex_list.size();

				int habitat_index = habitat_instance.item_index;
				boolean show_upgrade_button = DataHabitat.can_upgrade[habitat_index];

				// Even habitat indexes reserve a fourth fixed slot for upgrade or speed up when
				// can_upgrade allows it; odd indexes never do. The order is move, sell, info,
				// optional upgrade/speed up, dragons, collect, then buy egg only while below
				// capacity. Example: even index, upgrade allowed, 2 dragons, capacity 4 gives
				// length 2+4+2 = 8, with dragons in 4 and 5, collect in 6 and buy egg in 7.
				if (habitat_index % 2 == 0) {
					ButtonActor[] temp_buttons;
					if (size < DataHabitat.capacity[habitat_index]) {
						if (show_upgrade_button) {
							temp_buttons = new ButtonActor[size + 4 + 2];
							temp_buttons[size + 4 + 1] = button_buy_egg;
						} else {
							temp_buttons = new ButtonActor[size + 3 + 2];
							temp_buttons[size + 3 + 1] = button_buy_egg;
						}
					} else {
						if (show_upgrade_button) {
							temp_buttons = new ButtonActor[size + 4 + 1];
						} else {
							temp_buttons = new ButtonActor[size + 3 + 1];
						}
					}

					temp_buttons[0] = button_move;
					temp_buttons[1] = button_sell;
					temp_buttons[2] = button_information;
					if (show_upgrade_button) {
						// An odd item_level puts upgrade in the slot and an even one puts speed up
						// there.
						if (habitat_instance._property.item_level % 2 == 1) {
							temp_buttons[3] = button_upgrade;
						} else {
							temp_buttons[3] = button_speedup;
						}
						for (int k = 0; k < size; k++) {
							temp_buttons[k + 4] = button_dragon[k];
						}
						temp_buttons[size + 4] = button_collect;
					} else {
						for (int k = 0; k < size; k++) {
							temp_buttons[k + 3] = button_dragon[k];
						}
						temp_buttons[size + 3] = button_collect;
					}
					showButtons(temp_buttons);
				} else {
					ButtonActor[] temp_buttons;
					if (size < DataHabitat.capacity[habitat_index]) {
						temp_buttons = new ButtonActor[size + 3 + 2];
						temp_buttons[size + 3 + 1] = button_buy_egg;
					} else {
						temp_buttons = new ButtonActor[size + 3 + 1];
					}

					temp_buttons[0] = button_move;
					temp_buttons[1] = button_sell;
					temp_buttons[2] = button_information;
					for (int k = 0; k < size; k++) {
						temp_buttons[k + 3] = button_dragon[k];
					}
					temp_buttons[size + 3] = button_collect;
					showButtons(temp_buttons);
				}

			}
				break;

			case 6: {
				ItemActor temp = (ItemActor) game_scene
						.getFocusActor();
				ItemInstance design_instance = temp.getItemInstance();

				// Obstacle: level 1 shows speed up; otherwise the first letter of item_name picks
				// tree clearing for 't' and stone clearing for anything else.
				if (design_instance._property.item_level == 1) {
					showButtons(button_speedup);
				} else if (design_instance._property.item_name.charAt(0) == 't') {
					showButtons(button_clear_tree);
				} else {
					showButtons(button_clear_stone);
				}

			}
				break;

			// Egg house with zero, one or two eggs. Upgrade appears only when the building is
			// below its max level and the player's experience level reaches the unlock level. With
			// no eggs, buy egg is always offered; with eggs, only while hasEmptyNest returns 1.
			// More than two eggs only logs and skips showButtons.
			case 10: {
				ItemActor temp = (ItemActor) game_scene
						.getFocusActor();
				ItemInstance egg_house = temp.getItemInstance();

				ArrayList<DragonInstance> egg_list = egg_house.getDragonList();
				int size = egg_list.size();

				boolean show_upgrade_button = false;
				if(!DataCenter.hasReachedMaxLevel(2, egg_house.item_index, egg_house._property.item_level)){
					int unlock_level = DataCenter.getUpdateUnlockLevel(2, egg_house.item_index, egg_house._property.item_level);
					if(ItemManager.getInstance().getLevelFromExperience() >= unlock_level){
						show_upgrade_button = true;
					}
				};
				
				boolean has_empty_nest = egg_house.hasEmptyNest() == 1 ? true
						: false;

				if (size == 0) {
					if (show_upgrade_button) {
						showButtons(button_move, button_information, button_upgrade,
								button_buy_egg);
					} else {
						showButtons(button_move, button_information,
								button_buy_egg);
					}
				} else if (size == 1) {
					Sprite sprite = Textures.getInstance()
							.getEggButtonSprite(
									((DragonActor) egg_list.get(0)._actor).name);
					// Each egg button shows the egg sprite for its dragon's actor name.
					button_egg_one.setFrontSprite(sprite);
					if (show_upgrade_button) {
						if (has_empty_nest) {
							showButtons(button_move, button_information, button_upgrade,
									button_egg_one, button_buy_egg);
						} else {
							showButtons(button_move, button_information, button_upgrade,
									button_egg_one);
						}
					} else {
						if (has_empty_nest) {
							showButtons(button_move, button_information, button_egg_one,
									button_buy_egg);
						} else {
							showButtons(button_move, button_information, button_egg_one);
						}
					}
				} else if (size == 2) {
					Sprite sprite1 = Textures.getInstance()
							.getEggButtonSprite(
									((DragonActor) egg_list.get(0)._actor).name);
					button_egg_one.setFrontSprite(sprite1);
					Sprite sprite2 = Textures.getInstance()
							.getEggButtonSprite(
									((DragonActor) egg_list.get(1)._actor).name);
					button_egg_two.setFrontSprite(sprite2);
					if (show_upgrade_button) {
						if (has_empty_nest) {
							// button_egg_two comes before button_egg_one, and showNextButtons puts
							// later entries further left, so egg one sits left of egg two.
							showButtons(button_move, button_information, button_upgrade,
									button_egg_two, button_egg_one, button_buy_egg);
						} else {
							showButtons(button_move, button_information, button_upgrade,
									button_egg_two, button_egg_one);
						}
					} else {
						if (has_empty_nest) {
							showButtons(button_move, button_information,
									button_egg_two, button_egg_one, button_buy_egg);
						} else {
							showButtons(button_move, button_information,
									button_egg_two, button_egg_one);
						}
					}
				} else {
					LogUtils.error("fucking things happened. hatching house has more than two eggs...");
				}
			}
				break;

			// Breeding house: empty shows the breed button; with three entries, the one in
			// cubation status is skipped and the other two fill the two breed slots. size is
			// reused as a counter: the first filled slot drops it from 3 to 2, which sends the
			// next dragon to slot two and ends the loop. Any other size only logs.
			case 11: {
				ItemActor temp = (ItemActor) game_scene
						.getFocusActor();
				ItemInstance love_house = temp.getItemInstance();
				ArrayList<DragonInstance> dragon_list = love_house
						.getDragonList();
				int size = dragon_list.size();
				if (size == 0) {
					showButtons(button_move, button_sell, 
							button_information, button_breed);
				} else if (size == 3) { // breeding
					for (int i = 0; i < 3; i++) {
						DragonInstance dragon = dragon_list.get(i);
						if (dragon._property.dragon_status == Var.STATUS_CUBATION) {
							continue;
						}
						if (size == 3) {
							Sprite sprite = Textures
									.getInstance()
									.getHeadSprite(
											((DragonActor) dragon._actor).name,
											dragon.getLevel());
							button_breed_dragon_one.setFrontSprite(sprite);
							button_breed_dragon_one.setText(dragon._property.dragon_name);
							size--;
						} else {
							Sprite sprite = Textures
									.getInstance()
									.getHeadSprite(
											((DragonActor) dragon._actor).name,
											dragon.getLevel());
							button_breed_dragon_two.setFrontSprite(sprite);
							button_breed_dragon_two.setText(dragon._property.dragon_name);
							break;
						}
					}
					showButtons(button_move, button_information,
							button_breed_dragon_one, button_breed_dragon_two,
							button_speedup);

				} else {
					LogUtils.error("fucking things happens., the breed building isn't in normal state.");
				}

			}
				break;

			// Field: money_base equal to 8 offers planting; any other value offers speed up.
			case 12: {
				ItemInstance focus_field_instance = game_scene.getFocusItemInstance();
				if (focus_field_instance._property.money_base == 8) {
					showButtons(button_move, button_sell,
							button_information, button_field_grow);
				} else {
					showButtons(button_move, button_sell,
							button_information, button_speedup);
				}

			}
				break;

			case 13: // library

				showButtons(button_move, button_sell, button_information,
						button_lib);

				break;
				
			case 14: // mine
				
				showButtons(button_move, button_sell, button_information,
						button_mine);				
				
				break;			

			case 16:
				showButtons(button_move, button_sell,  button_information, button_speedup);
				break;
				
			case 18: // ware
				showButtons(button_move, button_sell, button_information,
						button_ware);
				break;
				
			// Shop: the edlvx badge is recycled on every visit and added again only while
			// shop_item_sold is set.
			case 19: // shop
			{
				Actor e_actor = button_shop.getEffectActor();
				if (e_actor!= null) {
					button_shop.setEffectActor(null);
					sprite_pool.free((SpriteActor) e_actor);
				}
				if (DMDataCenter.shop_item_sold) {
					SpriteActor x_actor = sprite_pool.obtain();
					x_actor.setSprite(Textures.getInstance()
								.getEffectSprite("edlvx"));
					button_shop.setEffectActorOffset(6, 6);
					button_shop.setEffectActor(x_actor);
				}
				showButtons(button_move, button_sell, button_information, button_xshop, button_shop);
				break;
			}
				
			case 20: // news
				showButtons(button_move, button_sell, button_information,
						button_news);
				break;
				
			case 21: // order 
				showButtons(button_move, button_sell, button_information,
						button_order);
				break;

			default:
				break;
			}

			break;

		case 4:
			showButtons(button_cancel);
			break;

		default:
			break;
		}
		// Must run after the switch: it slides out the old set and, when that animation ends,
		// shows the next_buttons chosen above.
		hideButtons(current_showing_buttons);
	}

	/**
	 * Sets touchable on most buttons to the argument, so false locks them during the tutorial and
	 * true unlocks them at its end. Task, settings, confirm, cancel, move, information, collect,
	 * mine and library are not in the list and keep their state; tutorialStepChanged then
	 * re-enables the one button a step needs.
	 */
	private void disableButtons(boolean touchable) {
		button_market.touchable = touchable;
		button_featured.touchable = touchable;
		button_friends.touchable = touchable;
		button_sell.touchable = touchable;
		button_love.touchable = touchable;
		button_buy_egg.touchable = touchable;
		button_speedup.touchable = touchable;
		button_upgrade.touchable = touchable;
		button_egg_one.touchable = touchable;
		button_egg_two.touchable = touchable;
		button_field_grow.touchable = touchable;
		button_shop.touchable = touchable;
		button_xshop.touchable = touchable;
		button_order.touchable = touchable;
		button_news.touchable = touchable;
		button_ware.touchable = touchable;
		button_random.touchable = touchable;
		button_islands.touchable = touchable;
		button_featured.touchable = touchable;
		button_breed.touchable = touchable;
		button_clear_stone.touchable = touchable;
		button_clear_tree.touchable = touchable;
		button_breed_dragon_one.touchable = touchable;
		button_breed_dragon_two.touchable = touchable;
		
		for (int i = 0; i < 5; i++) {
			button_dragon[i].touchable = touchable;
		}
	}

	/**
	 * Source of the amount shown on the collect button; act calls getTotalMoney every frame.
	 */
	public interface CollectMoneyListener {
		public int getTotalMoney();
	}

	private CollectMoneyListener collect_money_listener;

	/**
	 * After the normal actor update, refreshes the collect label and, only when the tutorial has
	 * ended at step -1, advances the task hint queue and keeps the task pointer on the social
	 * button.
	 */
	@Override
	public void act(int delta) {
		super.act(delta);

		// update collect money text
		if (collect_money_listener != null) {
			// A total of 0 blanks the label; otherwise it reads "+$" and the total, so 125 shows
			// +$125.
			if (collect_money_listener.getTotalMoney() == 0) {
				collect_money_text.setText("");
			} else {
				collect_money_text.setText("+$"
						+ collect_money_listener.getTotalMoney());
			}
		}
		
		// tutorial_current_step starts at 0, so this block does not run until
		// tutorialStepChanged(-1) has been received.
		if(tutorial_current_step == -1 ){
			if(pending_state == 0){
				// State 0: pop the oldest task and show its panel; with an empty queue, move task
				// and settings back up and drop the panel so the next task rebuilds it.
				if(pending_task.size() > 0){
					TaskManager.DataTask task = pending_task.get(0);
					pending_task.remove(task);
					pending_state = 1;	
					pending_task_time = 0;
					showTaskContentTutorial(task);
				}else{
					button_task.action(MoveTo.$(15, 346, 0.2f));
					button_settings.action(MoveTo.$(15, 260, 0.2f));
					if(task_girl != null){
						task_girl.remove();
						task_girl_background.remove();
						task_text_content.remove();
					}
					task_girl = null;
					task_girl_background = null;
					task_text_content = null;
				}
			}else if(pending_state == 1){
				// State 1: delta accumulates, and once it passes 6000 the panel fades over 0.3 s
				// while state 2 waits for the fade's completion listener to set state 0 again.
				pending_task_time += delta;
				if(pending_task_time > 6000){	
					if(task_girl != null){
						task_girl.action(FadeTo.$(0, 0.3f));
						task_girl_background.action(FadeTo.$(0, 0.3f));
						// Only the text's fade reports completion; the other two fade over the
						// same 0.3 s.
						task_text_content.action(FadeTo.$(0, 0.3f).setCompletionListener(new OnActionCompleted(){
							@Override
							public void completed(Action action) {
								pending_state = 0;	
							}
						}));
					}
					pending_state = 2;
				}
			}
			// Type 1 keeps the task pointer 25 right of and 85 above the social button while that
			// button is on screen (y > 0); once the pointer image reports removed, the type resets
			// to 0.
			if(task_tutorial_type != 0){
				if(task_tutorial_image.removed){
					task_tutorial_type = 0;
				}
				switch(task_tutorial_type){
				case 1:
					LogUtils.important("=== "+button_friends.y);					
					if(button_friends.y > 0)
						task_tutorial_image.setPosition(button_friends.x + 25, button_friends.y + 85);
					break;
				}
			}
		}
	}
	
	/**
	 * Creates the task pointer image on first use, adds it to the stage on every call with offsets
	 * -100, -100, 20, and leaves act to reposition it for type 1.
	 */
	public void setTaskTutorialType(int type){
		task_tutorial_type = type; 
		if(task_tutorial_image == null){
			Sprite spt = Textures.getInstance().getTutorialSprite();
			task_tutorial_image = new TaskTutorialImage(spt);
		}
		addActor(task_tutorial_image);
		task_tutorial_image.setOffsets(-100, -100, 20);
	}

	/**
	 * Current tutorial step from tutorialStepChanged, where -1 means finished; it also builds the
	 * resource names of the hint texts.
	 */
	private int tutorial_current_step;
	/**
	 * Tutorial pointer and panel actors are created together on the first step other than -1 and
	 * removed and nulled together at -1, so checking tutorial_image covers all five.
	 */
	private TutorialImage tutorial_image;

	private NinePatchActor tutorial_girl_background;
	private ImageActor tutorial_girl;
	private BitmapFontActor tutorial_text_title;
	private XXTextActor tutorial_text_content;
	
	/**
	 * Non-zero while a task pointer is active; 1 is the only value act positions.
	 */
	private int task_tutorial_type;
	private TaskTutorialImage task_tutorial_image;
	
	/**
	 * Task hint panel, built lazily by showTaskContentTutorial and cleared by act when the queue
	 * empties.
	 */
	private NinePatchActor task_girl_background;
	private ImageActor task_girl;
	private XXTextActor task_text_content;
	
	/**
	 * Tasks waiting for their hint panel, oldest first.
	 */
	private ArrayList<TaskManager.DataTask> pending_task = new ArrayList<TaskManager.DataTask>();
	/**
	 * How long the current hint has been shown, summed from act's delta.
	 */
	private int pending_task_time = 0;
	private int pending_state = 0; /* 0 - pop new, 1 - animation, 2 - waiting*/
	
	/**
	 * Queues a task unless that same object is already queued; the comparison is by reference, not
	 * equals.
	 */
	public void pushPendingTask(TaskManager.DataTask task){
		for(int i = 0; i < pending_task.size(); i++){
			if(pending_task.get(i) == task){
				return;
			}
		}
		pending_task.add(task);
	}
	
	/**
	 * A task with status 2 is skipped by setting pending_state back to 0, so act pops the next
	 * one. Otherwise the panel is built once (its portrait region name uses the first task's
	 * special value and is kept for later tasks), the text is set, the background is sized to it,
	 * everything fades in to 0.9 alpha, and task and settings move down to make room.
	 */
	public void showTaskContentTutorial(TaskManager.DataTask task){
		if(TaskManager.getInstance().getTaskStatus(task.id) == 2){
			pending_state = 0;	
		}else{
			if(task_girl == null){
				BitmapFont despt_font = Textures.getInstance().getBitmapFont("BRLNSR22");
				task_girl_background = new NinePatchActor(TextureAtlas.createTextureAtlas(
						"button_ui.pack").createPatch("tutorialbackground"), 440, 83);
				((NinePatchActor) task_girl_background).color.a = 0.9f;

				task_girl = new ImageActor(TextureAtlas.createTextureAtlas(
						"tutorial.pack").findRegion("tutorial"+task.special));
				
				task_text_content = new XXTextActor(despt_font, "",360);
		
				task_girl_background.setPosition(40, 326);
				task_girl.setPosition(15, 307);

				task_text_content.setPosition(110, 370);
				
				addActor(task_girl_background);
				addActor(task_girl);
				addActor(task_text_content);
			}
			
			task_text_content.setText(task.task_tutorial);
			float height = task_text_content.height;

			// The background is centred on y 350: a text height of 40 gives y 330 and a size of
			// width+90 by 70.
			task_girl_background.setPosition(40, 350 - height/2);

			task_girl_background.setWidthAndHeight(task_text_content.width+90, 30+height);
			
			task_girl.action(FadeTo.$(0.9f, 0.2f));
			task_girl_background.action(FadeTo.$(0.9f, 0.2f));
			task_text_content.action(FadeTo.$(0.9f, 0.2f));
			
			// Clearing pending moves first stops an unfinished move back up from fighting this
			// one.
			button_task.clearActions();
			button_settings.clearActions();
			
			button_task.action(MoveTo.$(15, 220, .1f));
			button_settings.action(MoveTo.$(15, 130, .1f));
		}
	}

	/**
	 * Step -1 ends the tutorial: task and settings return to their normal y, all tutorial actors
	 * are removed and nulled, and buttons are unlocked. Any other step builds the panel on first
	 * use and locks the buttons, then either points the image at one button and unlocks it, or
	 * sets a fixed text and detaches the pointer. Steps not listed just detach it.
	 */
	@Override
	public void tutorialStepChanged(int step) {
		LogUtils.tutorial("GameUIStage: " + step);
		
		tutorial_current_step = step;

		if (tutorial_current_step == -1) {	
			// Same positions act uses when the task queue is empty.
			button_task.action(MoveTo.$(15, 346, 0.2f));
			button_settings.action(MoveTo.$(15, 260, 0.2f));
			
			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
				tutorial_girl.remove();
				tutorial_girl_background.remove();
				tutorial_text_title.remove();
				tutorial_text_content.remove();
			}
			tutorial_image = null;
			tutorial_girl = null;
			tutorial_girl_background = null;
			tutorial_text_title = null;
			tutorial_text_content = null;		
			disableButtons(true);
		} else {
			if (tutorial_image == null) {
				// init..
				Sprite sprite = Textures.getInstance()
						.getTutorialSprite();
				tutorial_image = new TutorialImage(sprite);

				tutorial_girl = new ImageActor(TextureAtlas.createTextureAtlas(
						"tutorial.pack").findRegion("tutorial1"));

				tutorial_girl_background = new NinePatchActor(TextureAtlas.createTextureAtlas(
						"button_ui.pack").createPatch("tutorialbackground"), 406, 83);
				((NinePatchActor) tutorial_girl_background).color.a = 0.9f;

				BitmapFont title_font = Textures.getInstance().getBitmapFont("BRLNSR24");
				BitmapFont despt_font = Textures.getInstance().getBitmapFont("BRLNSR22");

				// The starting title and text are replaced by resource strings as soon as a step
				// attaches the pointer.
				tutorial_text_title = new BitmapFontActor(title_font,"Hatch a Tigeroid egg.", BitmapFont.HAlignment.LEFT);
				tutorial_text_title.setTextWidth(360);
				
				tutorial_text_content = new XXTextActor(despt_font, "Tap the market button.", 360);
		
				tutorial_girl_background.setPosition(35, 326);
				tutorial_girl.setPosition(15, 307);
				
				tutorial_text_title.setPosition(107, 395);
				((BitmapFontActor) tutorial_text_title).color.set(1, 0, 0, 1);
				tutorial_text_content.setPosition(107, 360);

				addActor(tutorial_girl_background);
				addActor(tutorial_girl);
				addActor(tutorial_text_title);
				addActor(tutorial_text_content);
				addActor(tutorial_image);
			}
			
			// Move task and settings down to leave room for the tutorial panel; clearing first
			// stops an unfinished move back up.
			button_task.clearActions();
			button_settings.clearActions();
			
			button_task.action(MoveTo.$(15, 220, .1f));
			button_settings.action(MoveTo.$(15, 130, .1f));
			
			disableButtons(false);

			// These steps point at the market button, using the same 25,85 offset as every other
			// attached step.
			if (step == 1 || step == 5 || step == 21 || step == 37 || step == 45
					|| step == 49 || step == 61 || step == 101 ||
					step == 109 || step == 121) {
				tutorial_image.setOffsets(3,
						button_market, 25, 85, 20);
				button_market.touchable = true;
				tutorial_image.show();
			} else if (step == 8 || step == 28 || step == 40){
				tutorial_image.attach_actor = null;
				// Steps with a fixed text set the content directly and detach the pointer, so the
				// title is not refreshed below.
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial8c));
			} else if (step == 15 ){
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial15c));
			} else if (step == 9 || step == 29 || step == 41) {
				button_speedup.touchable = true;
				tutorial_image.setOffsets(3,
						button_speedup, 25, 85, 20);
				tutorial_image.show();
			} else if (step == 13) {
				button_egg_one.touchable = true;
				tutorial_image.setOffsets(3,
						button_egg_one, 25, 85, 20);
				tutorial_image.show();
			} else if (step == 24) {
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial24c));
			} else if (step == 25) {
				button_field_grow.touchable =  true;
				tutorial_image.setOffsets(3,
						button_field_grow, 25, 85, 20);
				tutorial_image.show();
			} else if(step == 33 || step == 17 || step == 53){
				tutorial_image.setOffsets(3,button_dragon[0], 25, 85, 20);
				tutorial_image.show();
				button_dragon[0].touchable = true;
			}  else if (step == 52) {
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial52c));
			}else if (step == 57) {
				tutorial_image.setOffsets(3,button_breed, 25, 85, 20);
				tutorial_image.show();
				button_breed.touchable = true;
			}else if (step == 65) {
				tutorial_image.setOffsets(3,button_mine, 25, 85, 20);
				tutorial_image.show();
				button_mine.touchable = true;
			}else if(step == 104){
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial104c));
			}else if(step == 112){
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial112c));
			}else if(step == 124){
				tutorial_image.attach_actor = null;
				tutorial_text_content.setText(Gdx.activity.getResources().getString(R.string.tutorial124c));
			}else if(step == 105){
				tutorial_image.setOffsets(3,button_shop, 25, 85, 20);
				tutorial_image.show();
				button_shop.touchable = true;
			}else if(step == 113){
				tutorial_image.setOffsets(3,button_news, 25, 85, 20);
				tutorial_image.show();
				button_news.touchable = true;
			}else if(step == 125){
				tutorial_image.setOffsets(3,button_order, 25, 85, 20);
				tutorial_image.show();
				button_order.touchable = true;
			}else {
				tutorial_image.attach_actor = null;
			}

			// The pointer starts hidden and is shown only if its button is in the queued set and
			// already above y 0, or if it is the market button before any set has been swapped
			// out. Title and text come from resources named by step: step 9 reads tutorial9title,
			// plus tutorial9c when visible or tutorial9x when not.
			tutorial_image.visible = false;
			if (tutorial_image.attach_actor != null) {
				for (int i = 0; i < next_buttons.length; i++) {
					if (next_buttons[i] == tutorial_image.attach_actor) {
						if(next_buttons[i].y > 0){
							tutorial_image.visible = true;
							break;
						}
					}
				}
				if(tutorial_image.attach_actor == button_market)
			        if(current_showing_buttons == null)
			        	tutorial_image.visible = true;
			
				tutorial_text_title.setText(Gdx.activity.getResources().getString(
						ResourceFileManager.getResourceId(null, "string", "tutorial" + step + "title")));

				if (tutorial_image.visible) {
					tutorial_text_content.setText(Gdx.activity.getResources().getString(
							ResourceFileManager.getResourceId(null, "string", "tutorial" + step + "c")));
				} else {
					tutorial_text_content.setText(Gdx.activity.getResources().getString(
							ResourceFileManager.getResourceId(null, "string", "tutorial" + step + "x")));
				}
			}
			// Panel sized to the text: a height of 40 puts the background at y 326 and the title
			// at 405, and makes the background width+80 by 84.
			float height = tutorial_text_content.height;

			tutorial_girl_background.setPosition(40, 346 - height / 2);
			tutorial_text_title.setPosition(107, 385 + height / 2);

			tutorial_girl_background.setWidthAndHeight(
					tutorial_text_content.width + 80, 44 + height);
		}
	}

	/**
	 * Slides next_buttons up from y -100 to offset_y. Sets of more than seven are scaled to 0.9
	 * with 90 px spacing. Friends goes to x 700, confirm and cancel run leftward from the right
	 * edge, and every other button is placed by j = length-i-1, so the last entry sits at the
	 * left: four buttons give x 310, 210, 110 and 10. Each also un-rotates over 0.15 + 0.03*j
	 * seconds.
	 */
	public void showNextButtons(ButtonActor[] buttons) {
		int next_button_length = next_buttons.length;
		float scale = 1.0f, offset = 100, offset_x = 10, offset_y = 15;
		if (next_button_length > 7){
			scale = 0.9f; offset = 90; offset_x = 10; offset_y = 12;
		}
		for (int i = 0; i < next_button_length; i++) {
			ButtonActor button = next_buttons[i];

			if (button == null)
				continue;

			button.clearActions();
			Action action;
			if (button == button_friends || button == button_confirm || button == button_cancel) {
				if(button == button_friends)
					button.setPosition(700, -88);
				else
					button.setPosition(width - i * offset - 100, -100);
				button.touch_scale = scale;
				button.scaleY = scale;
				button.scaleX = scale;
				button.originX = 0;
				button.originY = 0;
				button.rotation = 30 + i * 5;
				action = MoveTo.$(button.getX(),offset_y, 0.15f + i * 0.03f);
				button.action(Parallel.$(RotateTo.$(0, 0.15f + i * 0.03f),	action));
			} else {
				int j = next_button_length - i - 1;
				button.setPosition(offset_x + j * offset, -100);
				button.touch_scale = scale;
				button.scaleY = scale;
				button.scaleX = scale;
				button.originX = 0;
				button.originY = 0;
				button.rotation = -30 - j * 5;
				action = MoveTo.$(button.getX(), offset_y, 0.15f + j * 0.03f);
				button.action(Parallel.$(RotateTo.$(0, 0.15f + j * 0.03f),	action));
			}
			// A button the tutorial points at stays untouchable until it lands; then, unless the
			// scene is showing its own tutorial image, it is unlocked and the pointer and c text
			// appear, otherwise it stays locked.
			if (tutorial_image != null
					&& tutorial_image.attach_actor == button) {
				button.touchable = false;
				action.setCompletionListener(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						if(!game_scene.isTutorialImageVisible()){
							button.touchable = true;
							tutorial_image.visible = true;
							tutorial_text_content.setText(Gdx.activity.getResources().getString(
									ResourceFileManager.getResourceId(null, "string", "tutorial" + tutorial_current_step + "c")));

							float height = tutorial_text_content.height;

							tutorial_girl_background.setPosition(40, 346 - height / 2);
							tutorial_text_title.setPosition(107, 385 + height / 2);

							tutorial_girl_background.setWidthAndHeight(tutorial_text_content.width + 80, 
									44 + height);
						}else{
							button.touchable = false;
						}
					}
				});
			}
			// Confirm is visible only while the item being placed can be placed.
			if (button == button_confirm) {
				button.visible = item_placable;
			} else {
				button.visible = true;
			}
		}
	}



	/**
	 * Slides the given buttons down to y -100 while rotating, then hides them; a null array means
	 * nothing is on screen, so the next set is shown at once. Entry i gets j = length-i-1 and
	 * takes 0.1+0.02*j seconds, so entry 0 is the slowest (with 4 buttons, 0.16 s against 0.1 s)
	 * and its completion listener starts showNextButtons only after the others have gone.
	 */
	public void hideButtons(ButtonActor... buttons) {
		if (buttons == null) {
			showNextButtons(next_buttons);
			return;
		}
		int length = buttons.length;
		for (int i = 0; i < length; i++) {
			ButtonActor button = buttons[i];
			if (button == null)
				continue;

			button.clearActions();

			int j = length - i - 1;
			Action action = Sequence.$(
					Parallel.$(
							RotateTo.$(30 - j * 10, 0.1f + j * 0.02f),
							MoveTo.$(button.getX(), -100, 0.1f + j * 0.02f)), 
					Visible.$(false));
			button.action(action);

			// When the pointer's button leaves, the pointer hides and the panel switches to the
			// step's x text, resized as in tutorialStepChanged.
			if (tutorial_image != null
					&& tutorial_image.attach_actor == button) {
				tutorial_image.visible = false;
				{
					tutorial_text_content.setText(Gdx.activity.getResources().getString(
						ResourceFileManager.getResourceId(null, "string", "tutorial" + tutorial_current_step + "x")));
				}

				float height = tutorial_text_content.height;

				tutorial_girl_background.setPosition(40, 346 - height / 2);
				tutorial_text_title.setPosition(107, 385 + height / 2);

				tutorial_girl_background.setWidthAndHeight(tutorial_text_content.width + 80, 
						44 + height);
			}

			if (i == 0) {
				action.setCompletionListener(new OnActionCompleted() {
					@Override
					public void completed(Action action) {
						showNextButtons(next_buttons);
					}
				});
			}
		}
	}

	/**
	 * Only records the set; nothing moves until hideButtons finishes or is given null.
	 */
	public void showButtons(ButtonActor... buttons) {
		next_buttons = buttons;
	}

	/**
	 * Refreshes the featured badge with the same four-hour rule as state 0 of changeState,
	 * returning the previous badge to the pool.
	 */
	public void setSoundMute(boolean mute) {
		if (!DoodleHelper.entered_featured && System.currentTimeMillis()-GamePreferences.getFeaturedTime() > 4*60*60*1000) {
			Actor e_actor = button_featured.getEffectActor();
			if (e_actor != null) {
				button_featured.setEffectActor(null);
				sprite_pool.free((SpriteActor) e_actor);
			}
			SpriteActor x_actor = sprite_pool.obtain();
			x_actor.setSprite(Textures.getInstance()
						.getEffectSprite("edlv1"));
			button_featured.setEffectActorOffset(6, 6);
			button_featured.setEffectActor(x_actor);
		} else {
			Actor e_actor = button_featured.getEffectActor();
			if (e_actor != null) {
				button_featured.setEffectActor(null);
				sprite_pool.free((SpriteActor) e_actor);
			}
		}
	}

	/**
	 * Read by showNextButtons each time confirm slides in, and applied to confirm immediately by
	 * the setter.
	 */
	private boolean item_placable = false;
	public void setItemPlacable(boolean placable) {
		item_placable = placable;
		button_confirm.visible = placable;
	}

	/**
	 * Shared setup: badge offset 6,6 for CCButtons, the click listener, a 95 by 90 size, the touch
	 * tint and the id, and the button starts hidden below the screen at y -100 so its first
	 * slide-in comes from off screen.
	 */
	private void addButton(ButtonActor button_sprite, int unique_id,
			ClickListener listener) {
		if(button_sprite instanceof CCButton){
			((CCButton) button_sprite).setEffectActorOffset(6, 6);
		}
		button_sprite.setOnClickListener(listener);
		button_sprite.setWidthAndHeight(95, 90);
		button_sprite.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_sprite.unique_id = unique_id;
		button_sprite.visible = false;
		button_sprite.y = -100;
		addActor(button_sprite);
	}

	/**
	 * Stores the stage size used by showNextButtons and places task and settings measured down
	 * from the top edge.
	 */
	private void placeButtons(float width, float height) {
		this.width = width;
		this.height = height;

		button_task.setY(height - 134);
		button_settings.setY(height - 224);
	}

}
