/*
 * Builds a heads-up stage that shows a level badge with an experience bar, plus coin, diamond and
 * food counters made of buttons with icons, laid out along the top of a fixed 800x480 space.
 * ItemManager change callbacks give new totals: each stores a target, picks a frame count and
 * pulses the matching icon. act then moves each shown value toward its target once per frame, so
 * counters roll rather than jump. initLevelAndMoney seeds shown and target values from
 * ItemManager, and tutorial step callbacks switch whether the three counters take touches.
 */
package com.zentelio.dragon.scene;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.CCTextActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.items.ProgressBar;
import com.zentelio.dragon.utils.Formatter;
import com.zentelio.dragon.utils.LogUtils;

public class GameTextStage extends Stage implements
		ItemManager.ChangeListener,
		DoodleHelper.TutorialStepListener {


	private ImageActor coin_region;
	private ImageActor food_region;
	private ImageActor diamond_region;

	private static final float touch_rgb = 0.6f;

	////////////////////////////////
	private ProgressBar level_progress;

	private ButtonActor text_button_level_button;
	private CCTextActor text_button_level_text;

	private BitmapFontButton text_button_money;
	private BitmapFontButton text_button_diamond;
	private BitmapFontButton text_button_food;

	/**
	 * x_ values are what the counters show now, target_ values are the latest totals, and the
	 * _count fields are how many frames remain to close the gap.
	 */
	private long x_coin, x_food;
	private long target_coin, target_food;
	private int x_money_count, x_food_count;

	private long target_diamond, x_diamond;
	private int x_diamond_count;


	public GameTextStage(GameScene game_scene, OrthographicCamera camera,
			float coreWidth, float coreHeight, boolean keepCharacterRatio) {
		super(false, coreWidth, coreHeight, keepCharacterRatio);

		this.camera = camera;

		TextureAtlas atlas = TextureAtlas.createTextureAtlas("button_ui.pack");

		TextureRegion texture;
		////////////////////////////////////////////////////////////////////////
		// icons
		texture = atlas.findRegion("coin");
		coin_region = new ImageActor(texture);
		// Origin at the region centre, so the ScaleTo pulse in _addMoney grows the icon around its
		// middle.
		coin_region.originX = texture.getRegionWidth() / 2;
		coin_region.originY = texture.getRegionHeight() / 2;

		texture = atlas.findRegion("food");
		food_region = new ImageActor(texture);
		food_region.originX = texture.getRegionWidth() / 2;
		food_region.originY = texture.getRegionHeight() / 2;

		texture = atlas.findRegion("diamond");
		diamond_region = new ImageActor(texture);
		diamond_region.originX = texture.getRegionWidth() / 2;
		diamond_region.originY = texture.getRegionHeight() / 2;

		////////////////////////////////////////////////////////////////////////
		// level
		level_progress = new ProgressBar(null, atlas.findRegion("progress"));
		// initLevelAndMoney and addExperience overwrite this with the progress from ItemManager.
		level_progress.setProgress(0.4f);

		BitmapFont font = Textures.getInstance().getBitmapFont("BRLNSR24");

		////////////////////////////////////////////////////////////////////////
		// level item
		texture = atlas.findRegion("levelbk");
		text_button_level_button = new ButtonActor(texture);
		text_button_level_button.touchable = false;

		// diamond item
		texture = atlas.findRegion("coinbk");
		// All three counters share the coinbk region and font; their starting text is replaced by
		// initLevelAndMoney.
		text_button_diamond = new BitmapFontButton(texture, font, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_diamond.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		// All three buttons share game_scene as their click listener, so unique_id is what tells
		// them apart.
		text_button_diamond.unique_id = Var.BUTTON_UI_DIAMOND;
		text_button_diamond.setMaxWidth(103f);
		text_button_diamond.setOnClickListener(game_scene);

		// money item
		text_button_money = new BitmapFontButton(texture, font, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_money.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_money.unique_id = Var.BUTTON_UI_COIN;
		text_button_money.setMaxWidth(103f);
		text_button_money.setOnClickListener(game_scene);

		// food item
		text_button_food = new BitmapFontButton(texture, font, "100",
				BitmapFont.HAlignment.LEFT);
		text_button_food.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		text_button_food.unique_id = Var.BUTTON_UI_FOOD;
		text_button_food.setMaxWidth(103f);
		text_button_food.setOnClickListener(game_scene);

		// text offsets
		text_button_diamond.setOffset(32f, 31f);
		text_button_money.setOffset(35f, 31f);
		text_button_food.setOffset(32f, 31f);
		////////////////////////////////////////////////////////////////////////
		// level text
		text_button_level_text = new CCTextActor("0123456789L", "l23", atlas);

		// Actors added later are drawn on top, so the icons, added last, overlap their counter
		// buttons.
		addActor(text_button_level_button);
		addActor(level_progress);
		addActor(text_button_level_text);


		addActor(text_button_diamond);
		addActor(text_button_money);
		addActor(text_button_food);

		addActor(coin_region);
		addActor(food_region);
		addActor(diamond_region);

		// Fixed layout size set after the super call; the positions below measure down from the
		// top edge as height minus an offset.
		width = 800;
		height = 480;

		text_button_level_button.setPosition(5, height - 52);
		text_button_level_text.setPosition(41, height - 25);
		level_progress.setPosition(65, height - 43);

		text_button_money.setPosition(242, height - 52);
		coin_region.setPosition(232, height - 53);

		text_button_diamond.setPosition(435, height - 52);
		diamond_region.setPosition(418, height - 50);

		text_button_food.setPosition(622, height - 52);
		food_region.setPosition(610, height - 52);

	}

	/**
	 * Frames used to roll a large change; X_COUNT / 6 = 10 frames for a gap under 60.
	 */
	private static final int X_COUNT = 60;
	@Override
	public void act(int deltaTime) {
		super.act(deltaTime);

		// food
		if (x_food != target_food) {
			long delta = target_food - x_food;
			// Each frame covers the remaining gap divided by the frames left, which gives a linear
			// roll: a gap of 600 with count 60 moves 10 per frame. Integer division can give 0;
			// with a gap of 7 and count 10 nothing moves until count falls to 7. The count is
			// clamped at 1, so the last step takes the whole remaining gap and lands exactly on
			// the target. Negative gaps work the same way, because Java division truncates toward
			// zero.
			delta = delta / x_food_count;
			x_food += delta;

			--x_food_count;
			if (x_food_count < 1) {
				x_food_count = 1;
			}

			text_button_food.setText(Formatter.format(x_food));
		}

		// money
		if (x_coin != target_coin) {
			long delta = target_coin - x_coin;
			delta = delta / x_money_count;
			x_coin += delta;

			--x_money_count;
			if (x_money_count < 1) {
				x_money_count = 1;
			}

			text_button_money.setText(Formatter.format(x_coin));
		}

		// diamond
		if (x_diamond != target_diamond) {
			long delta = target_diamond - x_diamond;
			delta = delta / x_diamond_count;
			x_diamond += delta;

			--x_diamond_count;
			if (x_diamond_count < 1) {
				x_diamond_count = 1;
			}

			text_button_diamond.setText(Formatter.format(x_diamond));
		}
	}

	public void initLevelAndMoney() {
		// Shown and target values start equal, so act changes no counter until a callback moves a
		// target.
		x_food = target_food = ItemManager.getInstance().getFood();
		x_coin = target_coin = ItemManager.getInstance().getMoney();
		x_diamond = target_diamond = ItemManager.getInstance().getDiamond();


		text_button_food.setText(Formatter.format(target_food));
		text_button_money.setText(Formatter.format(target_coin));
		text_button_diamond.setText(Formatter.format(target_diamond));

		// Single-digit levels put the text further right (17 against 13), so "L5" and "L12" both
		// sit centred on the badge.
		if (ItemManager.getInstance().getLevelFromExperience() < 10) {
			text_button_level_text.setPosition(17, height - 40);
		} else {
			text_button_level_text.setPosition(13, height - 40);
		}
		text_button_level_text.setText("L"
				+ ItemManager.getInstance().getLevelFromExperience());
		level_progress
				.setProgress(ItemManager.getInstance().getExperienceProgress());
	}

	// 1 = coin, 2 = diamond, 3 = food: pulses the matching icon
	private void _addMoney(int type) {
		switch (type) {
		case 1:
			// Clearing first stops a new pulse from queuing behind one still running; the sequence
			// goes from the current scale to 1.2 and back to 1 in two 0.2 steps.
			coin_region.clearActions();
			coin_region.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.2f),
					ScaleTo.$(1f, 1f, 0.2f)));
			break;
		case 2:
			diamond_region.clearActions();
			diamond_region.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.2f),
					ScaleTo.$(1f, 1f, 0.2f)));
			break;
		case 3:
			food_region.clearActions();
			food_region.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.2f),
					ScaleTo.$(1f, 1f, 0.2f)));
			break;
		default:
			break;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Receiver
	@Override
	public void addFood(long totalCount) {
		// Compared with the shown value rather than the old target, so a total that arrives
		// mid-roll retargets and resets the count. Example: shown 100, new total 130, gap 30 < 60,
		// so count 10 and 3 per frame; a total of 1000 uses 60 frames.
		if (x_food != totalCount) {
			target_food = totalCount;
			if (Math.abs(x_food - target_food) < X_COUNT) {
				x_food_count = X_COUNT / 6;
			} else {
				x_food_count = X_COUNT;
			}

			_addMoney(3);
		}
	}

	@Override
	public void addMoney(long totalCount) {
		// Same retargeting as addFood, for coins, pulsing icon type 1.
		if (totalCount != x_coin) {
			target_coin = totalCount;
			if (Math.abs(target_coin - x_coin) < X_COUNT) {
				x_money_count = X_COUNT / 6;
			} else {
				x_money_count = X_COUNT;
			}

			_addMoney(1);
		}
	}

	@Override
	public void addDiamond(long totalCount) {
		// Same retargeting as addFood, for diamonds, pulsing icon type 2.
		if (totalCount != x_diamond) {
			target_diamond = totalCount;
			if (Math.abs(target_diamond - x_diamond) < X_COUNT) {
				x_diamond_count = X_COUNT / 6;
			} else {
				x_diamond_count = X_COUNT;
			}

			_addMoney(2);
		}
	}

	@Override
	public void addExperience(int level, float progress) {
		// Same badge placement rule as initLevelAndMoney, driven by the level passed in.
		if (level < 10) {
			text_button_level_text.setPosition(17, height - 40);
		} else {
			text_button_level_text.setPosition(13, height - 40);
		}
		text_button_level_text.setText("L" + level);
		level_progress.setProgress(progress);
	}

	/**
	 * Passing true makes the three counters touchable and false blocks them; the level button
	 * stays untouchable from the constructor.
	 */
	private void disableButtons(boolean touchable) {
		text_button_money.touchable = touchable;
		text_button_diamond.touchable = touchable;
		text_button_food.touchable = touchable;
	}

	private int tutorial_current_step;

	// buttons are only touchable when no tutorial step is active (-1)
	@Override
	public void tutorialStepChanged(int step) {
		// Logs each step change with the "GameUIStage" label.
		LogUtils.tutorial("GameUIStage: " + step);
		tutorial_current_step = step;

		// A step of -1 means no tutorial step is active, which is the only value that re-enables
		// the counters.
		if (tutorial_current_step == -1) {
			disableButtons(true);
		} else {
			disableButtons(false);
		}
	}
}
