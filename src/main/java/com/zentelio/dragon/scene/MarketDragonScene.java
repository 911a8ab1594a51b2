/*
 * Builds and runs the dragon market screen. The constructor lays out an 800x480 stage with coin
 * and diamond counters, nine filter buttons, back and close buttons and a horizontal scroll group.
 * It also prebuilds one MarketItemSprite per listed dragon, plus a trailing "coming soon" card.
 * showWhat sets each card's new badge, lock and visibility for the chosen filter and tutorial
 * step, sorts the cards with MarketComparator and refills the scroll group. click and onItemClick
 * open dialogs or set button_id and leave_scene, and render hands button_id to the leave-scene
 * listener once leave_alpha is 1 during a leave.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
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
import com.zentelio.dragon.dialog.DialogInformation;
import com.zentelio.dragon.dialog.DialogWarning;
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
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MarketDragonScene extends Scene implements ScrollHGroup.OnItemClickListener, 
	ClickListener ,DoodleHelper.TutorialStepListener {

	/**
	 * Tint value for each colour channel, applied to the counters, back and close buttons while
	 * they are pressed.
	 */
	private static final float touch_rgb = 0.8f;
	/**
	 * Level stored under the "dragon" new-show preference once badges have been shown. A card gets
	 * a badge only while the stored level is below its _new entry.
	 */
	private static final int NEW_LEVEL = 1;
	/**
	 * Number of filter buttons; it sizes button_attrs and bounds every loop over them.
	 */
	private static final int SPECIES = 9;

    /**
     * Maps a display position to a dragon index into the DataDragon arrays. The constructor only
     * reads positions 1 to 79, so entry 0 never becomes a card. The position itself is kept as the
     * card's sort_index and sets its place in MarketComparator.
     */
    public static final int[] sort_index = {
        0, 60, 50, 30, 40, 20, 10, 84,
        5, 65, 55, 35, 45, 25, 15, 89,
        3, 63, 53, 33, 43, 23, 13, 87,
        4, 64, 54, 34, 44, 24, 14, 88,
        6, 66, 56, 36, 46, 26, 16, 90,
        2, 62, 52, 32, 42, 22, 12, 86,
        1, 61, 51, 31, 41, 21, 11, 85,
        7, 67, 57, 37, 47, 27, 17, 91,
        9, 69, 59, 39, 49, 29, 19, 93,
        8, 68, 58, 38, 48, 28, 18, 92
    };

    /**
     * Indexed by a card's display position, not its dragon index. Positions 7, 15, ... 79 hold
     * NEW_LEVEL, so only those cards can carry a new badge.
     */
    public static final int[] _new = {
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
        0, 0, 0, 0, 0, 0, 0, NEW_LEVEL,
    };

	/**
	 * Id of the last tapped button. click may replace it with the id of the scene to leave for,
	 * and render passes it to the listener.
	 */
	private int button_id;

	/**
	 * Dragon index of the card last opened in onItemClick. The buy branch of click and the build
	 * hand-off in render both read it.
	 */
	private int item_index;

	/**
	 * Filter buttons; each unique_id is 10000 plus its species number, which is how click tells
	 * them apart.
	 */
	private ButtonActor[] button_attrs;

	private Stage root_stage;
	private Texture background;
	private ImageActor diamond_actor;
	private BitmapFontButton text_button_diamond;
	private ImageActor coin_actor;
	private BitmapFontButton text_button_money;
	private ScrollHGroup item_group;
	private Sprite market_title;
	private Sprite market_title_background;
	private ButtonActor button_back;
	private ButtonActor button_close;
	/**
	 * Distance the title has slid down from the top edge, kept between 0 and 68.
	 */
	private float title_pos;

	/**
	 * Frames rendered since show. Frames 1 to 30 draw the loading animation instead of the market.
	 */
	private int loading_frame_count;
	private MarketComparator comparator;

	/**
	 * Every card, including the coming-soon one. showWhat reorders this list in place on each
	 * call.
	 */
	private ArrayList<MarketItemSprite> dragon_list;

	/**
	 * Filter on screen: -1 shows all, -2 is handled separately in showWhat, and a positive value
	 * is a species.
	 */
	private int show_type;

	/**
	 * Warning type recorded when a warning dialog opens. The confirm branch of click maps it to
	 * the next button_id.
	 */
	private int dialog_warn_type;
	private TutorialImage tutorial_image;
	
	/**
	 * -1 means no tutorial is running. Any other value locks filters and counters and limits the
	 * list to the target card.
	 */
	private int current_tutorial_step = -1;
	private String target_dragon_name;	

	/**
	 * Loads the background and both atlases, then builds every actor and card once. Later calls
	 * only change visibility, order and state, so the card objects are reused across visits.
	 */
	public MarketDragonScene() {
		button_attrs = new ButtonActor[SPECIES];
		comparator = new MarketComparator();
		dragon_list = new ArrayList<MarketItemSprite>();
		show_type = -1;

		root_stage = new Stage(false, 800, 480, false);
		background = TextureManager.getInstance().createTextureFromAsset(
				"background_market_sec.jpg", Bitmap.Config.RGB_565);

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("market_item.pack");
		TextureRegion coin_background = texture_atlas.findRegion("backgroundicon");
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR24");

		diamond_actor = new ImageActor(texture_atlas.findRegion("icondiamond"));
		diamond_actor.setPosition(233, 24);
		// Both counters start with placeholder text; show replaces it with the real balances.
		text_button_diamond = new BitmapFontButton(coin_background, bitmap_font, "100", HAlignment.LEFT);
		text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
		text_button_diamond.setOnClickListener(this);
		text_button_diamond.setPosition(250, 22);
		text_button_diamond.setMaxWidth(103);
		text_button_diamond.setOffset(32, 31);
		root_stage.addActor(text_button_diamond);

		coin_actor = new ImageActor(texture_atlas.findRegion("iconcoin"));
		coin_actor.setPosition(31, 22);
		text_button_money = new BitmapFontButton(coin_background, bitmap_font, "100", HAlignment.LEFT);
		text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_money.unique_id = Var.BUTTON_UI_COIN;
		text_button_money.setOnClickListener(this);
		text_button_money.setPosition(40, 22);
		text_button_money.setMaxWidth(103);
		text_button_money.setOffset(35, 31);
		root_stage.addActor(text_button_money);

		// The icons are added after their counter buttons, so they come later in the stage's actor
		// list than the counter backgrounds.
		root_stage.addActor(coin_actor);
		root_stage.addActor(diamond_actor);

		// Entry 0 is skipped: button k uses instu_col[k + 1]. For example, button 0 gets species
		// 5, region "a5", id 10005 and x 445, while button 8 gets species 8 at x 445 + 38 * 8 =
		// 749.
		int[] instu_col = {
			0, 5, 3, 4, 6, 2, 1, 7, 9, 8
		};
		
		int index;
		for (index = 0; index < SPECIES; index++) {
			int i = instu_col[index + 1];
			button_attrs[index] = new ButtonActor(texture_atlas.findRegion("a" + i));
			button_attrs[index].setTouchColor(0.5f, 0.5f, 0.5f);
			button_attrs[index].setOnClickListener(this);
			button_attrs[index].unique_id = 10000 + i;
			button_attrs[index].setPosition(445 + 38 * index, 18);
			root_stage.addActor(button_attrs[index]);
		}

		// The scroll area starts at x 0, y 80 and spans 800 by 320, filling the band between the
		// bottom buttons and the title.
		item_group = new ScrollHGroup(null, 4);
		item_group.setBound(0, 80, 800, 320);
		item_group.setOnItemClickListener(this);

		coin_background = texture_atlas.findRegion("coinbk");
		TextureRegion coin = texture_atlas.findRegion("iconcoin");
		TextureRegion diamond = texture_atlas.findRegion("icondiamond");

		// One nine-patch background, 192 by 238, is shared by every card.
		NinePatchActor background_actor = new NinePatchActor(
				texture_atlas.createPatch("background"), 192, 238);
		TextureRegion lock_region = texture_atlas.findRegion("locked");
		bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR24");
		BitmapFont name_font = Textures.getInstance().getBitmapFont("font24");

		TextureAtlas dragon_atlas = TextureAtlas.createTextureAtlas("market_dragon.pack");

		// Text slot 0 is the price and slot 1 is the name, both centred at the offsets listed
		// below.
		float[] text_offset_x = new float[]{
			105, 96
		};
		float[] text_offset_y = new float[]{
			275, 220
		};
		HAlignment[] text_alignment = new HAlignment[]{
			HAlignment.CENTER, HAlignment.CENTER
		};
		// Starts at position 1 and yields 79 dragon cards. For example, position 1 reads
		// sort_index[1] = 60, so the card shows dragon 60.
		for (index = 1; index < 80; index++) {
			int i = sort_index[index];
			String name = DataDragon.dragon_name[i];
			int type = DataDragon.dragon_type[i];

			Sprite sprite = dragon_atlas.createSprite(name);

			// Overlay slots: 0 is the price backing, 1 is the coin or diamond icon, and 2 is the
			// attribute badge.
			float[] region_offset_x = new float[3];
			float[] region_offset_y = new float[3];
			TextureRegion[] region = new TextureRegion[3];
			region[0] = coin_background;
			region_offset_x[0] = 4;
			region_offset_y[0] = 250;
			if (DataDragon.dragon_is_money[i]) {
				region[1] = coin;
				region_offset_x[1] = -5;
				region_offset_y[1] = 243;
			} else {
				region[1] = diamond;
				region_offset_x[1] = -12;
				region_offset_y[1] = 246;
			}
			// The badge comes from type % 30, so type 34 uses "attrs4". A remainder of 0 leaves
			// slot 2 empty.
			if(type % 30 > 0){
				region[2] = texture_atlas.findRegion("attrs" + type % 30);
				region_offset_x[2] = 150;
				region_offset_y[2] = 20;
			}

			MarketItemSprite item = new MarketItemSprite(
					background_actor,
					region,
					region_offset_x,
					region_offset_y,
					sprite,
					0, -10,
					new CharSequence[]{
						Formatter.format(DataDragon.dragon_price[i]), 
						DataDragon.dragon_xname[i]
					},
					new BitmapFont[]{bitmap_font, name_font},
					text_alignment, 
					text_offset_x, 
					text_offset_y);

			// Lock overlay and text, drawn when showWhat marks the card locked.
			item.lock_region = lock_region;
			item.lock_bitmap = name_font;
			item.lock_offset_x = 133;
			item.lock_offset_y = 15;
			item.lock_text_offset_x = 42;
			item.lock_text_offset_y = 60;
			// true_index picks the dragon data; sort_index keeps the display position used by the
			// comparator and _new.
			item.true_index = i;
			item.sort_index = index;
			item.name = name;
			item.setWidthAndHeight(200, 260);

			dragon_list.add(item);
		}

		// add the "coming soon" item at the end
		float[] region_offset_x = new float[2];
		float[] region_offset_y = new float[2];
		TextureRegion[] region = new TextureRegion[2];
		// The coming-soon card reuses the price backing and coin icon but has no attribute slot.
		region[0] = coin_background;
		region_offset_x[0] = 4;
		region_offset_y[0] = 250;
		region[1] = coin;
		region_offset_x[1] = -5;
		region_offset_y[1] = 243;	

		MarketItemSprite item = new MarketItemSprite(
					background_actor,
					region,
					region_offset_x,
					region_offset_y,
					dragon_atlas.createSprite("comesoon"),
					0, -5,
					new CharSequence[]{
						"?",
						"New Dino", 
						"Coming Soon!"
					},
					new BitmapFont[]{bitmap_font, name_font, name_font},
					new HAlignment[]{
						HAlignment.CENTER, 
						HAlignment.CENTER, 
						HAlignment.CENTER
					}, 
					new float[]{105, 96, 96},
					new float[]{275, 215, 188});		

		// special keeps this card out of the dialog, the badge and the badge refresh. A sort_index
		// of 1000000 places it after every real card, and a true_index outside 0 to 93 leaves its
		// unlock level at 0, so it never locks.
		item.special = true;
		item.true_index = 1000000;
		item.sort_index = 1000000;
		item.name = "comesoon";
		item.setWidthAndHeight(200, 260);
		
		dragon_list.add(item);		

		root_stage.addActor(item_group);
		
		TextureRegion normal_region = texture_atlas.findRegion("back");
		button_back = new ButtonActor(normal_region);
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_back.setOnClickListener(this);
		button_back.unique_id = Var.BUTTON_MARKET_BACK;
		// Back sits 10 px from the left and close 10 px from the right, both 6 px below the 480 px
		// top edge.
		button_back.setPosition(10, 474 - normal_region.getRegionHeight());

		normal_region = texture_atlas.findRegion("close");
		button_close = new ButtonActor(normal_region);
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		button_close.unique_id = Var.BUTTON_MARKET_CLOSE;
		button_close.setPosition(790 - normal_region.getRegionWidth(), 474 - normal_region.getRegionHeight());

		root_stage.addActor(button_back);
		root_stage.addActor(button_close);

		ImageActor leaf1 = new ImageActor(texture_atlas.findRegion("y1"));
		ImageActor leaf2 = new ImageActor(texture_atlas.findRegion("y2"));
		ImageActor leaf3 = new ImageActor(texture_atlas.findRegion("y3"));
		
		leaf1.setPosition(606.5f, 0);
		leaf2.setPosition(752, 216.5f);
		leaf3.setPosition(0, 353.5f);

		root_stage.addActor(leaf1);
		root_stage.addActor(leaf2);
		root_stage.addActor(leaf3);

		// The title sprites are positioned each frame in render from title_pos.
		market_title_background = texture_atlas.createSprite("backgroundtitle");
		market_title = texture_atlas.createSprite("0");

		// Registers the stage with the scene, so super.render in render draws it and its actors.
		addStage(root_stage);
	}

	/**
	 * A non-null name creates the pointer image only once and stores the target. null detaches and
	 * removes the pointer. showWhat uses the pointer's presence to scroll to the target.
	 */
	public void setTutorial(String dragon_name) {
		if (dragon_name != null) {
			if (tutorial_image == null) {
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(sprite);
				root_stage.addActor(tutorial_image);
			}
			this.target_dragon_name = dragon_name;
		} else {
			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
			}
			tutorial_image = null;
		}
	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean change_stage) {
		// The scroll group gets the same camera after the base class applies it.
		super.setCamera(camera, change_stage);
		item_group.setCamera(camera);
	}

	/**
	 * Ids above 10000 are filters, and tapping the active one again resets to -1. For example,
	 * 10005 shows species 5, and a second tap shows all. Every other id either closes dialogs or
	 * starts leaving with button_id, sometimes rewritten first.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		button_id = ((ButtonActor)actor).unique_id;
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		
        if (button_id > 10000) {
        	int show_xtype = button_id - 10000;
        	if(show_xtype == show_type) {
        		showWhat(-1);
        	} else {
        		showWhat(show_xtype);
        	}
        } else {
        	 if (button_id == Var.BUTTON_MARKET_BUY) {
                 //confirm
                 int money_type;
                 // The price currency comes from DataCenter. Affordability is checked against that
                 // currency's balance.
                 if (DataCenter.isMoneyPrice(1, item_index)) {
                     money_type = Var.X_COIN;
                 } else {
                     money_type = Var.X_DIAMOND;
                 }
                 if (ItemManager.getInstance().isEnough(money_type, DataDragon.dragon_price[item_index])) {
                     // Only types of 30 or more need a nest check; results -3, -2 and -1 open
                     // warnings, and any other result proceeds to build.
                     if (DataDragon.getType(DataDragon.dragon_name[item_index]) >= 30) {
                         int nest_result = DoodleHelper.getInstance().getGameScene().hasEnoughNest();
                         if (nest_result == -3) {
                             // The warning reports back here, so its cancel, OK or confirm button
                             // re-enters click.
                             DialogWarning dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
                             dialog.init(Var.WARN_NEST_IS_FULL, -1L);
                             dialog.setOnClickListener(this);
                             leave_scene_listener.popDialog(dialog, true);
                         } else if (nest_result == -2) {
                             DialogWarning dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
                             dialog.init(Var.WARN_NEST_NOT_ENOUGH, -1L);
                             dialog_warn_type = Var.WARN_NEST_NOT_ENOUGH;
                             dialog.setOnClickListener(this);
                             leave_scene_listener.popDialog(dialog, true);
                         } else if (nest_result == -1) {
                             DialogWarning dialog = (DialogWarning) leave_scene_listener.getDialog(Var.DIALOG_WARNING);
                             dialog.init(Var.WARN_NO_NEST_ROOM, -1L);
                             dialog_warn_type = Var.WARN_NO_NEST_ROOM;
                             dialog.setOnClickListener(this);
                             leave_scene_listener.popDialog(dialog, true);
                         } else {
                             leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                             button_id = Var.BUTTON_BUILD_DRAGON;
                             // Setting leave_scene and zeroing leave_alpha starts the exit. render
                             // performs the hand-off when leave_alpha equals 1 again during the
                             // leave.
                             leave_scene = true;
                             leave_alpha = 0;
                         }
                     } else {
                         leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                         button_id = Var.BUTTON_BUILD_DRAGON;
                         leave_scene = true;
                         leave_alpha = 0;
                     }
                 } else {
                     // When funds are short, the scene leaves for the coin or diamond counter's
                     // id, matching the price currency.
                     leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                     if (money_type == Var.X_COIN) {
                         button_id = Var.BUTTON_UI_COIN;
                     } else {
                         button_id = Var.BUTTON_UI_DIAMOND;
                     }
                     leave_scene = true;
                     leave_alpha = 0;
                 }
             } else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
                 leave_scene_listener.dismissDialog(Var.DIALOG_INFORMATION);
                 leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
             } else if (button_id == Var.BUTTON_DIALOG_WARNING_OK) {
                 leave_scene_listener.dismissDialog(Var.DIALOG_WARNING);
             } else {
                 if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
                     leave_scene_listener.dismissDialogImmediately(Var.DIALOG_INFORMATION);
                     leave_scene_listener.dismissDialogImmediately(Var.DIALOG_WARNING);
                     if (dialog_warn_type == Var.WARN_COIN) {
                         button_id = Var.BUTTON_UI_COIN;
                     } else if (dialog_warn_type == Var.WARN_DIAMOND) {
                         button_id = Var.BUTTON_UI_DIAMOND;
                     } else if (dialog_warn_type == Var.WARN_NEST_NOT_ENOUGH) {
                         DoodleHelper.getInstance().getGameScene().setFocusItem(10);
                         button_id = Var.BUTTON_MARKET_CLOSE;
                     } else if (dialog_warn_type == Var.WARN_NO_NEST_ROOM) {
                         button_id = 98;
                     }
                 }
                 leave_scene = true;
                 leave_alpha = 0;
             }
        }
	}

	@Override
	public void onItemClick(int stage_unique_id, int index, ScrollHGroup.ItemObject item) {
		// The coming-soon card ignores taps. Other cards record their dragon index and open the
		// information dialog with this scene as its listener.
		MarketItemSprite market_item = (MarketItemSprite) item;
		if(!market_item.special) {
			item_index = market_item.true_index;
			DialogInformation dialog_information = (DialogInformation)leave_scene_listener.getDialog(Var.DIALOG_INFORMATION);
			dialog_information.init(96, TextureAtlas.createTextureAtlas("market_dragon.pack").createSprite(item.name), item_index, 0);
			dialog_information.setOnClickListener(this);
			leave_scene_listener.popDialog(dialog_information, true);
			
			// The dialog shows its own tutorial hint only while a tutorial step is active.
			if(current_tutorial_step != -1) {
				dialog_information.setTutorialImage(true);
			} else {
				dialog_information.setTutorialImage(false);
			}
		}
	}

	@Override
	public boolean keyUp(int keycode) {
		boolean handled = true;
		// Acts only when not leaving and leave_alpha is not above 0. Otherwise the key counts as
		// handled with no effect.
		if (!leave_scene && !(leave_alpha > 0)) {
			// 4: back key
			if (keycode == 4) {
				leave_scene = true;
				leave_alpha = 0;
				button_id = Var.BUTTON_MARKET_BACK;
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public void show() {
		text_button_money.setText(Formatter.format(ItemManager.getInstance().getMoney()));
		text_button_diamond.setText(Formatter.format(ItemManager.getInstance().getDiamond()));
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
		loading_frame_count = 0;
	}

	/**
	 * Sets filter, badges, locks and visibility for every card, then sorts them and refills the
	 * scroll group. During a tutorial only the target card is visible and, when the pointer
	 * exists, scrolled into view.
	 */
	public void showWhat(int type) {
        show_type = type;
		boolean attrs_button_touchable = false;
		if(current_tutorial_step == -1) {
			attrs_button_touchable = true;
		}
		int i;
		// Filters can be tapped only outside a tutorial. A positive type keeps its matching button
		// drawn pressed.
		for(i=0;i<SPECIES;i++) {
			button_attrs[i].touchable = attrs_button_touchable;
			if(type > 0 && button_attrs[i].unique_id - 10000 == type) {
				button_attrs[i].is_downing_keep = true;
			} else {
				button_attrs[i].is_downing_keep = false;
			}
		}
		
        int game_level = ItemManager.getInstance().getLevelFromExperience();
        TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("market_item.pack");
        
        // show new or not
        int show_new_level = GamePreferences.getNewShow("dragon");
        boolean show_new = false;
        // A tutorial marks badges as already shown, so none appear after it ends.
        if(current_tutorial_step != -1) {
        	show_new_level = NEW_LEVEL;
        	GamePreferences.setNewShow("dragon", NEW_LEVEL);
        } 
        
        // Badges show only in an unfiltered view (type below 0) with no tutorial, and only while
        // the stored level is below NEW_LEVEL. Storing NEW_LEVEL right after means they appear
        // once.
        if(current_tutorial_step == -1) {
	        if(type < 0) {
		        if(show_new_level < NEW_LEVEL) {
		        	show_new = true;
		        }
	        } 
        }
        
        if (show_new) {
        	GamePreferences.setNewShow("dragon", NEW_LEVEL);
        }
        
        TextureRegion _new_region = texture_atlas.findRegion("new");
        
        int size;
        for (i = 0, size = dragon_list.size(); i < size; i++) {
            // The special check comes before the _new lookup, so the coming-soon card's sort_index
            // of 1000000 never indexes _new.
            MarketItemSprite item = dragon_list.get(i);
            
            // mark the new items
            if (show_new && !item.special && show_new_level < _new[item.sort_index]) {
                item._new = true;
                item._new_region = _new_region;
            } else {
                item._new = false;
                item._new_region = null;
            }

            int x_level = 0;
	        if (item.true_index >= 0 && item.true_index < 94) {
                x_level = DataDragon.dragon_unlock_level[item.true_index];
            }

	        // A card whose unlock level exceeds the player's level loses its badge, ignores taps
	        // and shows the lock. For example, unlock level 12 at player level 9 locks it.
	        if (x_level > game_level) {
	            item.setTextureRegion(2, null);
	            item.touchable = false;
	            item.lock_type = 1;
	            item.lock_level = x_level;
	        } else {
	        	if(!item.special) {
	        		// Unlocked dragon cards get back the badge that a lock may have removed.
	        		item.setTextureRegion(2, texture_atlas.findRegion("attrs" + DataDragon.dragon_type[item.true_index] % 30));
	        	}
                item.touchable = true;
                item.lock_type = -1;
	        }
	        
	        // The coming-soon card shows only when unfiltered and outside a tutorial.
	        if(item.special) {
	        	item.visible = (current_tutorial_step == -1 ? (type < 0) : false);
	        } else {
		        // -2 shows only types of 30 or more. Otherwise -1 shows all, a positive type shows
		        // matching species, and a tutorial shows only the target name.
		        if (type == -2) {
		        	item.visible = (current_tutorial_step == -1 ? (DataDragon.dragon_type[item.true_index] >= 30) : false);
		        } else {
		        	item.visible = (current_tutorial_step == -1 ? 
		        				(type == -1 ? true : (type == DataDragon.dragon_type[item.true_index] % 30)) : 
		        				item.name.equals(target_dragon_name));
		        }
	        }
        }

        // Sorting happens after badges are set, because MarketComparator puts new cards first.
        Collections.sort(dragon_list, comparator);

        item_group.clear();
        item_group.init();

        // x_count counts visible cards. The first gets 20 instead of 5 as its first padding value,
        // and index records the target card's place among visible cards.
        int index = -1;
        int x_count = 0;
        for (i = 0, size = dragon_list.size(); i < size; i++) {
            MarketItemSprite item = dragon_list.get(i);
            if (item.visible) {
            	if(x_count == 0 ) {
            		item.setPadding(20, 5, 5, 16);
            	} else {
            		item.setPadding(5, 5, 5, 16);
            	}

            	if(tutorial_image != null && item.name.equals(target_dragon_name)) {
            		index = x_count;
            	}
            	x_count ++;
                item_group.pushItem(item);
            }
        }
        
        // Scrolls the target to 10 px from the left. The pointer goes to its right at x + 170, or
        // to its left at x - 20 when it is the last of several cards.
        if(index != -1) {
        	if(item_group.getTotalCount() > index && tutorial_image != null) {
        		float item_x = item_group.getItem(index).x;
        		item_group.setRelativeX(-item_x + 10);	
        		if(index != 0 && index == item_group.getTotalCount() - 1) {
        			tutorial_image.setOffsets(1, item_group, item_x - 20, 180, 20);
        		} else {
        			tutorial_image.setOffsets(0, item_group, 170 + item_x, 180, 20);
        		}
        	}
        }
	}
	
	@Override
	public void resume() {
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}
	
	@Override
	public void render(SpriteBatch g) {
		// The pre-increment makes frames 1 to 30 loading frames; the market appears from frame 31.
		if ((++ loading_frame_count) < 31) {
			MarketLoading.getInstance().render(g, camera, loading_frame_count, this);
		} else {
			
			// Wrapping back to 31 keeps the counter from overflowing while staying past the
			// loading frames.
			if (loading_frame_count > 1000000000) {
				loading_frame_count = 31;
			}
			
			g.setColor(1, 1, 1, 1);
			g.setProjectionMatrix(camera.combined);
			// The background is drawn with blending off, then blending is restored for the title
			// and stage.
			g.disableBlending();
			g.begin();
			g.draw(background, 0, 0);
			g.end();
			g.enableBlending();

			market_title_background.setPosition(265, 480 - title_pos);
			market_title.setPosition(265, 480 - title_pos);
			g.begin();
			market_title_background.draw(g);
			market_title.draw(g);
			g.end();

			super.render(g);
			if (!leave_scene) {
				// The title slides in 6 px per frame up to 68: after 11 frames it is at 66, and
				// the 12th frame clamps 72 to 68. While leaving, it slides back 4 px per frame to
				// 0.
				title_pos += 6;
				if (title_pos > 68) {
					title_pos = 68;
				}
			} else {
				title_pos -= 4;
				if (title_pos < 0) {
					title_pos = 0;
				}
				// The hand-off happens only once leave_alpha is 1 during a leave. Only a build
				// passes the chosen dragon's name; other exits pass -1.
				if (leave_alpha == 1) {
					if (button_id == Var.BUTTON_BUILD_DRAGON) {
						
						// Building from tutorial step 47 moves the tutorial to step 48; other
						// builds set step 0 with 2.
						if(current_tutorial_step == 47) {
							DoodleHelper.getInstance().setTutorialStep(48, 0);
						} else {
							DoodleHelper.getInstance().setTutorialStep(0, 2);
						}
						
						leave_scene_listener.leaveScene(
								button_id, 
								DataDragon.dragon_name[item_index]);
					} else {
						if (button_id == Var.BUTTON_MARKET_BACK) {
							DoodleHelper.getInstance().setTutorialStep(0, -1);
						} else if(button_id == Var.BUTTON_MARKET_CLOSE) {
							DoodleHelper.getInstance().setTutorialStep(0, -2);
						}
						leave_scene_listener.leaveScene(button_id, -1);
					}
					// When the tutorial has ended, the pointer is removed before the next visit.
					if(DoodleHelper.getInstance().getTutorialStep() == -1) {
						setTutorial(null);	
					}
				}
			}
		}
	}

	@Override
	public void dispose(Scene scene_next) {
		//dispose dragon market
		ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("market_dragon.pack").getTextures();
		int i;
		for (i = 0; i < textures.size(); i++) {
			Texture t = textures.get(i);
			t.onDeactive();
		}
		//dispose item market only when leaving to the game or the item market
		if ((scene_next instanceof GameScene) || (scene_next instanceof MarketScene)) {
			background.onDeactive();
			textures = TextureAtlas.createTextureAtlas("market_item.pack").getTextures();
			for (i = 0; i < textures.size(); i++) {
				Texture t = textures.get(i);
				t.onDeactive();
			}
		}
	}

	/**
	 * Orders new cards before others, and otherwise by ascending sort_index. For example, new
	 * cards at positions 7 and 15 lead, then 1, 2, 3 and so on. Equal positions compare as 1 in
	 * either order.
	 */
	public static final class MarketComparator implements Comparator<MarketItemSprite> {

		@Override
		public int compare(MarketItemSprite object0, MarketItemSprite object1) {
			return (object0._new == false || object1._new) ? (((object1._new && object0._new == false) || object0.sort_index >= object1.sort_index) ? 1 : -1) : -1;
		}
	}

	@Override
	public void tutorialStepChanged(int step) {
		current_tutorial_step = step;
		if(step == -1) {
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
			tutorial_image.visible = true;
			
			if(step == 3) {
				target_dragon_name = "vel";
			} else if(step == 47) {
				target_dragon_name = "fir";
			} else {
				tutorial_image.visible = false;
			}
			LogUtils.tutorial("MarketDragonScene: "+ step + " " +target_dragon_name);
		}
	}
}
