/*
 * Runs a three-reel slot-machine dialog. The constructor lays out the frame, the reels, the
 * buttons and a prize list that slides up. A click on start begins a spin that costs either a free
 * spin or one diamond. startGame draws the outcome first from a cumulative probability table and
 * stores it in the static slot_result; for a loss it stores three non-matching symbols in
 * slot_u_result. Each Wheel then animates itself in act and, near the end of its roll, writes the
 * stored symbol onto the card that will stop in view. The dialog's act waits until every wheel
 * reaches state 4, then grants the reward once, plays a sound and re-enables the buttons.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.utils.ScissorStack;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.api.TableItemApi;
import com.zentelio.dragon.engine.CullingGroup;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.engine.actor.SpriteButtonActor;
import com.zentelio.dragon.items.ItemInstance;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XBitmapFontActor;
import com.zentelio.dragon.utils.LogUtils;

public class DialogSlotGame extends IDialog implements
		ClickListener {

	/**
	 * One reel of ten symbol cards, scrolled by current_pos and drawn clipped to bound. state goes
	 * -1 (new), 0 (after init), 1 wind-up, 2 full speed, 3 slowing, 4 stopped; only start moves it
	 * past 0.
	 */
	public static class Wheel extends Actor {
		public float current_pos;
		public float offset_x, offset_y;
		public float pre_speed;
		public float relative_y;

		public float ACCAL = 3.0F;
		/**
		 * Distance still to travel: it grows during the wind-up and shrinks as the reel runs. In
		 * states 2 and 3 it changes by the same diff as current_pos, so current_pos minus
		 * roll_length stays fixed (modulo WHEEL_LENGTH) and marks where the reel will stop.
		 */
		public float roll_length;

		public float speed;

		/**
		 * Symbol index (0..7, into region_arr) for each of the ten cards.
		 */
		public int[] arr = new int[10];
		private Sprite[] region_arr = null;
		int state = -1;
		/**
		 * Frames spent in the slowing state; the slowdown is counted in frames, not in time.
		 */
		int r_count = 0;

		int x_index;

		protected OrthographicCamera camera;
		protected final Matrix4 batchTransform = new Matrix4();
		protected final Matrix4 oldBatchTransform = new Matrix4();
		protected Rectangle scissor_rect = new Rectangle();
		protected Rectangle bound = new Rectangle();

		public Wheel(Sprite[] sprite_arr) {

			region_arr = sprite_arr;
		}

		/**
		 * Gives every card a random symbol and parks the reel at position 0 in the idle state.
		 */
		public void init() {
			state = 0;
			current_pos = 0f;
			for (int i = 0; i < 10; i++)
				arr[i] = MathUtils.random(7);
		}

		/**
		 * speed is -1144 px/s (13 cards a second); pre_speed is between 3/8 and 5/8 of it, e.g. a
		 * random 0.5 gives -1144*4/8 = -572.
		 */
		public void start(float length) {

			state = 1;
			roll_length = length;
			speed = -(CARD_LENGTH * 13);
			pre_speed = speed * (MathUtils.random() * 2f + 3f) / 8f;
			r_count = 0;
		}

		@Override
		public void act(int x_delta) {
			float delta_time = x_delta * 0.001f;

			if (state == 1) {
				// Wind-up: the reel backs up against the spin direction while pre_speed climbs
				// toward zero by -speed per second; once it reaches zero the main spin begins.
				if (pre_speed < 0) {
					float diff = pre_speed * delta_time;
					changePos(-diff);
					roll_length -= diff;

					pre_speed -= speed * delta_time;
				} else {
					state = 2;
				}

			} else if (state == 2) {
				float diff = speed * delta_time;
				changePos(diff);
				roll_length += diff;

				// Three cards before the end the reel starts slowing, and the result symbol is
				// placed now, before its card scrolls into view.
				if (roll_length <= CARD_LENGTH * 3f) {
					state = 3;
					r_count = 0;
					// place the result symbol on the card that will stop in view
					int num = ((int) ((current_pos - roll_length + WHEEL_LENGTH) + 2) / CARD_LENGTH);
					num = ((num + 1) % 10 + 10) % 10;
					// A winning outcome puts the same symbol on all wheels; a loss uses this
					// wheel's own entry.
					if (DialogSlotGame.slot_result != -1)
						arr[num] = DialogSlotGame.slot_result;
					else
						arr[num] = DialogSlotGame.slot_u_result[x_index];
				}
			} else if (state == 3) {
				// Speed falls linearly to zero over 30 frames. Past 30 it turns positive, so a
				// reel that overshot its stop (roll_length below zero) creeps back until
				// roll_length is at least zero.
				float t_speed = speed - speed * r_count / 30f;
				float diff = t_speed * delta_time;
				changePos(diff);
				roll_length += diff;

				// end
				if (roll_length >= 0 && r_count >= 30) {
					// Undo the last step, then snap to a whole card so the symbol sits exactly in
					// its row.
					changePos(-diff);
					roll_length -= diff;

					int idx = (int) ((current_pos - roll_length + 2) / CARD_LENGTH);
					current_pos = idx * CARD_LENGTH;
					state = 4;
				} else {
					r_count++;
				}
			}

		}

		/**
		 * Wraps by one wheel length per call, so a single step must stay under 880 px to land back
		 * in 0..WHEEL_LENGTH.
		 */
		private void changePos(float diff) {
			current_pos += diff;
			if (current_pos < 0)
				current_pos += WHEEL_LENGTH;
			if (current_pos > WHEEL_LENGTH)
				current_pos -= WHEEL_LENGTH;
		}

		public void setBound(float x, float y, float width, float height) {
			bound.x = x;
			bound.y = y;
			bound.width = width;
			bound.height = height;
		}

		public void setCamera(OrthographicCamera camera) {
			this.camera = camera;
		}

		@Override
		public void draw(SpriteBatch sprite_batch, float parentAlpha) {
			// The batch is shifted by the actor position and the scissor is computed from bound
			// under that transform. A reel whose clip is empty is skipped after the transform is
			// restored.
			oldBatchTransform.set(sprite_batch.getTransformMatrix());
			batchTransform.set(sprite_batch.getTransformMatrix()).translate(x, y, 0);
			sprite_batch.setTransformMatrix(batchTransform);
			ScissorStack.calculateScissors(camera, sprite_batch.getTransformMatrix(),
					bound, scissor_rect);
			if (scissor_rect.width < 1 || scissor_rect.height < 1) {
				sprite_batch.setTransformMatrix(oldBatchTransform);
				return;
			}
			ScissorStack.pushScissors(scissor_rect);

			changePos(0);
			int curr = (int) (current_pos / CARD_LENGTH);
			// offset_y is the scroll within the current card plus relative_y. Four rows, 88 px
			// apart going down from it, cover the window, with symbols taken from arr in
			// wrap-around order.
			offset_y = (float) (current_pos - curr * CARD_LENGTH) + relative_y;
			int j;
			int max_count = 4;
			for (int i = 0; i < max_count; i++) {
				j = ((i + curr) % 10 + 10) % 10;
				if (region_arr[arr[j]] != null) {
					region_arr[arr[j]].setColor(color.r * parentAlpha, color.g * parentAlpha,
					        color.b * parentAlpha, parentAlpha);
					region_arr[arr[j]].setPosition(bound.x + offset_x, offset_y
							+ bound.y - i * CARD_LENGTH);
					region_arr[arr[j]].draw(sprite_batch);
				}

			}
			// Flush before popping so the batched sprites are clipped by this reel's scissor.
			sprite_batch.flush();
			ScissorStack.popScissors();
			sprite_batch.setTransformMatrix(oldBatchTransform);
		}
		
		/**
		 * Returns itself for any point, without checking bounds.
		 */
		@Override
		public Actor hit(float x, float y) {
			return this;
		}
	}

	/**
	 * Cumulative thresholds for prizes 0..7, used when a free spin is running; a uniform draw
	 * above the last entry (0.6) means no prize. slot_rp is the table for paid spins, with 0.7 in
	 * total.
	 */
	public static final float[] slot_rs = { 0.1543f, 0.24f, 0.2743F, 0.4114F, 0.4371f, 0.4886F,
			0.5229F, 0.6f };
	public static final float[] slot_rp = { 0.18f, 0.28f, 0.32f, 0.48f, 0.51f, 0.57f,
			0.61f, 0.7f };

	/**
	 * Labels by prize index, in the same order as the reward switch in act.
	 */
	private static final String[] texts = { "COIN X 1,000",
			"COIN X 5,000", "COIN X 10,000", "FOOD X 300",
			"FOOD X 1000", "DIAMOND X 3", "DIAMOND X 5", "SPIN X 1" };

	/**
	 * WHEEL_LENGTH is ten cards of CARD_LENGTH, matching the ten entries of Wheel.arr.
	 */
	public static final int WHEEL_LENGTH = 880;
	public static final int CARD_LENGTH = 88;
	public static final int MAX_WHEEL_COUNT = 3;
	public static final int MAX_REGION_COUNT = 8;

	private static final float[] text_width = new float[MAX_REGION_COUNT];

	public Sprite[] regions = new Sprite[MAX_REGION_COUNT];
	public Wheel[] wheels = new Wheel[MAX_WHEEL_COUNT];

	private float prize_height;

	private int title_show;
	/**
	 * Static, so every Wheel reads it: the winning prize index, or -1 for no prize.
	 */
	public static int slot_result = -1;

	public static int[] slot_u_result = new int[MAX_WHEEL_COUNT];
	private XBitmapFontActor[] prize_text = new XBitmapFontActor[MAX_REGION_COUNT];

	private SpriteActor[] prize_actor = new SpriteActor[MAX_REGION_COUNT];
	private BitmapFontActor title_result = null;
	/**
	 * Stays -1 until setFreeSlotCount is called; while above zero, start spends a free spin
	 * instead of a diamond.
	 */
	private int free_slot_count = -1;

	private ButtonActor button_close, button_buy;

	private SpriteButtonActor button_start;

	private ImageActor title_slot, title_slot_win;

	private SpriteActor ttitle_free, ttitle_coin;

	private NinePatchActor prize_fore;
	private NinePatchActor prize_bk;

	private boolean showing_prize = false;

	private CullingGroup prize_group;

	private NinePatchActor prize_title_bg;

	private ButtonActor prize_down_up;

	private ImageActor prize_title_text;

	private ImageActor prize_star_a, prize_star_b;
	private TextureRegion star_up, star_down;
	private TextureRegion title_slot_free, title_slot_luck, title_slot_unluck;

	public DialogSlotGame(OrthographicCamera camera, float width,
			float height, boolean expandX) {
		super(false, width, height, expandX);

		this.camera = camera;

		TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");

		// init image
		NinePatchActor background = new NinePatchActor(
				atlas.createPatch("back"), 690, 420);
		NinePatch patch = atlas.createPatch("goalleft");
		NinePatchActor left = new NinePatchActor(patch, 10, 400);
		NinePatchActor right = new NinePatchActor(patch, 10, 400);
		ImageActor upper = new ImageActor(atlas.findRegion("goalupper"));
		ImageActor lower = new ImageActor(atlas.findRegion("goallower"));
		ImageActor title = new ImageActor(atlas.findRegion("titlemine"));
		button_close = new ButtonActor(atlas.findRegion("buttonclose"));
		button_close.setOnClickListener(this);
		button_close.setTouchColor(0.6f, 0.6f, 0.6f);

		// set positions
		background.setPosition(55, 20);
		left.setPosition(50.7f, 42.5f);
		right.setPosition(741, 42.5f);
		upper.setPosition(46, 389.5f);
		lower.setPosition(46.5f, 7);
		title.setPosition(293, 417);
		button_close.setPosition(710, 395);

		addActor(background);
		addActor(left);
		addActor(right);
		addActor(upper);
		addActor(lower);
		addActor(title);
		addActor(button_close);

		// use button atlas
		atlas = TextureAtlas.createTextureAtlas("button_ui.pack");

		// * title part

		for (int i = 0; i < MAX_REGION_COUNT; i++) {
			// The same eight sprites serve as reel symbols and as prize-list icons.
			regions[i] = atlas.createSprite("slot" + i);
		}

		NinePatch title_bk_bmp = atlas.createPatch("slott");

		NinePatchActor title_bk = new NinePatchActor(title_bk_bmp, 414, 92);
		title_bk.setPosition(100, 318);
		addActor(title_bk);

		title_slot = new ImageActor();
		title_slot.setPosition(131, 341);
		addActor(title_slot);

		title_slot_win = new ImageActor(atlas.findRegion("twin"));
		title_slot_win.setPosition(124, 372);
		addActor(title_slot_win);

		title_result = new BitmapFontActor(Textures.getInstance()
				.getBitmapFont("font42"), "", BitmapFont.HAlignment.CENTER);
		title_result.setPosition(310, 365);
		((BitmapFontActor) title_result).color.set(1, 0.7922f, 0.07058f, 1);
		addActor(title_result);

		title_bk = new NinePatchActor(title_bk_bmp, 132, 71);
		title_bk.setPosition(572, 320);
		addActor(title_bk);

		ttitle_free = new SpriteActor(atlas.createSprite("ttfree"));
		ttitle_free.setPosition(572, 320);
		addActor(ttitle_free);

		ttitle_coin = new SpriteActor(atlas.createSprite("ttcoin"));
		ttitle_coin.setPosition(572, 320);
		addActor(ttitle_coin);

		button_buy = new ButtonActor(atlas.findRegion("buttonbuy"));
		button_buy.setTouchColor(0.6f, 0.6f, 0.6f);
		button_buy.setOnClickListener(this);
		button_buy.setPosition(568, 31);
		addActor(button_buy);

		button_start = new SpriteButtonActor(atlas.createSprite("slotb0"),
				atlas.createSprite("slotb1"), null);
		button_start.setOnClickListener(this);
		button_start.setWidthAndHeight(152, 230);
		button_start.setTouchOffset(-30, 30);
		button_start.setPosition(593, 60);
		addActor(button_start);

		NinePatch wheel_bk_ptr = atlas.createPatch("slotb");
		for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
			NinePatchActor wheel_bk = new NinePatchActor(wheel_bk_ptr, 117, 217);
			// Columns are 148 px apart (117 wide plus a 31 gap); the wheels and the frame overlay
			// use the same step.
			wheel_bk.setPosition(100 + i * (117 + 31), 81);
			addActor(wheel_bk);
		}

		for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
			wheels[i] = new Wheel(regions);
			wheels[i].x_index = i;
			wheels[i].setPosition(0, 0);
			wheels[i].relative_y = 160;

			// The clip window sits one pixel inside the column background.
			wheels[i].setBound(101 + i * (117 + 31), 81 + 1, 118,
					217 - 1);
			wheels[i].offset_x = 16;
			wheels[i].setCamera(camera);
			addActor(wheels[i]);
		}
		// The frame overlay is added after the wheels so it draws on top of them.
		TextureRegion wheel_fore = atlas.findRegion("slota");
		for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
			ImageActor wheel_bk = new ImageActor(wheel_fore);
			wheel_bk.setPosition(89 + i * (117 + 31), 69);
			addActor(wheel_bk);
		}

		// * last part

		prize_title_bg = new NinePatchActor(atlas.createPatch("prizetitlebg"),
				416, 36);
		prize_title_bg.setPosition(96, 19);
		addActor(prize_title_bg);

		prize_title_text = new ImageActor(atlas.findRegion("prize"));
		prize_title_text.setPosition(200, 22);
		addActor(prize_title_text);

		prize_star_a = new ImageActor();
		prize_star_a.setPosition(110, 22);
		addActor(prize_star_a);

		prize_star_b = new ImageActor();
		prize_star_b.setPosition(390, 22);

		addActor(prize_star_b);

		prize_down_up = new ButtonActor(null);
		prize_down_up.setOnClickListener(this);
		prize_down_up.setWidthAndHeight(416, 36);
		prize_down_up.setPosition(96, 19);
		addActor(prize_down_up);

		// init prize group
		prize_group = new CullingGroup();
		// act resets this height to prize_height each frame, so the list is revealed as it slides.
		prize_group.setBound(0, 0, 608, 254);
		prize_group.setPosition(100, 20);
		prize_group.setCamera(camera);
		addActor(prize_group);

		patch = atlas.createPatch("prizebackground");
		prize_fore = new NinePatchActor(patch, 605, 250);
		prize_fore.setPosition(0, 0);
		prize_group.addActor(prize_fore);

		patch = atlas.createPatch("prizebackground2");
		prize_bk = new NinePatchActor(patch, 585, 240);
		prize_bk.setPosition(10, 5);
		prize_group.addActor(prize_bk);

		for (int i = 0; i < MAX_REGION_COUNT; i++) {
			prize_actor[i] = new SpriteActor(regions[i]);
			prize_group.addActor(prize_actor[i]);
		}
		
		BitmapFont font = Textures.getInstance().getBitmapFont("font18");
		
		for (int i = 0; i < MAX_REGION_COUNT; i++) {
			// Label widths are cached so act can centre each label under its symbol.
			text_width[i] = font.getBounds(texts[i]).width;
			prize_text[i] = new XBitmapFontActor(font, texts[i]);
			((XBitmapFontActor) prize_text[i]).color.set(Color.BLACK);
			prize_group.addActor(prize_text[i]);
		}

		star_up = atlas.findRegion("prizearrow0");
		star_down = atlas.findRegion("prizearrow1");
		title_slot_free = atlas.findRegion("tfree");
		title_slot_luck = atlas.findRegion("tluck");
		title_slot_unluck = atlas.findRegion("tunluck");
	}

	/**
	 * Records the free-spin count, picks the title and price tag to match, and hides any win
	 * display.
	 */
	public void setFreeSlotCount(int free_count) {
		free_slot_count = free_count;
		title_slot.visible = true;
		title_slot.setPosition(-269, 101);
		if (free_slot_count > 0) {
			title_slot.setTexture(title_slot_free);

			ttitle_coin.visible = false;
			ttitle_free.visible = true;
		} else {
			title_slot.setTexture(title_slot_luck);

			ttitle_coin.visible = true;
			ttitle_free.visible = false;
		}

		title_slot_win.visible = false;
		title_result.visible = false;
	}

	private boolean game_result_calced = false;
	private boolean result_saved = false;
	private ItemInstance item = null;
	private TutorialImage tutorial_image;

	@Override
	public void act(int delta) {
		super.act(delta);

		// The prize list slides 20 px a frame between 0 and 250, and the group is hidden once
		// fully closed. After opening, it takes 13 frames to reach 250 (12 steps give 240).
		if (showing_prize) {
			prize_height += 20;
			if (prize_height >= 250)
				prize_height = 250;

			prize_star_a.setTexture(star_down);
			prize_star_b.setTexture(star_down);
		} else {
			prize_height -= 20;
			if (prize_height < 0) {
				prize_height = 0;
				prize_group.visible = false;
			}

			prize_star_a.setTexture(star_up);
			prize_star_b.setTexture(star_up);
		}

		if (prize_group.visible) {
			prize_fore.setPosition(0, prize_height + 0f - 250f);
			prize_bk.setPosition(10, prize_height + 0f - 250f);

			for (int i = 0; i < MAX_REGION_COUNT; i++) {
				// Symbols form a 4×2 grid, 145 px apart horizontally, shifted down by 250 -
				// prize_height so they rise with the panel.
				prize_actor[i].setPosition(45 + (i % 4) * (117 + 28),
						154 - (i / 4) * 117 + prize_height - 250f);
			}
			for (int i = 0; i < MAX_REGION_COUNT; i++) {
				prize_text[i].setPosition(85 - text_width[i] / 2
						+ (i % 4) * (117 + 28), 144 - (i / 4) * (117 - 7)
						+ prize_height - 250f);
			}

			prize_group.setBound(0, 0, 608, prize_height);
		}

		// The title bar, its toggle button and the stars ride on top of the list, moving up with
		// prize_height.
		prize_title_text.setPosition(-160, -220 + prize_height);

		prize_title_bg.setPosition(-300, -223 + prize_height);
		prize_down_up.setPosition(-300, -223 + prize_height);

		prize_star_a.setPosition(-280, -218 + prize_height);
		prize_star_b.setPosition(75, -218 + prize_height);

		// all wheels stopped?
		boolean result = true;

		// The spin is over only when every wheel is in state 4. Wheels reset by show are in state
		// 0, so nothing below runs until a spin ends.
		for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
			if (wheels[i].state != 4) {
				result = false;
			}
		}

		if (result) {
			// delta accumulates in title_show, and each time it passes 500 the title toggles,
			// making it blink.
			title_show += delta;
			// result_saved and game_result_calced are cleared in startGame, so the save, the sound
			// and the reward happen once per spin even though this block runs every frame.
			if (!result_saved) {
				result_saved = true;
				GamePreferences.saveSlotCount();
				TaskManager.getInstance().update(16, null, null);
				if (slot_result != -1) {
					AudioController.getInstance().playSound(SoundConstants.SOUND_SLOT_WIN, false);
				} else {
					AudioController.getInstance().playSound(SoundConstants.SOUND_SLOT_LOSE, false);
				}
			}
			if (slot_result != -1) {
				title_slot.visible = false;
				title_slot_win.visible = true;
				title_result.setText(texts[slot_result]);
				if (title_show > 500) {
					title_show = 0;
					title_result.visible = !title_result.visible;
				}

				if (!game_result_calced) {
					game_result_calced = true;
					switch (slot_result) {
					case 0:
						ItemManager.getInstance().add(Var.X_COIN, 1000L);
						break;
					case 1:
						ItemManager.getInstance().add(Var.X_COIN, 5000L);
						break;
					case 2:
						// coin
						ItemManager.getInstance().add(Var.X_COIN, 10000L);
						break;
					case 3:
						ItemManager.getInstance().add(Var.X_FOOD, 300L);
						break;
					case 4:
						ItemManager.getInstance().add(Var.X_FOOD, 1000L);
						break;
					case 5:
						ItemManager.getInstance().add(Var.X_DIAMOND, 3L);
						break;
					case 6:
						ItemManager.getInstance().add(Var.X_DIAMOND, 5L);
						break;
					// Extra spin: adds a free spin and moves the item's build time four hours
					// back, saving it through TableItemApi.
					case 7:
						free_slot_count++;

						item._property.item_build_time = System
								.currentTimeMillis() - 4 * 60 * 60 * 1000;
						TableItemApi.updateLevel(item._property.item_id,
								item._property.item_level,
								item._property.item_build_time);
						break;
					}

				}
			} else {

				title_slot_win.visible = false;
				title_result.visible = false;
				title_slot.setPosition(-196, 101);
				title_slot.setTexture(title_slot_unluck);

				if (title_show > 500) {
					title_show = 0;
					title_slot.visible = !title_slot.visible;
				}
			}

			// Buttons disabled in startGame come back once the wheels stop.
			disableOrEnableButtons(true);

			if (free_slot_count > 0) {
				ttitle_coin.visible = false;
				ttitle_free.visible = true;
			} else {
				ttitle_coin.visible = true;
				ttitle_free.visible = false;
			}

			if (tutorial_image != null) {
				DoodleHelper.getInstance().setTutorialStep(69, 0);
			}
		}
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (actor == button_close) {
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			dismiss();
		} else if (actor == button_start) {
			if (showing_prize) {
				// ignored while the prize list is open

			} else {
				if (free_slot_count > 0) {
					// a free run
					startGame();
					free_slot_count--;
				} else if (ItemManager.getInstance().isEnough(
						Var.X_DIAMOND, 1L)) {
					ItemManager.getInstance().add(Var.X_DIAMOND, -1L);
					startGame();
				} else {
					dismiss();
					DoodleHelper.getInstance().getGameScene()
							.setLeaveScene(200, -1);
				}
			}
		}

		else if (actor == prize_down_up) {
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			showing_prize = !showing_prize;

			// Makes the group visible so it can slide open; act hides it again once it has closed.
			if (!prize_group.visible) {
				prize_group.visible = true;
			}

			// Start and buy stay locked while the list is open.
			if (showing_prize) {
				button_start.touchable = false;
				button_buy.touchable = false;
			} else {
				button_start.touchable = true;
				button_buy.touchable = true;
			}
		} else if (actor == button_buy) {
			if (!showing_prize) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
				dismiss();
				DoodleHelper.getInstance().getGameScene()
						.setLeaveScene(200, -1);
			}

		}
	}

	/**
	 * Creates the tutorial pointer once, aims it at the start button, and locks the prize toggle
	 * and the buy button. Passing false unlocks them and removes the pointer.
	 */
	public void setTutorialImage(boolean val) {
		if (val) {
			if (tutorial_image == null) {
				Sprite sprite = Textures.getInstance().getTutorialSprite();
				sprite.setScale(0.8f);
				tutorial_image = new TutorialImage(sprite);
				addActor(tutorial_image);
			}
			tutorial_image.setOffsets(1, button_start, -45, 110, 20);
			tutorial_image.show();
			prize_down_up.touchable = false;
			button_buy.touchable = false;
		} else {
			prize_down_up.touchable = true;
			button_buy.touchable = true;
			if (tutorial_image != null) {
				tutorial_image.remove();
				tutorial_image = null;
			}
		}
	}

	/**
	 * Each show gives the wheels fresh random symbols in state 0, closes the prize list and clears
	 * the last result.
	 */
	@Override
	public void show() {
		super.show();

		for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
			wheels[i].init();
		}

		// init show panel
		prize_down_up.visible = true;
		prize_group.visible = false;
		showing_prize = false;
		prize_height = 0;
		slot_result = -1;

		disableOrEnableButtons(true);
	}

	public void disableOrEnableButtons(boolean enable) {
		button_close.touchable = enable;
		button_start.touchable = enable;
		button_buy.touchable = enable;
		prize_down_up.touchable = enable;
		cancelable = enable;

	}

	public void setItemInstance(ItemInstance item) {
		this.item = item;
	}

	/**
	 * Needs item to be set beforehand; without it the dialog just closes.
	 */
	public void startGame() {

		if (tutorial_image != null) {
			tutorial_image.visible = false;
		}

		disableOrEnableButtons(false);
		if (item == null) {
			dismiss();
		} else {
			// A count of 1 means this spin uses the last free one (click decrements after this
			// call), so the item's build time is reset to now and saved.
			if (free_slot_count == 1) {
				item._property.item_build_time = System.currentTimeMillis();
				TableItemApi.updateLevel(item._property.item_id,
						item._property.item_level,
						item._property.item_build_time);
			}

			for (int i = 0; i < MAX_WHEEL_COUNT; i++) {
				// Wheel i rolls 30 + 6i cards (2640, 3168 and 3696 px), so the wheels stop from
				// left to right.
				wheels[i].start(CARD_LENGTH * (30 + i * 6));
			}

			float pp = MathUtils.random();
			slot_result = -1;
			// pp is uniform in 0..1, and the first threshold it doesn't exceed gives the prize.
			// For example, pp = 0.25 on slot_rs passes 0.1543 and 0.24 and stops at 0.2743, giving
			// prize 2.
			if (free_slot_count > 0) {
				for (int i = 0; i < slot_rs.length; i++) {
					if (pp <= slot_rs[i]) {
						slot_result = (int) i;
						break;
					}
				}
			} else {
				for (int i = 0; i < slot_rp.length; i++) {
					if (pp <= slot_rp[i]) {
						slot_result = (int) i;
						break;
					}
				}
			}

			LogUtils.important(" dialog slot game: " + pp + " " + slot_result);

			// no prize: pick symbols that are not all the same
			if (slot_result == -1) {
				int x, y, z;
				x = MathUtils.random(7);
				y = MathUtils.random(7);
				// z is redrawn only while all three would match, so a loss never shows three equal
				// symbols.
				while (true) {
					z = MathUtils.random(7);
					if (z == x && z == y && x == y)
						continue;
					break;
				}
				slot_u_result[0] = x;
				slot_u_result[1] = y;
				slot_u_result[2] = z;
			}
			// Refreshes the title and the tag for the count as it stands.
			setFreeSlotCount(free_slot_count);
			game_result_calced = false;
			result_saved = false;
			AudioController.getInstance().playSound(SoundConstants.SOUND_SLOT_RUNNING, false);

		}
	}
}
