/*
 * Builds a warning popup from one texture atlas and, through init, fills it for a given warning
 * code with a text message, one of twelve stacked title sprites and a chosen subset of three
 * buttons. The constructor creates and lays out every actor once. init is called before each
 * showing: it sets the text, makes exactly one title visible, toggles button visibility and stores
 * the code in warn_type. A single click listener given to setOnClickListener is attached to all
 * three buttons, each tagged with its own Var id. show runs the base show and then posts a message
 * to the main activity's handler.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

public class DialogWarning extends IDialog {
	private ButtonActor button_confirm;
	private ButtonActor button_cancel;
	private ButtonActor button_ok;
	private XXTextActor information_content;
	/**
	 * Number of title sprites, loaded as title0 to title11; every title_index chosen in init must
	 * stay below it.
	 */
	private static final int TITLE_COUNT = 12;
	private SpriteActor titles[] = new SpriteActor[TITLE_COUNT];

	/**
	 * Passed as red, green and blue to each button's setTouchColor, so all three buttons share one
	 * touch tint.
	 */
	private static final float touch_rgb = 0.8f;
	/**
	 * Mode of the last init call; it stays 0 until init first runs.
	 */
	public int warn_type;

	public DialogWarning(float _standard_width, float _standard_height,
			boolean _isStretch) {
		// Passes false for the camera flag, whereas the welcome dialog forwards the caller's flag.
		super(false, _standard_width, _standard_height, _isStretch);
		TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		// The same goalleft patch backs both the left and right edge strips, each 10 wide and 200
		// tall.
		NinePatch left_setcion = atlas.createPatch("goalleft");
		NinePatchActor background = new NinePatchActor(
				atlas.createPatch("back"), 457, 245);
		NinePatchActor bk_left = new NinePatchActor(left_setcion, 10, 199 + 1);
		NinePatchActor bk_right = new NinePatchActor(left_setcion, 10, 199 + 1);
		SpriteActor bk_upper = new SpriteActor(
				atlas.createSprite("inforupper"));
		SpriteActor bk_lower = new SpriteActor(
				atlas.createSprite("inforlower"));
		// All twelve titles share one position and overlap, so init must hide all but one.
		for (int i = 0; i < TITLE_COUNT; ++i) {
			titles[i] = new SpriteActor(atlas.createSprite("title" + i));
			titles[i].setPosition(156 + 2, 305 + 2.5f);
		}
		background.setPosition(172 + 0.5f, 102 + 1.5f);
		bk_left.setPosition(163 + 1.5f, 129 + 1.5f);
		bk_right.setPosition(625 + 1.5f, 125 + 1.5f);
		bk_upper.setPosition(155 + 1.5f, 303 + 2);
		bk_lower.setPosition(156 + 1, 89 + 1.5f);

		// Children are drawn in add order, so the background goes first and the upper strip and
		// titles land on top of the frame pieces.
		addActor(background);
		addActor(bk_left);
		addActor(bk_right);
		addActor(bk_lower);
		addActor(bk_upper);
		for (int i = 0; i < TITLE_COUNT; ++i) {
			addActor(titles[i]);
		}

		// The three buttons share one row at y 77: confirm and cancel sit left and right (x 233
		// and 410), and ok sits between them at x 327. This lets a case show either a yes/no pair
		// or a single acknowledgement.
		TextureRegion normal_region = atlas.findRegion("buttonyes");
		button_confirm = new ButtonActor(normal_region);
		button_confirm.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		// Each button carries its own Var id, so the one listener given to setOnClickListener can
		// read which button was pressed.
		button_confirm.unique_id = Var.BUTTON_DIALOG_WARNING_CONFIRM;
		button_confirm.setPosition(232 + 1, 76 + 1);
		addActor(button_confirm);

		normal_region = atlas.findRegion("buttonno");
		button_cancel = new ButtonActor(normal_region);
		button_cancel.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_cancel.unique_id = Var.BUTTON_DIALOG_WARNING_CANCEL;
		button_cancel.setPosition(409 + 1, 76 + 1);
		addActor(button_cancel);

		normal_region = atlas.findRegion("buttonok");
		button_ok = new ButtonActor(normal_region);
		button_ok.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_ok.unique_id = Var.BUTTON_DIALOG_WARNING_OK;
		button_ok.setPosition(326 + 1, 76 + 1);
		addActor(button_ok);

		BitmapFont font = Textures.getInstance().getBitmapFont("BRLNSR28");		
		// Starts with empty text; init supplies the message before the dialog is shown.
		information_content = new XXTextActor(font, "", 420);
		information_content.setPosition(200, 230);
		addActor(information_content);

		setTouchBound(149 + 1, 69 + 1, 501 - 1, 410 - 70);
	}

	@Override
	public void show() {
		super.show();
		// The cast throws ClassCastException if Gdx.activity is not a MainActivity. That
		// exception, or any other thrown here, is printed and swallowed, so showing still
		// completes after super.show().
		try {
			((MainActivity) Gdx.activity).mHandler
					.sendEmptyMessage(10101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnClickListener(ClickListener listener) {
		// Installs the same listener on all three buttons, including those init leaves hidden.
		button_confirm.setOnClickListener(listener);
		button_cancel.setOnClickListener(listener);
		button_ok.setOnClickListener(listener);
	}

	/**
	 * The meaning of _param depends on _mode. It is an amount for the coin, food, diamond, sell
	 * and upgrade warnings, a remaining time for the speed-up and mining warnings, a level for
	 * WARN_LEVEL and an attrsx index for WARN_NO_SUITABLE_HABITAT; many notice modes ignore it.
	 */
	public void init(int _mode, long _param) {
		boolean show_confirm = false;
		boolean show_ok = false;
		boolean show_cancel = false;

		// Defaults to title0 with all buttons hidden. That is also the result when _mode matches
		// no case, and the text then keeps whatever an earlier init set.
		int title_index = 0;
		// each warning type picks its message, title sprite and buttons
		switch (_mode) {
		case Var.WARN_COIN:
			information_content.setText("   Sorry, money isn't enough! You need "
					+ Formatter.format(_param)
					+ " coins to do this. Would you like to get more coins now?");
			show_confirm = true;
			show_cancel = true;
			title_index = 8;
			break;
		case Var.WARN_FOOD:
			information_content.setText("   Sorry, food isn't enough! You need "
					+ Formatter.format(_param)
					+ " food to do this. Would you like to get more foods now?");
			show_confirm = true;
			show_cancel = true;
			title_index = 3;
			break;
		case Var.WARN_DIAMOND:
			information_content.setText("   Sorry, diamond isn't enough! You need "
					+ Formatter.format(_param)
					+ " diamond to do this. Would you like to get more diamonds now?");
			show_confirm = true;
			show_cancel = true;
			title_index = 2;
			break;
		case Var.WARN_SELL_ITEM:
			information_content.setText("   Are you sure you want to sell it for "
					+ Formatter.format(_param) + " coins?");
			show_confirm = true;
			show_cancel = true;
			title_index = 10;
			break;
		case Var.WARN_SELL_ITEM_ERROR_WITH_DRAGON_IN:
			information_content.setText("  You can't sell a habitat with dinos in.");
			show_ok = true;
			title_index = 6;
			break;
		case Var.WARN_SELL_DRAGON:
			information_content.setText("   Are you sure you want to sell this dino for "
					+ Formatter.format(_param) + " coins?");
			show_confirm = true;
			show_cancel = true;
			title_index = 10;
			break;
		case Var.WARN_NEST_NOT_ENOUGH:
			information_content.setText("   There is no more space for this egg, update your incubation room?");
			show_confirm = true;
			show_cancel = true;
			title_index = 7;
			break;
		case Var.WARN_SPEEDUP_CORP:
		{
			// The diamond cost comes from ItemManager using the mode and the remaining time, and
			// the wording turns singular at 1 or below: a cost of 1 gives 'spend 1 diamond', while
			// 3 gives 'spend 3 diamonds'.
			int diamond_need = ItemManager.calculatorInt(_mode, _param);
			if (diamond_need <= 1){
				information_content.setText("   The crop will finish growing in "
						+ Formatter.formatTime((long) (_param) ) + ". Would like to spend "+ diamond_need +" diamond to finish it immediately?");
			}else{
				information_content.setText("   The crop will finish growing in "
						+ Formatter.formatTime((long) (_param) ) + ". Would like to spend "+ diamond_need +" diamonds to finish it immediately?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 0;
			break;
		}
		case Var.WARN_SPEEDUP_BREED:
		{
			// Same cost and plural rule as the crop speed-up, with breeding wording.
			int diamond_need = ItemManager.calculatorInt(_mode, _param);
			if (diamond_need <= 1){
				information_content.setText("   The dinos will finish breeding in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamond to finish it immediately?");
			}else{
				information_content.setText("   The dinos will finish breeding in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamonds to finish it immediately?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 0;
			break;
		}
		case Var.WARN_SPEEDUP_EGG:
		{
			// Same cost and plural rule, with incubation wording.
			int diamond_need = ItemManager.calculatorInt(_mode, _param);
			if (diamond_need <= 1){
				information_content.setText("   This egg will finish incubating in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamond to finish it immediately?");
			}else{
				information_content.setText("   This egg will finish incubating in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamonds to finish it immediately?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 0;
			break;
		}
		case Var.WARN_LEVEL:
			information_content.setText("   Sorry, you can't do that until you reached level "
					+ _param + ".");
			show_ok = true;
			title_index = 5;
			break;
		case Var.WARN_MAX_LEVEL_REACHED:
			information_content.setText("   This building has reached its MAX level.");
			show_ok = true;
			title_index = 4;
			break;
		case Var.WARN_SPEEDUP_CLEANUP:
		{
			// Same cost and plural rule as the other speed-ups, with cleanup wording.
			int diamond_need = ItemManager.calculatorInt(_mode, _param);
			if (diamond_need <= 1){
				information_content.setText("   This cleanup will finish in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamond to finish it immediately?");
			}else{
				information_content.setText("   This cleanup will finish in "
						+ Formatter.formatTime((long) (_param) ) + ". Would you like to spend "+ diamond_need +" diamonds to finish it immediately?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 0;
			break;
		}
		case Var.WARN_SELL_FIELD_FOOD_IN:
			
			information_content.setText("   You cant't sell a farm with crops in.");
			
			show_ok = true;
			// These explicit false values repeat the defaults; only ok ends up visible.
			show_confirm = false;
			show_cancel = false;
			title_index = 6;
			break;
		case Var.WARN_SPEEDUP_BUILDING:
		{
			// Same cost and plural rule, with habitat building wording.
			int diamond_need = ItemManager.calculatorInt(_mode, _param);
			if (diamond_need <= 1){
				information_content.setText("  This habitat will finish building in "
						+ Formatter.formatTime((long) (_param)) + ". Would you like to spend "+ diamond_need +" diamond to finish it immediately?");
			}else{
				information_content.setText("  This habitat will finish building in "
						+ Formatter.formatTime((long) (_param)) + ". Would you like to spend "+ diamond_need +" diamonds to finish it immediately?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 0;
			break;
		}
		// Habitat upgrade has no body and falls through to the coin item upgrade, sharing its
		// message, buttons and title1.
		case Var.WARN_UPGRADE_HABITAT:
		case Var.WARN_UPGRADE_ITEM_COIN:
			information_content.setText("   Upgrade this item will cost "
					+ Formatter.format(_param) + " coins, Are you sure you want to do this?");
			show_confirm = true;
			show_cancel = true;
			title_index = 1;
			break;
		case Var.WARN_UNDER_CONSTRUSTION:
			information_content.setText("   Sorry, this habitat is still under construstion!");
			show_ok = true;
			title_index = 9;
			break;
		case Var.WARN_NOT_ENOUGH_ROOM_IN_THIS_HABITAT:
			information_content.setText("   Sorry, no space for this dino in this habitat!");
			show_ok = true;
			title_index = 9;
			break;
		case Var.WARN_HABITAT_ATTRIBUTE_NOT_CAMPTABLE:
			information_content
					.setText("   Sorry, this habitat is not suitable for this kind of dino.");
			show_ok = true;
			title_index = 6;
			break;
		case Var.WARN_MINE_FINISH_TIME:
			information_content.setText("  The mining will finish in "
					+ Formatter.formatTime((long) _param) + ". Come back later.");
			show_ok = true;
			title_index = 0;
			break;
		case Var.WARN_NO_AVAILABLE_HABITAT:
			information_content
					.setText("   Sorry, no suitable habitat found! Would you like to build one?");
			show_confirm = true;
			show_cancel = true;
			title_index = 9;
			break;
		case Var.WARN_NO_NEST_ROOM:
			information_content.setText("   No incubation room is found, would you like to build one?");
			show_confirm = true;
			show_cancel = true;
			title_index = 7;
			break;
		case Var.WARN_NEST_IS_FULL:
			information_content.setText("   Sorry, your incubation room is full!");
			show_ok = true;
			title_index = 7;
			break;
		case Var.WARN_CLEAR_TREE:
			information_content.setText("   Clear this item will cost "
					+ Formatter.format(_param) + " coins. Are you sure you want to do this?");
			show_confirm = true;
			show_cancel = true;
			title_index = 1;
			break;
		case Var.WARN_UPGRADE_ITEM_DIAMOND:
			information_content.setText("   Upgrade this item will cost "
					+ Formatter.format(_param) + " diamonds, Are you sure you want to do this?");
			show_confirm = true;
			show_cancel = true;
			title_index = 2;
			break;
		case Var.WARN_UPGRADE_WAREHOUSE_COIN:
			information_content.setText("   Would you like to spend " + Formatter.format(_param)
					+ " coins to unlock 1 slot?");
			show_confirm = true;
			show_cancel = true;
			title_index = 8;
			break;
		case Var.WARN_UPGRADE_WAREHOUSE_DIAMOND:
			// Any _param of 1 or below, including 0, prints the fixed text '1 diamond'. Larger
			// values go through Formatter.format with the plural 'diamonds'.
			if (_param <= 1){
				information_content.setText("  Would you like to spend 1 diamond to unlock 1 slot?");
			}else {
				information_content.setText("  Would you like to spend " + Formatter.format(_param)
						+ " diamonds to unlock 1 slot?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 2;
			break;
		case Var.WARN_NO_SUITABLE_HABITAT:
			// _param is cast to int and used as an index into DataHabitat.attrsx, so it must be a
			// valid index there or the lookup throws ArrayIndexOutOfBoundsException.
			information_content
					.setText("   Sorry, no available place in the "
							+ DataHabitat.attrsx[(int) _param]
							+ " habitat. Would you like to buy a new one.");
			show_confirm = true;
			show_cancel = true;
			title_index = 9;
			break;
		case Var.WARN_PIECE_NOT_COMPLETE:
			information_content.setText("Egg pieces not complete, you should get at least one of each pieces.");
			title_index = 11;
			show_ok = true;
			break;
		case Var.WARN_FREE_RUFFLE_IS_READY:
			information_content.setText("  You could collect a FREE piece of featured items now.");
			title_index = 11;
			show_ok = true;
			break;
		case Var.WARN_NO_BUILDING_SHOP_FOUND:
			information_content.setText("  No storage found! Build a dino shop so we can store the dinos you bought temporarily.");
			title_index = 7;
			show_ok = true;
			break;
		case Var.WARN_NO_AVAILABLE_HABITAT_FOR_THIS_DINO:
			information_content.setText("   Sorry, no suitable habitat for this dino is your own island!");
			show_ok = true;
			title_index = 9;
			break;
		case Var.WARN_DRAGON_PLACED_IN_SHOP:
			information_content.setText("No available habitat is found. The dino you just bought is stored in your dino shop. Tap the 'STORE' button in your dino shop to view.");
			title_index = 9;
			show_ok = true;
			break;
		case Var.WARN_DRAGON_ALREADY_SOLD:
			information_content.setText("Sorry, this dino has alreay been bought by the other player.");
			title_index = 6;
			show_ok = true;
			break;
		case Var.WARN_DRAGON_BUYED_BY_OTHER:
			information_content.setText("Sorry, the dino has already been bought by the other player, you can't delete it now.");
			title_index = 6;
			show_ok = true;
			break;
		case Var.WARN_DRAGON_PLACED_IN_STOP_CANCEL:
			information_content.setText("The dino you just bought is stored in your dino shop. Tap the 'STORE' button in your dino shop to view.");
			title_index = 7;
			show_ok = true;
			break;
		case Var.WARN_UPGRADE_SHOP_COIN:
			information_content.setText("   Would you like to spend " + Formatter.format(_param)
					+ " coins to unlock 1 slot?");
			show_confirm = true;
			show_cancel = true;
			title_index = 8;
			break;
		case Var.WARN_UPGRADE_SHOP_DIAMOND:
			// Same rule as the warehouse diamond case: 1 or below prints a fixed '1 diamond'.
			if (_param <= 1){
				information_content.setText("  Would you like to spend 1 diamond to unlock 1 slot?");
			}else {
				information_content.setText("  Would you like to spend " + Formatter.format(_param)
						+ " diamonds to unlock 1 slot?");
			}
			show_confirm = true;
			show_cancel = true;
			title_index = 2;
			break;
		case Var.WARN_NO_SPACE_IN_SHOP_STORAGE:
			information_content.setText("Make space in your dino shop so we can store the dino you will buy temporarily.");
			title_index = 6;
			show_ok = true;
			break;
		case Var.WARN_DRAGON_BOUGHT_SUCCESS:
			information_content.setText("Payment successful! You can find the dino in your dino shop and place it in the suitable habitat.");
			title_index = 10;
			show_ok = true;
			break;
		case Var.WARN_DELETE_ORDER:
			// The 1-diamond cost is fixed in the text, and _param is not read.
			information_content.setText("  Would you like to spend 1 diamond to delete this order?");
			title_index = 2;
			show_cancel = true;
			show_confirm = true;
			break;
		}

		// Hide every title first, so that only the one chosen above remains visible, even when a
		// previous init showed a different title.
		for (int i = 0; i < TITLE_COUNT; ++i) {
			titles[i].visible = false;
		}
		titles[title_index].visible = true;

		// Each flag overwrites the button's visibility, so a reused dialog never keeps buttons
		// from an earlier warning.
		button_confirm.visible = show_confirm;
		button_cancel.visible = show_cancel;
		button_ok.visible = show_ok;

		// Stored last, after all actors have been updated for this mode.
		warn_type = _mode;
	}
}
