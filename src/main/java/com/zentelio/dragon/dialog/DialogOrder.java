/*
 * Shows the player's list of dragon orders, lets them fill each order's slots with owned dragons,
 * and delivers or deletes the selected order. init reads the saved order strings through
 * GamePreferences, tops the list up with newly generated orders, saves it back, and fills a
 * scrolling group with one tile per order. Tapping a tile runs onItemClick, which pre-fills up to
 * six slots with eligible dragons and works out the reward. Tapping a slot opens a second
 * scrolling picker whose choice overwrites that slot. The static dragon_id and reward_extra arrays
 * carry the current choices from onItemClick to the deliver branch of click.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollHVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.CCSpriteActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.uglysprite.XBitmapFontActor;
import com.zentelio.dragon.uglysprite.XXBitmapFontActor;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;

/**
 * Listens for clicks on its own buttons and on the warning dialog it opens. It also listens for
 * item taps from both scrolling groups and tells them apart by their unique ids.
 */
public class DialogOrder extends IDialog implements ScrollHGroup.OnItemClickListener, ClickListener {
	/**
	 * One order tile. render draws the background and the two reward icons, render1 the title and
	 * the "reward:" label, render2 the two formatted reward values, and render3 the check mark.
	 * Every layer draws nothing once touchable is false, which is how a deleted order vanishes
	 * from the grid.
	 */
	private static final class OrderObject extends ScrollHGroup.ItemObject {
		private String text_x;

		private BitmapFont bitmap_x;
		private BitmapFont bitmap_y;
		private BitmapFont bitmap_z;

		private TextureRegion checked;
		private TextureRegion reward_coin;
		private TextureRegion reward_exp;
		private TextureRegion background_region;

		/**
		 * Index 0 holds the formatted coin reward and index 1 the experience reward; render2 draws
		 * them at offset slots 2 and 3.
		 */
		private String[] _rewards = new String[2];

		/**
		 * Brightness factor applied to a selected tile, with color_change_accel as its step per
		 * act call.
		 */
		private float color_change_accel;
		private float color_change = 1;

		private boolean change_color = false;

		/**
		 * While change_color is set, the brightness bounces between 0.7 and 1 by a fixed 0.01 per
		 * call, whatever delta is. From 1 it takes 30 calls to reach 0.7, where the step flips to
		 * +0.01, and another 30 to climb back to 1.
		 */
		@Override
		public void act(int delta) {
			super.act(delta);
			if (change_color) {
				color_change += color_change_accel;
				if (color_change_accel > 0 && color_change > 1) {
					color_change = 1;
					color_change_accel = -0.01f;
				} else if (color_change_accel < 0 && color_change < 0.7f) {
					color_change = 0.7f;
					color_change_accel = 0.01f;
				}
			}
		}

		/**
		 * Called with true when the tile becomes the selection and with false when another tile
		 * replaces it. Either way the brightness resets to 1 and the next step points down, so a
		 * deselected tile stays at full brightness.
		 */
		public void setChangeColor(boolean change) {
			change_color = change;
			color_change = 1;
			color_change_accel = -0.01f;
		}

		@Override
		public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			// A pressed tile uses the fixed touch_rgb shade instead of the pulsing brightness.
			if (touchable) {
				if (is_touching) {
					sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
				} else {
					sprite_batch.setColor(color_change, color_change, color_change, parent_alpha);
				}
				sprite_batch.draw(background_region, x, y);
				sprite_batch.draw(reward_coin, x + 13, 45 + y);
				sprite_batch.draw(reward_exp, x + 13, 20 + y);
			}
		}

		/**
		 * The title uses offset slot 0 and the "reward:" label slot 1; both take the color of
		 * their slot scaled by the pulse.
		 */
		@Override
		public void render1(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			if (touchable) {
				sprite_batch.setColor(text_color_r[0] * color_change, text_color_g[0] * color_change, text_color_b[0] * color_change, parent_alpha);
				bitmap_x.draw(sprite_batch, text_x, x + offset_x[0], y + offset_y[0]);
				sprite_batch.setColor(text_color_r[1] * color_change, text_color_g[1] * color_change, text_color_b[1] * color_change, parent_alpha);
				bitmap_y.draw(sprite_batch, "reward:", x + offset_x[1], y + offset_y[1]);
			}
		}

		@Override
		public void render2(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			if (touchable) {
				sprite_batch.setColor(0, 0, 0, parent_alpha);
				for (int i = 0; i < 2; i++) {
					bitmap_z.draw(sprite_batch, _rewards[i], x + offset_x[i + 2], y + offset_y[i + 2]);
				}
			}
		}

		@Override
		public void render3(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			if (touchable) {
				// is_decorating is set by init when the player owns at least one eligible dragon
				// of every kind the order needs; it adds the check mark on top of the tile.
				if (is_decorating) {
					if (is_touching) {
						sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
					} else {
						sprite_batch.setColor(color_change, color_change, color_change, parent_alpha);
					}
					sprite_batch.draw(checked, 30 + x, 50 + y);
				}
			}
		}
	}

	/**
	 * One entry in the dragon picker: a background, the dragon's head sprite, its name and a level
	 * badge, plus the index, level and id that onItemClick copies into the chosen slot.
	 */
	private static final class DragonObject extends ScrollHGroup.ItemObject {
		private Sprite head;
		private Sprite level_sprite;

		private BitmapFont name_font;
		private String name;

		private float offset_x;

		private TextureRegion background;

		private int index;
		private int level;
		public long dragon_id;

		public DragonObject(TextureRegion background) {
			this.background = background;
		}

		public void setHead(Sprite sprite) {
			this.head = sprite;
		}

		public void setLevelSprite(Sprite sprite) {
			this.level_sprite = sprite;
		}

		/**
		 * Centers the name within max_width, or squeezes it sideways when it is wider. With
		 * max_width 70, a 50-wide name gets offset_x 10 and scaleX 1; a 90-wide name gets offset_x
		 * 0 and scaleX about 0.78. With a null font or name the offsets stay as they were, and
		 * render2 skips the name.
		 */
		public void setName(BitmapFont name_font, String name, float max_width) {
			this.name_font = name_font;
			this.name = name;
			if (name_font == null || name == null) {
				return;
			}
			float width = name_font.getBounds(name).width;
			if (width > max_width) {
				offset_x = 0;
				scaleX = max_width / width;
			} else {
				offset_x = (max_width - width) / 2;
				scaleX = 1;
			}
		}

		@Override
		public void render(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			// is_decorating marks the dragon already chosen for the slot, which is shown in the
			// same darker shade as a press.
			if (is_touching || is_decorating) {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb, parent_alpha);

			} else {
				sprite_batch.setColor(1, 1, 1, parent_alpha);
			}
			sprite_batch.draw(background, x, 15 + y);
		}

		@Override
		public void render1(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			if (head != null) {
				if (is_touching || is_decorating) {
					head.setColor(touch_rgb * parent_alpha, touch_rgb * parent_alpha, touch_rgb * parent_alpha, parent_alpha);
				} else {
					head.setColor(1, 1, 1, parent_alpha);
				}
				head.setPosition(x, 15 + y);
				head.draw(sprite_batch);
			}
		}

		@Override
		public void render2(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			if (name_font != null && name != null) {
				if (is_touching || is_decorating) {
					sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb, parent_alpha);
				} else {
					sprite_batch.setColor(1, 1, 1, parent_alpha);
				}
				// The horizontal squeeze applies only to this draw. The scale is reset right after
				// because font18 is shared with other actors in the dialog.
				name_font.setScale(scaleX, 1);
				name_font.draw(sprite_batch, name, x + offset_x, 21 + y);
				name_font.setScale(1);
			}
		}

		@Override
		public void render3(SpriteBatch sprite_batch, float x, float y, float parent_alpha) {
			// Unlike the other layers, the badge is darkened only while pressed, not for the
			// chosen dragon.
			if (level_sprite != null) {
				if (is_touching) {
					level_sprite.setColor(touch_rgb * parent_alpha, touch_rgb * parent_alpha, touch_rgb * parent_alpha, parent_alpha);
				} else {
					level_sprite.setColor(1, 1, 1, parent_alpha);
				}
				level_sprite.setPosition(x - 18, y - 5);
				level_sprite.draw(sprite_batch);
			}
		}
	}

	/**
	 * One order. reward0 is the base coin reward and reward1 the base experience reward.
	 * dragon_index and dragon_level hold one entry per required dragon, dragon_count entries long.
	 */
	public static final class OrderData {
		public long reward0;
		public long reward1;
		public int dragon_count;
		public int[] dragon_index;
		public int[] dragon_level;

		public OrderData() {

		}

		/**
		 * Two orders match when they need the same dragon indices in the same order; levels and
		 * rewards are ignored, so {60, 30} and {30, 60} count as different.
		 */
		public boolean isSameAs(OrderData other) {
			if (other.dragon_count == dragon_count) {
				for (int i = 0; i < dragon_count; i++) {
					if (other.dragon_index[i] != dragon_index[i]) {
						return false;
					}
				}
				return true;
			}
			return false;
		}

		/**
		 * Parses the '#'-separated form that toString writes: the two rewards, the count, then
		 * pairs of index and level. For "150#45#2#60#0#30#0#", reward0 is 150, reward1 is 45, and
		 * two dragons are needed, indices 60 and 30. A short or non-numeric string throws, which
		 * init catches before dropping that entry.
		 */
		public OrderData(String order_string) {
			String[] sa = order_string.split("#");
			reward0 = Long.parseLong(sa[0]);
			reward1 = Long.parseLong(sa[1]);
			dragon_count = Integer.parseInt(sa[2]);
			dragon_index = new int[dragon_count];
			dragon_level = new int[dragon_count];
			for (int i = 0; i < dragon_count; i++) {
				dragon_index[i] = Integer.parseInt(sa[i * 2 + 3]);
				dragon_level[i] = Integer.parseInt(sa[i * 2 + 4]);
			}
		}

		/**
		 * The trailing '#' does no harm on reading, since String.split drops trailing empty
		 * strings.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(reward0);
			sb.append("#");
			sb.append(reward1);
			sb.append("#");
			sb.append(dragon_count);
			sb.append("#");
			for (int i = 0; i < dragon_count; i++) {
				sb.append(dragon_index[i]);
				sb.append("#");
				sb.append(dragon_level[i]);
				sb.append("#");
			}

			return sb.toString();
		}
	}

	/**
	 * Unique ids given to the two scrolling groups so that onItemClick knows which one was tapped.
	 */
	private static final int STAGE_ORDERS = 10;
	private static final int STAGE_DRAGON = 11;

	/**
	 * Brightness used for pressed buttons and items and for the chosen picker entry.
	 */
	private static final float touch_rgb = 0.5f;

	/**
	 * order_special_count[r] must equal the length of order_special[r], because init copies
	 * exactly that many entries from the row. No row is longer than six, matching the six slots
	 * the dialog can show.
	 */
	private static final int[] order_special_count = { 5, 5, 5, 6, 6, 6, 5, 5, 5, 5, 6, 5, 5, 6, 5, 6, 5, 5, 6, 5, 5, 5, 6 };

	private static final int[][] order_special = {
			{ 60, 50, 30, 40, 20 },
			{ 60, 50, 30, 40, 10 },
			{ 60, 50, 30, 40, 84 },
			{ 60, 50, 30, 40, 20, 10 },
			{ 60, 50, 30, 40, 20, 84 },
			{ 60, 50, 30, 40, 65, 55 },
			{ 60, 50, 30, 40, 55 },
			{ 60, 50, 30, 20, 65 },
			{ 60, 30, 40, 10, 63 },
			{ 50, 30, 40, 20, 53 },
			{ 60, 30, 40, 84, 63, 53 },
			{ 50, 30, 40, 10, 64 },
			{ 60, 50, 30, 40, 54 },
			{ 60, 50, 30, 20, 64, 54 },
			{ 60, 30, 40, 65, 63 },
			{ 60, 50, 30, 20, 65, 53 },
			{ 60, 50, 20, 55, 63 },
			{ 60, 50, 30, 64, 53 },
			{ 60, 40, 20, 64, 54, 55 },
			{ 60, 50, 30, 65, 54 },
			{ 60, 50, 20, 65, 64 },
			{ 60, 40, 30, 63, 64 },
			{ 60, 50, 30, 63, 54, 65 },
	};

	/**
	 * Used only for the first four missing orders when GamePreferences.getOrderFB reports true.
	 * Each row needs a single dragon.
	 */
	private static final int[] order_basic_count = { 1, 1, 1, 1 };

	private static final int[][] order_basic = {
			{ 60 },
			{ 50 },
			{ 30 },
			{ 65 },
	};

	/**
	 * Slot state for the selected order. dragon_id holds each slot's chosen dragon id, or -1 when
	 * the slot is empty, and the two extra arrays hold the bonus reward from that dragon's level.
	 * Being static, they are shared by every instance of the dialog.
	 */
	private static final long[] dragon_id = new long[6];
	private static final int[] reward_extra_coin = new int[6];
	private static final int[] reward_extra_exp = new int[6];

	/**
	 * Text colors indexed by text slot: slot 0 for a tile's title and slot 1 for its "reward:"
	 * label.
	 */
	private static final float[] text_color_r = {
			0.9372549f, 0, 0,
	};
	private static final float[] text_color_g = {
			0.33333334f, 0, 0,
	};
	private static final float[] text_color_b = {
			0, 0, 0,
	};
	/**
	 * Text positions inside an order tile: slot 0 for the title, slot 1 for the label, and slots 2
	 * and 3 for the coin and experience values.
	 */
	private static final float[] offset_x = {
			20, 20, 40, 40,
	};
	private static final float[] offset_y = {
			120, 90, 65, 40,
	};

	private BitmapFont font22;
	private BitmapFont font20;
	private BitmapFont font18;

	private TextureRegion icon_exp;
	private TextureRegion icon_coin;

	private ImageActor icon_reward1;
	private ImageActor icon_reward2;

	private ButtonActor button_delete;
	private ButtonActor button_deliver;
	private ButtonActor button_close;

	private XBitmapFontActor text_reward1;
	private XBitmapFontActor text_reward2;
	private XXTextActor no_dino;

	private TextureRegion dragon_head_background;

	private ButtonActor[] dragon_head = new ButtonActor[6];
	private CCSpriteActor dragon_head_x[] = new CCSpriteActor[6];
	private XXBitmapFontActor dragon_name[] = new XXBitmapFontActor[6];
	private ImageActor dragon_sel[] = new ImageActor[6];
	private ImageActor dragon_sel_background;

	private TextureRegion select_on;
	private TextureRegion select_off;

	private ArrayList<OrderData> order_list = new ArrayList<OrderData>();

	private ScrollHVGroup task_group;

	/**
	 * Scratch tables indexed by dragon index. They hold how many eligible dragons the player owns
	 * of each kind, plus the level and id of the last such dragon found in the scene's list;
	 * onItemClick uses those two to pre-fill slots.
	 */
	int[] dragon_count = new int[94];
	int[] dragon_prefered_level = new int[94];
	long[] dragon_prefered_id = new long[94];

	private ScrollHGroup dragon_group;

	/**
	 * Six slot positions as x, y pairs: three in an upper row at y 236 and three in a lower row at
	 * y 150.
	 */
	private final float pos[] = {
			497, 236,
			571, 236,
			646, 236,
			497, 150,
			571, 150,
			646, 150 };

	/**
	 * Slot whose picker is open; a tap on a picker item writes into this slot.
	 */
	private int dragon_index = 0;

	/**
	 * order_selected_index stays -1 until a tile is tapped. The delete, warning-confirm and
	 * deliver paths then use it as the order's position in both the tile grid and preferences.
	 */
	private OrderData order_selected = null;
	private int order_selected_index = -1;

	/**
	 * Builds every actor once and leaves them empty; init must run to load orders and tiles.
	 * Actors are added back to front, so the picker background, its message, the picker group and
	 * the close button end up above the slots.
	 */
	public DialogOrder(OrthographicCamera camera, float screenWidth, float screenHeight, boolean kepp_ratio) {
		super(false, screenWidth, screenHeight, kepp_ratio);
		this.camera = camera;
		font22 = Textures.getInstance().getBitmapFont("font22");
		font20 = Textures.getInstance().getBitmapFont("font18");
		font18 = Textures.getInstance().getBitmapFont("BRLNSR18");

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		TextureAtlas button_ui = TextureAtlas.createTextureAtlas("button_ui.pack");

		NinePatchActor background_image = new NinePatchActor(texture_atlas.createPatch("dragondialoginfor"), 690, 440);

		NinePatchActor bk_right1 = new NinePatchActor(texture_atlas.createPatch("breeditembackground"), 261, 288);
		NinePatchActor bk_right2 = new NinePatchActor(texture_atlas.createPatch("dragonleft"), 231, 174);

		NinePatch region = texture_atlas.createPatch("goalleft");
		NinePatchActor left_image = new NinePatchActor(region, 10, 400);
		NinePatchActor right_image = new NinePatchActor(region, 10, 400);

		ImageActor background_upper = new ImageActor(texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(texture_atlas.findRegion("goallower"));

		ImageActor task_title = new ImageActor(button_ui.findRegion("otitle"));

		icon_exp = button_ui.findRegion("iconexp");
		icon_coin = button_ui.findRegion("iconcoin");
		icon_reward1 = new ImageActor(button_ui.findRegion("iconcoin"));
		icon_reward2 = new ImageActor(button_ui.findRegion("iconexp"));

		ImageActor scrollbk = new ImageActor(button_ui.findRegion("nscrolll"));

		button_delete = new ButtonActor(button_ui.findRegion("obdel"));
		button_delete.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_delete.setOnClickListener(this);
		button_deliver = new ButtonActor(button_ui.findRegion("obsend"));
		button_deliver.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_deliver.setOnClickListener(this);
		button_close = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);

		XBitmapFontActor rewardtitle = new XBitmapFontActor(font22, "order reward:");
		// This initial text is replaced through setText when an order is selected.
		text_reward1 = new XBitmapFontActor(font18, "1234123");
		text_reward2 = new XBitmapFontActor(font18, "1234123");
		no_dino = new XXTextActor(font20, "this kind of dino is not found on this island.", 210);

		dragon_head_background = button_ui.findRegion("buttonbks");

		dragon_sel_background = new ImageActor(button_ui.findRegion("oback"));

		select_on = button_ui.findRegion("ed0");
		select_off = button_ui.findRegion("ed1");

		// Each slot stacks four actors at the same spot: a button background, the head sprite, the
		// name, and a selection mark offset 45 by 45.
		for (int i = 0; i < 6; i++) {
			dragon_head[i] = new ButtonActor(dragon_head_background);
			dragon_head[i].setTouchColor(touch_rgb, touch_rgb, touch_rgb);
			dragon_head[i].setOnClickListener(this);
			dragon_head[i].setPosition(pos[i * 2], pos[i * 2 + 1]);
			dragon_name[i] = new XXBitmapFontActor(font18, "1231234123", 63);
			dragon_name[i].setPosition(pos[i * 2], pos[i * 2 + 1] + 3);
			// The head actor starts with no sprite. onItemClick gives it one and also stores the
			// required dragon type in its unique_id, which the picker filters on.
			dragon_head_x[i] = new CCSpriteActor(null);
			dragon_head_x[i].setPosition(pos[i * 2], pos[i * 2 + 1]);
			dragon_sel[i] = new ImageActor(select_on);
			dragon_sel[i].setPosition(pos[i * 2] + 45, pos[i * 2 + 1] + 45);
		}

		rewardtitle.setPosition(520, 390);
		text_reward1.setPosition(575, 365);
		text_reward2.setPosition(575, 340);

		icon_reward1.setPosition(550, 345);
		icon_reward2.setPosition(550, 320);

		background_image.setPosition(55, 20);
		bk_right1.setPosition(472, 121);
		bk_right2.setPosition(487, 134);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 403.5f);
		background_lower.setPosition(46.5f, 7);
		task_title.setPosition(285, 435);
		button_close.setPosition(710, 415);
		button_delete.setPosition(474, 27);
		button_deliver.setPosition(607, 27);
		scrollbk.setPosition(460, 30);

		addActor(background_image);
		addActor(bk_right1);
		addActor(bk_right2);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(scrollbk);
		addActor(icon_reward1);
		addActor(icon_reward2);

		addActor(button_delete);
		addActor(button_deliver);
		addActor(task_title);

		for (int i = 0; i < 6; i++) {
			addActor(dragon_head[i]);
		}
		addActor(rewardtitle);
		for (int i = 0; i < 6; i++) {
			addActor(dragon_head_x[i]);
		}
		addActor(text_reward1);
		addActor(text_reward2);
		for (int i = 0; i < 6; i++) {
			addActor(dragon_name[i]);
		}
		for (int i = 0; i < 6; i++) {
			addActor(dragon_sel[i]);
		}

		// The id STAGE_ORDERS lets onItemClick tell tile taps apart from picker taps.
		task_group = new ScrollHVGroup(null, 4, 3);
		task_group.setOnItemClickListener(this);
		task_group.setUniqueId(STAGE_ORDERS);
		addActor(task_group);
		task_group.setBound(65, 27, 400, 390);
		task_group.setCamera(camera);
		task_group.setSideBar(button_ui.findRegion("nscrollb"), 9);

		addActor(dragon_sel_background);
		addActor(no_dino);

		dragon_group = new ScrollHGroup(null, 4);
		dragon_group.setOnItemClickListener(this);
		dragon_group.setUniqueId(STAGE_DRAGON);
		addActor(dragon_group);
		// click replaces these bounds with a spot under the tapped slot's row before the picker is
		// shown.
		dragon_group.setBound(0, 0, 200, 100);
		dragon_group.setCamera(camera);

		addActor(button_close);
	}

	/**
	 * Resets the dialog to having no selection, loads or generates the orders, builds one tile per
	 * order, and marks the tiles the player can already fill.
	 */
	public void init() {
		for (int i = 0; i < 6; i++) {
			dragon_head[i].visible = false;
			dragon_name[i].visible = false;
			dragon_head_x[i].visible = false;
			dragon_sel[i].visible = false;
		}
		text_reward1.visible = false;
		text_reward2.visible = false;
		button_deliver.touchable = false;
		button_delete.touchable = false;

		dragon_group.visible = false;
		dragon_sel_background.visible = false;

		no_dino.visible = false;

		task_group.clear();
		task_group.init();
		dragon_group.clear();
		dragon_group.init();

		// Stored orders beyond order_max_count are ignored. A missing or malformed entry throws
		// inside the loop and is skipped, so order_list can come out shorter, which triggers
		// generation below.
		ArrayList<String> string_order_list = GamePreferences.getOrderList();
		if (string_order_list == null) {
			string_order_list = new ArrayList<String>();
		}

		int order_max_count = ItemManager.getInstance().getOrderMaxCount();

		order_list.clear();

		for (int i = 0; i < order_max_count; i++) {
			try {
				OrderData data = new OrderData(string_order_list.get(i));
				order_list.add(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// New orders are generated, and the whole list saved back, only when some are missing;
		// otherwise preferences are left untouched.
		if (order_list.size() != order_max_count) {
			int game_level = ItemManager.getInstance().getLevelFromExperience();

			// pp is the row for the current game level; entry j is used as the chance of an order
			// needing j+1 dragons.
			float[] pp = ItemManager.order_level_pp[game_level];

			// fb selects the order_basic rows for the first four missing orders; setOrderFB is
			// called at once whenever it is set.
			boolean fb = GamePreferences.getOrderFB();
			if (fb) {
				GamePreferences.setOrderFB();
			}

			for (int i = 0, ic = order_max_count - order_list.size(); i < ic; i++) {
				OrderData data = new OrderData();
				if (fb && i < 4) {
					data.dragon_count = order_basic_count[i];
					data.dragon_index = new int[data.dragon_count];
					data.dragon_level = new int[data.dragon_count];

					data.reward0 = 0;
					data.reward1 = 0;

					for (int j = 0; j < data.dragon_count; j++) {
						data.dragon_index[j] = order_basic[i][j];
						data.dragon_level[j] = 0;

						// Base reward per dragon. Coins are order_coin plus ten times the first
						// coin_per_minute value. Experience is order_xp plus 1.5 times the first
						// food_need value for its type modulo 30, truncated. With order_coin 100,
						// coin_per_minute 5, order_xp 20 and food_need 15, a dragon adds 150 coins
						// and 42 experience.
						data.reward0 += DataDragon.order_coin[data.dragon_index[j]] + (DataDragon.coin_per_minute[data.dragon_index[j]][0] * 10);
						data.reward1 += DataDragon.order_xp[data.dragon_index[j]] + (int) (DataDragon.food_need[DataDragon.dragon_type[data.dragon_index[j]] % 30][0] * 1.5f);
					}

					order_list.add(data);
				} else {
					// Above game level 10, about one new order in five takes a fixed special row;
					// otherwise the order size is drawn from pp.
					if (MathUtils.random() < 0.2f && game_level > 10) {
						int row = MathUtils.random(order_special_count.length - 1);
						data.dragon_count = order_special_count[row];
						data.dragon_index = new int[data.dragon_count];
						data.dragon_level = new int[data.dragon_count];

						for (int j = 0; j < data.dragon_count; j++) {
							data.dragon_index[j] = order_special[row][j];
							data.dragon_level[j] = 0;
						}
						// An order that matches an existing one is replaced by 2 to 4 random
						// dragons, since MathUtils.random(2) returns 0, 1 or 2. The replacement is
						// not compared against the list again.
						for (int j = 0; j < order_list.size(); j++) {
							OrderData old_data = order_list.get(j);
							if (old_data.isSameAs(data)) {
								data.dragon_count = MathUtils.random(2) + 2;
								data.dragon_index = new int[data.dragon_count];
								data.dragon_level = new int[data.dragon_count];
								for (int k = 0; k < data.dragon_count; k++) {
									data.dragon_index[k] = getRandomDragon(data.dragon_index, k, DataDragon.dragon_order_pp, game_level);
									data.dragon_level[k] = 0;
								}
								break;
							}
						}

						data.reward0 = 0;
						data.reward1 = 0;

						for (int j = 0; j < data.dragon_count; j++) {
							data.reward0 += DataDragon.order_coin[data.dragon_index[j]] + (DataDragon.coin_per_minute[data.dragon_index[j]][0] * 10);
							data.reward1 += DataDragon.order_xp[data.dragon_index[j]] + (int) (DataDragon.food_need[DataDragon.dragon_type[data.dragon_index[j]] % 30][0] * 1.5f);
						}
					} else {
						// Walks pp as a cumulative distribution. With pp {0.5, 0.3, 0.2} and p
						// 0.65, the first step leaves 0.15, which fits within 0.3, so the order
						// needs two dragons.
						float p = MathUtils.random();
						for (int j = 0; j < pp.length; j++) {
							if (p <= pp[j]) {
								data.dragon_count = j + 1;
								break;
							} else {
								p -= pp[j];
							}
						}
						// If pp sums to less than p, no bucket matches and dragon_count stays 0; 1
						// to 4 dragons are then picked uniformly.
						if (data.dragon_count == 0) {
							data.dragon_count = MathUtils.random(3) + 1;
						}

						data.dragon_index = new int[data.dragon_count];
						data.dragon_level = new int[data.dragon_count];

						for (int j = 0; j < data.dragon_count; j++) {
							// Passing j keeps each new pick distinct from the picks already made
							// for this order.
							data.dragon_index[j] = getRandomDragon(data.dragon_index, j, DataDragon.dragon_order_pp, game_level);
							data.dragon_level[j] = 0;
						}
						for (int j = 0; j < order_list.size(); j++) {
							OrderData old_data = order_list.get(j);
							if (old_data.isSameAs(data)) {
								data.dragon_count = MathUtils.random(2) + 2;
								data.dragon_index = new int[data.dragon_count];
								data.dragon_level = new int[data.dragon_count];
								for (int k = 0; k < data.dragon_count; k++) {
									data.dragon_index[k] = getRandomDragon(data.dragon_index, k, DataDragon.dragon_order_pp, game_level);
									data.dragon_level[k] = 0;
								}
								break;
							}
						}

						data.reward0 = 0;
						data.reward1 = 0;

						for (int j = 0; j < data.dragon_count; j++) {
							data.reward0 += DataDragon.order_coin[data.dragon_index[j]] + (DataDragon.coin_per_minute[data.dragon_index[j]][0] * 10);
							data.reward1 += DataDragon.order_xp[data.dragon_index[j]] + (int) (DataDragon.food_need[DataDragon.dragon_type[data.dragon_index[j]] % 30][0] * 1.5f);
						}
					}

					order_list.add(data);
				}
			}

			// Every order, kept and new, is written back, so the same set loads next time.
			string_order_list.clear();
			for (int i = 0; i < order_list.size(); i++) {
				string_order_list.add(order_list.get(i).toString());
			}
			GamePreferences.setOrderList(string_order_list);
		}

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("button_ui.pack");

		TextureRegion background = texture_atlas.findRegion("oitem");
		TextureRegion checked = texture_atlas.findRegion("ocheck");
		// Tile i shows "order i+1" and the formatted base rewards; level bonuses show only in the
		// side panel after a tile is selected.
		for (int i = 0; i < order_list.size(); i++) {
			OrderData data = order_list.get(i);
			OrderObject order = new OrderObject();
			order.checked = checked;
			order.text_x = ("order " + (i + 1));
			order.bitmap_x = font22;
			order.bitmap_y = font20;
			order.bitmap_z = font18;
			order.reward_coin = icon_coin;
			order.reward_exp = icon_exp;
			order.background_region = background;
			order._rewards[0] = Formatter.format(data.reward0);
			order._rewards[1] = Formatter.format(data.reward1);
			order.setWidthAndHeight(130, 152);
			task_group.pushItem(order);
		}

		try {
			// A dragon counts toward orders when it is in STATUS_NORMAL, or in the warehouse or
			// storage with extra_data 0. click and onItemClick repeat the same rule.
			for (int i = 0; i < 94; i++) {
				dragon_count[i] = 0;
			}

			ArrayList<DragonInstance> dragon_list = DoodleHelper.getInstance().getGameScene().getDragonList();
			for (int i = 0; i < dragon_list.size(); i++) {
				DragonInstance dragon = dragon_list.get(i);
				if (dragon._property.dragon_status == Var.STATUS_NORMAL || (dragon._property.dragon_status == Var.STATUS_WAREHOUSE && dragon._property.extra_data == 0)
						|| (dragon._property.dragon_status == Var.STATUS_STORAGE && dragon._property.extra_data == 0)) {
					dragon_count[dragon.dragon_index]++;
				}
			}

			// An order is marked complete when at least one eligible dragon exists for each index
			// it lists. Tile i matches order_list entry i because the tiles were pushed in list
			// order.
			for (int i = 0; i < order_list.size(); i++) {
				boolean completed = true;
				OrderData data = order_list.get(i);
				for (int j = 0; j < data.dragon_count; j++) {
					if (dragon_count[data.dragon_index[j]] <= 0) {
						completed = false;
						break;
					}
				}
				if (completed) {
					OrderObject order = (OrderObject) task_group.getItem(i);
					order.is_decorating = true;
				}
			}
		} catch (Exception e) {
			// A failure while reading the scene's dragons only leaves the check marks off; the
			// tiles are already built.
			e.printStackTrace();
		}
	}

	/**
	 * Draws a dragon index weighted by pp, counting only indices whose unlock level is at most
	 * level. The total weight is the sum of the unlocked weights, and a random number below it is
	 * walked down the unlocked entries. With unlocked weights 3, 5 and 2 at indices 0, 1 and 2 and
	 * a draw of 6, index 0 leaves 3 and index 1 takes it. A result of index 0, or any index
	 * already in index[0..count-1], is rejected and drawn again.
	 */
	private int getRandomDragon(int[] index, int count, int[] pp, int level) {
		int[] unlock_level = DataDragon.dragon_unlock_level;
		int total = 0;
		for (int i = 0; i < unlock_level.length; i++) {
			if (level >= unlock_level[i]) {
				total += pp[i];
			}
		}
		int result;
		while (true) {
			result = MathUtils.random(total - 1);
			for (int i = 0; i < unlock_level.length; i++) {
				if (level >= unlock_level[i]) {
					if (result < pp[i]) {
						result = i;
						break;
					} else {
						result -= pp[i];
					}
				}
			}
			boolean is_check = result == 0 ? true : false;
			for (int i = 0; i < count; i++) {
				if (index[i] == result) {
					is_check = true;
					break;
				}
			}
			if (!is_check) {
				break;
			}
		}

		return result;
	}

	/**
	 * Handles the close, delete and deliver buttons, the warning dialog's confirm and cancel
	 * buttons, and taps on the six slots.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		if (actor == button_close) {
			dismiss();

		} else if (actor instanceof ButtonActor) {
			int button_id = ((ButtonActor) actor).unique_id;

			// Confirm on the delete warning spends one diamond, removes the order from preferences
			// and makes its tile draw nothing, then empties the slot panel. order_list keeps the
			// entry, so tile positions still match list positions.
			if (button_id == Var.BUTTON_DIALOG_WARNING_CONFIRM) {
				DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_WARNING);
				ItemManager.getInstance().add(Var.X_DIAMOND, -1L);
				GamePreferences.setOrderRemove(order_selected_index);
				OrderObject task_object = (OrderObject) task_group.getItem(order_selected_index);
				task_object.touchable = false;
				for (int i = 0; i < 6; i++) {
					dragon_id[i] = -1;
					dragon_head[i].visible = false;
					dragon_head_x[i].visible = false;
					dragon_name[i].visible = false;
				}
				text_reward1.visible = false;
				text_reward2.visible = false;
				button_delete.touchable = false;
				button_deliver.touchable = false;

				return;

			} else if (button_id == Var.BUTTON_DIALOG_WARNING_CANCEL) {
				DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_WARNING);
				return;
			}

		}
		if (actor == button_delete) {
			// Deleting costs one diamond. Without one, the dialog closes and setLeaveScene(200,
			// -1) is called. Otherwise a warning dialog is shown, and its buttons report back to
			// this method.
			if (!ItemManager.getInstance().isEnough(Var.X_DIAMOND, 1L)) {
				DoodleHelper.getInstance().getGameScene().setLeaveScene(200, -1);
				dismiss();
				return;
			}
			DialogWarning dialog = (DialogWarning) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
			dialog.setOnClickListener(this);
			dialog.init(Var.WARN_DELETE_ORDER, -1L);
			DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, true);

			return;
		}

		if (actor == button_deliver) {
			// The total is the base reward plus each slot's level bonus, the same sum the panel
			// shows. Slots past dragon_count hold -1 in dragon_id.
			long reward_coin = order_selected.reward0;
			long reward_exp = order_selected.reward1;

			for (int i = 0; i < 6; i++) {
				reward_coin += reward_extra_coin[i];
				reward_exp += reward_extra_exp[i];
			}

			DoodleHelper.getInstance().getGameScene().removeDragonByDragonIds(dragon_id);

			DoodleHelper.getInstance().getGameScene().addOrderEffect(reward_coin, reward_exp);

			GamePreferences.setOrderRemove(order_selected_index);
			dismiss();

			return;
		}

		for (int i = 0; i < 6; i++) {
			// Opens the picker for slot i. It lists the player's eligible dragons whose type
			// equals the type stored in dragon_head_x[i].unique_id.
			if (actor == dragon_head[i]) {
				dragon_index = i;

				dragon_group.visible = true;
				dragon_group.clear();
				dragon_group.init();
				dragon_sel_background.visible = true;
				// Slots 0 to 2 put the picker below the upper row and the others higher up. Both
				// cases use pos[0] and pos[1], so the picker always starts at the left edge of the
				// slot area.
				if (i < 3) {
					dragon_group.setBound(pos[0], pos[1] - 107, 210, 100);
					dragon_sel_background.setPosition(pos[0] - 8 - 400, pos[1] - 112 - 240);
					no_dino.setPosition(pos[0] - 400, pos[1] - 65 - 240);
				} else {
					dragon_group.setBound(pos[0], pos[1] - 22, 210, 100);
					dragon_sel_background.setPosition(pos[0] - 8 - 400, pos[1] - 27 - 240);
					no_dino.setPosition(pos[0] - 400, pos[1] + 20 - 240);
				}
				boolean found = false;
				ArrayList<DragonInstance> dragon_list = DoodleHelper.getInstance().getGameScene().getDragonList();
				for (int k = 0; k < dragon_list.size(); k++) {
					DragonInstance dragon = dragon_list.get(k);
					if ((dragon._property.dragon_status == Var.STATUS_NORMAL || (dragon._property.dragon_status == Var.STATUS_WAREHOUSE && dragon._property.extra_data == 0)
							|| (dragon._property.dragon_status == Var.STATUS_STORAGE && dragon._property.extra_data == 0))
							&& dragon != null
							&& dragon._property != null && dragon._property.dragon_type == dragon_head_x[i].unique_id) {
						found = true;
						DragonObject object = new DragonObject(dragon_head_background);
						int level = dragon.getLevel();

						// The dragon already chosen for this slot is highlighted in the list.
						if (dragon._property.dragon_id == dragon_id[i]) {
							object.is_decorating = true;
						}

						object.setWidthAndHeight(70, 70);
						object.padding_left = 6;
						object.index = dragon.dragon_index;
						object.level = dragon._property.dragon_level;
						object.setName(font18, dragon._property.dragon_name, 70);
						object.dragon_id = dragon._property.dragon_id;

						// The head is scaled to 0.7 from its lower-left corner to fit the 70 by 70
						// item; the same sprite object is given to the slot when it is picked.
						Sprite sprite = Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name, level);
						sprite.setOrigin(0, 0);
						sprite.setScale(0.7f);
						object.setHead(sprite);

						Sprite level_sprite = Textures.getInstance().getEffectSprite("edlv" + (level + 1));
						object.setLevelSprite(level_sprite);
						dragon_group.pushItem(object);
					}
				}

				// With no match the picker stays open but empty, and the message is shown inside
				// it.
				no_dino.visible = !found;

				return;
			}
		}
	}

	/**
	 * Tile taps select an order and pre-fill its slots; picker taps fill the open slot. Both then
	 * recompute the shown rewards and whether deliver is enabled.
	 */
	@Override
	public void onItemClick(int scroll_stage_unique_id, int index, ScrollHGroup.ItemObject item) {
		if (scroll_stage_unique_id == STAGE_ORDERS) {

			dragon_group.visible = (false);
			dragon_sel_background.visible = false;
			no_dino.visible = false;

			// The previous tile stops pulsing before the new one starts.
			if (order_selected_index != -1) {
				((OrderObject) task_group.getItem(order_selected_index)).setChangeColor(false);
			}

			order_selected_index = index;
			((OrderObject) item).setChangeColor(true);

			OrderData data = order_list.get(index);
			order_selected = data;

			text_reward1.visible = true;
			text_reward2.visible = true;

			// All six slots and bonuses are cleared before refilling, so nothing carries over from
			// the previously selected order.
			for (int i = 0; i < 6; i++) {
				dragon_id[i] = -1;
				reward_extra_coin[i] = 0;
				reward_extra_exp[i] = 0;
			}
			for (int i = 0; i < 94; i++) {
				dragon_prefered_level[i] = 0;
				dragon_prefered_id[i] = -1;
				dragon_count[i] = 0;
			}

			ArrayList<DragonInstance> dragon_list = DoodleHelper.getInstance().getGameScene().getDragonList();
			for (int j = 0; j < dragon_list.size(); j++) {
				DragonInstance dragon = dragon_list.get(j);
				if (dragon._property.dragon_status == Var.STATUS_NORMAL || (dragon._property.dragon_status == Var.STATUS_WAREHOUSE && dragon._property.extra_data == 0)
						|| (dragon._property.dragon_status == Var.STATUS_STORAGE && dragon._property.extra_data == 0)) {
					dragon_count[dragon.dragon_index]++;
					// Later dragons in the list overwrite earlier ones, so each index remembers
					// the last eligible dragon; that dragon is pre-selected for the slot.
					dragon_prefered_level[dragon.dragon_index] = dragon._property.dragon_level;
					dragon_prefered_id[dragon.dragon_index] = dragon._property.dragon_id;
				}
			}

			for (int i = 0; i < data.dragon_count; i++) {
				dragon_head[i].visible = true;
				dragon_name[i].visible = true;
				dragon_head_x[i].visible = true;
				// The picker compares this dragon type, not the exact index, when listing
				// candidates.
				dragon_head_x[i].unique_id = DataDragon.dragon_type[data.dragon_index[i]];
				dragon_head_x[i].setChangeColor(true);

				dragon_name[i].setText(DataDragon.dragon_xname[data.dragon_index[i]]);

				if (dragon_count[data.dragon_index[i]] > 0) {
					int x_level = dragon_prefered_level[data.dragon_index[i]];

					dragon_sel[i].visible = true;
					dragon_sel[i].setTexture(select_on);

					dragon_id[i] = dragon_prefered_id[data.dragon_index[i]];

					// Levels are grouped by fours: level 9 selects column 2 of the head sprites
					// and of coin_per_minute and food_need.
					dragon_head_x[i].setSprite(Textures.getInstance().getHeadSprite(DataDragon.dragon_name[data.dragon_index[i]], x_level / 4).setScale(0.7f)
							.setOrigin(0, 0));

					// The bonus is the gain over the level-0 column. With coin_per_minute 5 at
					// column 0 and 12 at column 2, a level-9 dragon adds 70 coins. Levels below 4
					// add nothing.
					if (x_level >= 4) {
						try {
							reward_extra_coin[i] = (DataDragon.coin_per_minute[data.dragon_index[i]][x_level / 4] - DataDragon.coin_per_minute[data.dragon_index[i]][0]) * 10;
							reward_extra_exp[i] = (int) ((DataDragon.food_need[DataDragon.dragon_type[data.dragon_index[i]] % 30][x_level / 4] - DataDragon.food_need[DataDragon.dragon_type[data.dragon_index[i]] % 30][0]) * 1.5f);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					dragon_sel[i].visible = false;
					dragon_sel[i].setTexture(select_off);
					dragon_head_x[i].setSprite(Textures.getInstance().getHeadSprite(DataDragon.dragon_name[data.dragon_index[i]], 0).setScale(0.7f).setOrigin(0, 0));
				}
			}

			long reward_coin = order_selected.reward0;
			long reward_exp = order_selected.reward1;

			for (int i = 0; i < 6; i++) {
				reward_coin += reward_extra_coin[i];
				reward_exp += reward_extra_exp[i];
			}

			text_reward1.setText("" + Formatter.format(reward_coin));
			text_reward2.setText("" + Formatter.format(reward_exp));

			// Deliver is enabled only when every required slot holds a dragon id.
			boolean full = true;
			for (int i = 0; i < order_selected.dragon_count; i++) {
				if (dragon_id[i] == -1) {
					full = false;
					break;
				}
			}

			button_deliver.touchable = full;

			button_delete.touchable = true;

			// Slots past dragon_count are hidden and keep dragon_id -1 with no bonus.
			for (int i = data.dragon_count; i < 6; i++) {
				dragon_head[i].visible = false;
				dragon_head_x[i].visible = false;
				dragon_name[i].visible = false;
				dragon_sel[i].visible = false;
			}
		} else {
			// Only the tapped dragon stays highlighted. Its id and sprite fill the open slot, and
			// the picker closes.
			for (int i = 0; i < dragon_group.getTotalCount(); i++) {
				dragon_group.getItem(i).is_decorating = false;
			}

			item.is_decorating = true;

			DragonObject x_item = (DragonObject) item;
			dragon_sel[dragon_index].visible = true;
			dragon_sel[dragon_index].setTexture(select_on);
			dragon_id[dragon_index] = x_item.dragon_id;
			dragon_head_x[dragon_index].setChangeColor(false);
			dragon_head_x[dragon_index].setSprite(x_item.head);

			dragon_group.visible = false;
			dragon_sel_background.visible = false;

			// Same bonus rule as for pre-filled slots, except that a level below 4 explicitly
			// clears any bonus left by a previous choice.
			if (x_item.level >= 4) {
				try {
					reward_extra_coin[dragon_index] = (DataDragon.coin_per_minute[x_item.index][x_item.level / 4] - DataDragon.coin_per_minute[x_item.index][0]) * 10;
					reward_extra_exp[dragon_index] = (int) ((DataDragon.food_need[DataDragon.dragon_type[x_item.index] % 30][x_item.level / 4] - DataDragon.food_need[DataDragon.dragon_type[x_item.index] % 30][0]) * 1.5f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				reward_extra_coin[dragon_index] = 0;
				reward_extra_exp[dragon_index] = 0;
			}

			long reward_coin = order_selected.reward0;
			long reward_exp = order_selected.reward1;

			for (int i = 0; i < 6; i++) {
				reward_coin += reward_extra_coin[i];
				reward_exp += reward_extra_exp[i];
			}

			text_reward1.setText("" + Formatter.format(reward_coin));
			text_reward2.setText("" + Formatter.format(reward_exp));

			boolean full = true;
			for (int i = 0; i < order_selected.dragon_count; i++) {
				if (dragon_id[i] == -1) {
					full = false;
					break;
				}
			}

			button_deliver.touchable = full;
		}
	}

	@Override
	public boolean dispatchTouchEvent(int screenX, int screenY, int action, int pointer) {
		// Returns true without passing the touch on while dismissing, for any pointer but the
		// first, and while the dialog's scale is not 1.
		if (dismissing || pointer != 0 || scale != 1) {
			return true;
		}

		// a touch down outside the dragon picker closes it
		if (action == 0) {
			if (dragon_group.visible) {
				toStageCoordinates(screenX, screenY, coords);
				// hit expects coordinates relative to the group, hence subtracting its position.
				Actor actor = dragon_group.hit(coords.x - dragon_group.x, coords.y - dragon_group.y);
				if (actor == null) {
					dragon_sel_background.visible = false;
					dragon_group.visible = false;
					no_dino.visible = false;
				}
			}
		}
		// The touch is still passed on, so a down on another slot or tile both closes the picker
		// and triggers that actor.
		return super.dispatchTouchEvent(screenX, screenY, action, pointer);
	}

}
