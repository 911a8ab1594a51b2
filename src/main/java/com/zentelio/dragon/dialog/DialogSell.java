/*
 * Lists the player's sellable dragons, lets the player pick one, set a price and choose
 * advertising, then sends a sell request to the shop service. init rebuilds the scroll list from
 * the given dragons, sorted by level with the highest first. onItemClick selects a row, previews
 * its head, chooses coin or diamond pricing and sets the price range. The plus and minus buttons,
 * by single click or by holding, keep price_current between 1 and price_max. act refreshes the
 * advertising countdown every frame, and click handles advertising, selling and closing, all
 * sharing the selection, price and advertising fields.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.api.ShopAPI;
import com.doodlemobile.social.module.ShopItem;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.DataCenter;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Row taps from the scroll list arrive through onItemClick, and button taps arrive through click.
 */
public class DialogSell extends IDialog implements ScrollHGroup.OnItemClickListener,ClickListener {
	/**
	 * True when the selected dragon is priced in coins, so the coin icon is shown; false means
	 * diamonds. It is passed to ShopItem.setIsMoney.
	 */
	private boolean is_money = true;
	/**
	 * Whether the listing goes out advertised. act forces it to false while less than half an hour
	 * has passed since advertise_time.
	 */
	private boolean is_advertise = true;
	/**
	 * Millisecond timestamp loaded from GamePreferences in init; calcTime measures elapsed time
	 * from it.
	 */
	private long advertise_time;
	private int item_index;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	public static final long HALF_HOUR = 30 * 60 * 1000;
	
	private XBreedItem left_selected;
	/**
	 * Full catalogue price of the selected dragon; the price cannot be raised above it.
	 */
	private long price_max;
	private long price_current = 0;
	/**
	 * Timestamp of the last repeat step while a math button is held, used to space steps 80 ms
	 * apart.
	 */
	private long last_touch_time = 0;
	/**
	 * Number of repeat steps in the current hold; it picks the step size and is reset on each
	 * touchDown.
	 */
	private int touch_count = 0;
	/**
	 * Gray factor that dims list rows while they are pressed or not touchable.
	 */
	private static final float touch_rgb = 0.7f;
	private ImageActor dragon_head_background;
	private SpriteActor dragon_head;
	private ImageActor icon_advertise;
	private SpriteActor icon_diamond;
	private SpriteActor icon_coin;
	private ImageActor icon_xdiamond;
	private ImageActor text_price_background;
	private ButtonActor button_math_add;
	private ButtonActor button_math_minus;
	private ButtonActor button_close;
	private ButtonActor button_sell;
	private ButtonActor button_advertise;
	
	private XXTextActor content;
	private XXTextActor text_advertise;
	private XXTextActor text_time;
	private XXTextActor text_diamond;
	private XXTextActor text_price;
	
	private ScrollVGroup dragon_left_list;
	/**
	 * Builds every actor from shop.pack, places each at fixed dialog coordinates and adds it to
	 * the dialog, then attaches the dragon list.
	 */
	public DialogSell(OrthographicCamera camera, float screen_width,
			float screen_height, boolean scale_strategy) {
		super(false, screen_width, screen_height, scale_strategy);
		this.camera = camera;
		
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("shop.pack");

		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("back"), 649, 425);
		NinePatchActor background_right = new NinePatchActor(
				texture_atlas.createPatch("itemback"), 280, 396);
		ImageActor scrollf = new ImageActor(texture_atlas.findRegion("scrollf"));

		dragon_head_background = new ImageActor(texture_atlas.findRegion("bbb"));
		dragon_head = new SpriteActor(null);
		icon_advertise = new ImageActor(texture_atlas.findRegion("checked"));
		icon_diamond = new SpriteActor(texture_atlas.createSprite("icondiamondbig"));
		icon_coin = new SpriteActor(texture_atlas.createSprite("iconcoinbig"));
		icon_xdiamond = new ImageActor(texture_atlas.findRegion("icondiamondbig"));
		icon_xdiamond.setScale(0.6f, 0.6f);
		text_price_background = new ImageActor(texture_atlas.findRegion("moneybar"));
		
		// touchDown resets the hold counter and returns true to claim the touch, and act feeds
		// each frame of a hold into buttonTouching.
		button_math_add = new ButtonActor(texture_atlas.findRegion("mathp")) {
			@Override
			public boolean touchDown(float x, float y, int pointer) {
				super.touchDown(x, y, pointer);
				buttonTouchDown(this);
				return true;
			}
			
			@Override
			public void act(int delta) {
				super.act(delta);
				if (is_touching) {
					buttonTouching(this);
				}
			}
			
			// touch area is enlarged beyond the button's bounds
			@Override
			public Actor hit(float x, float y)
			{
				// Each side gains 20 units, so a button 40 wide accepts x from just above -20 to
				// just below 60.
				if (x > -20 && y > -20 && x < width + 20 && y < height + 20) return this;
				return null;
			}
		};
		button_math_add.setOnClickListener(this);
		button_math_add.setTouchColor(0.4f, 0.4f, 0.4f);
		button_math_minus = new ButtonActor(texture_atlas.findRegion("mathm")) {
			@Override
			public boolean touchDown(float x, float y, int pointer) {
				super.touchDown(x, y, pointer);
				buttonTouchDown(this);
				return true;
			}

			@Override
			public void act(int delta) {
				super.act(delta);
				if (is_touching) {
					buttonTouching(this);
				}
			}

			@Override
			public Actor hit(float x, float y)
			{
				// Unlike the add button, the minus button's hit area reaches 40 units below its
				// bottom edge instead of 20.
				if (x > -20 && y > -40 && x < width + 20 && y < height + 20) return this;
				return null;
			}
		};
		button_math_minus.setOnClickListener(this);
		button_math_minus.setTouchColor(0.4f, 0.4f, 0.4f);
		button_close = new ButtonActor(texture_atlas.findRegion("close"));
		button_close.setOnClickListener(this);
		button_close.setTouchColor(0.6f, 0.6f, 0.6f);
		button_sell = new ButtonActor(texture_atlas.findRegion("buttonsell"));
		button_sell.setOnClickListener(this);
		button_sell.setTouchColor(0.6f, 0.6f, 0.6f);
		button_advertise = new ButtonActor(texture_atlas.findRegion("advertise")); 
		button_advertise.setOnClickListener(this);
		button_advertise.setTouchColor(0.6f, 0.6f, 0.6f);
		
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font26");
		// Shown only when init finds no dragon that can be sold.
		content = new XXTextActor(font_a, "No Dino Is Found!", 280);
		content.setHAlignment(BitmapFont.HAlignment.CENTER);
		
		font_a = Textures.getInstance().getBitmapFont("font24");
		text_advertise = new XXTextActor(font_a, "advertise 3H", 200);
		text_advertise.setHAlignment(BitmapFont.HAlignment.CENTER);
		// act rewrites this text every frame while the countdown is running.
		text_time = new XXTextActor(font_a, "03:05:04", 200);
		text_time.setHAlignment(BitmapFont.HAlignment.CENTER);
		text_diamond = new XXTextActor(font_a, "1X", 100);
		// The diamond cost of an early advertisement is drawn in red.
		text_diamond.color.set(1, 0, 0, 1);
		text_diamond.setHAlignment(BitmapFont.HAlignment.LEFT);
		text_price = new XXTextActor(Textures.getInstance().getBitmapFont("BRLNSR18"),
				"0123345123", 168);
		text_price.setHAlignment(BitmapFont.HAlignment.CENTER);
		
		background_image.setPosition(70, 31);
		background_right.setPosition(421, 43);
		scrollf.setPosition(395, 51);
		dragon_head_background.setPosition(508, 313);
		dragon_head.setPosition(515, 323);
		icon_diamond.setPosition(536, 192);
		icon_coin.setPosition(536, 192);
		icon_advertise.setPosition(630, 260);
		icon_xdiamond.setPosition(650, 245);
		text_price_background.setPosition(476, 143);
		button_math_minus.setPosition(433, 154);
		button_math_add.setPosition(656, 143);
		button_sell.setPosition(441, 63);
		button_advertise.setPosition(615, 245);
		button_close.setPosition(668, 404);
		text_advertise.setPosition(425, 285);
		text_time.setPosition(420, 263);
		text_diamond.setPosition(630, 260);
		text_price.setPosition(480, 162);
		content.setPosition(100, 240);
		
		this.addActor(background_image);
		this.addActor(background_right);
		this.addActor(scrollf);
		this.addActor(dragon_head_background);
		this.addActor(icon_diamond);
		this.addActor(icon_coin);
		this.addActor(text_price_background);
		this.addActor(button_math_add);
		this.addActor(button_math_minus);
		this.addActor(button_sell);
		this.addActor(button_advertise);
		this.addActor(icon_advertise);
		this.addActor(icon_xdiamond);
		this.addActor(button_close);
		this.addActor(text_advertise);
		this.addActor(text_time);
		this.addActor(text_diamond);
		this.addActor(content);
		this.addActor(text_price);
		this.addActor(dragon_head);
		
		dragon_left_list = new ScrollVGroup(null, 4);
		dragon_left_list.setCamera(camera);
		dragon_left_list.setOnItemClickListener(this);
		// The list is confined to a 280 x 386 area on the left panel.
		dragon_left_list.setBound(93, 50, 280, 386);
		dragon_left_list.setSideBar(
				texture_atlas.findRegion("scrollb"), -19);
		this.addActor(dragon_left_list);
	}

	/**
	 * Resetting the counter makes every new hold start again at the smallest step.
	 */
	public void buttonTouchDown(ButtonActor button) {
		touch_count = 0;
	}

	// held buttons change the price every 80 ms, in growing steps
	public void buttonTouching(ButtonActor button) {
		long cur_time = System.currentTimeMillis();
		// Steps closer together than 80 ms are skipped. On add, steps 1 to 14 add 1, steps 15 to
		// 24 add 10, and later steps add 100; after 25 steps (about 2 s) that is 14 + 100 + 100 =
		// 214. Minus uses thresholds of 20 and 40 instead.
		if (cur_time - last_touch_time < 80) {

		} else {
			last_touch_time = cur_time;
			if (button == button_math_add) {
				touch_count++;
				if (touch_count < 15) {
					price_current += 1;
				} else if (touch_count < 25) {
					price_current += 10;
				} else {
					price_current += 100;
				}

				// Hitting the cap disables further adding, and any increase re-enables minus.
				if (price_current > price_max) {
					price_current = price_max;
					button_math_add.touchable = false;
				}
				button_math_minus.touchable = true;
				
				text_price.setText(Formatter.format(price_current));
			} else if (button == button_math_minus) {
				touch_count++;
				if (touch_count < 20) {
					price_current -= 1;
				} else if (touch_count < 40) {
					price_current -= 10;
				} else {
					price_current -= 100;
				}

				// The lowest price is 1, never 0, and reaching it disables minus.
				if (price_current < 1) {
					price_current = 1;
					button_math_minus.touchable = false;
				}
				button_math_add.touchable = true;
				
				text_price.setText(Formatter.format(price_current));
			}
		}
	}
	@Override
	public void act(int delta) {
		super.act(delta);
		long time = calcTime();
		if (time > HALF_HOUR) {
			text_advertise.setText("advertise 3h");
			text_time.visible = false;
			icon_xdiamond.visible = false;
			text_diamond.visible = false;
		} else {
			is_advertise = false;
			icon_advertise.visible = false;
			text_advertise.setText("free ads in:");
			text_time.visible = true;
			text_time.setText(Formatter.formatTime((HALF_HOUR - time) / 1000));
			text_diamond.visible = true;
			icon_xdiamond.visible = true;
		}
	}

	private long calcTime() {
		// Clamped at 0 when the stored time is ahead of the clock, so the countdown then shows the
		// full half hour.
		long time = System.currentTimeMillis() - advertise_time;
		if (time < 0)
			time = 0;
		return time;
	}

	/**
	 * Resets the selection preview, the currency and the price to 0, and disables the sell and
	 * math buttons until onItemClick. It then rebuilds the rows. A null list leaves the scroll
	 * list empty and does not change content visibility.
	 */
	public void init(ArrayList<DragonInstance> dragon_list, int index) {
		item_index = index;
		dragon_left_list.clear();
		dragon_left_list.init();
		dragon_head.setSprite(null);
		button_sell.touchable = false;

		is_money = true;
		icon_diamond.visible = false;
		icon_coin.visible = true;
		
		advertise_time = GamePreferences.getLastAdvertiseTime();
		
		price_current = 0;
		price_max = 0;
		text_price.setText("0");

		button_math_add.touchable = false;
		button_math_minus.touchable = false;
		
		if (dragon_list != null) {
			// Sorts the caller's list in place.
			Collections.sort(dragon_list, comparator);
			TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("shop.pack");

			NinePatch item_bk = texture_atlas.createPatch("itemback");
			TextureRegion select_region = texture_atlas.findRegion("checked");
			TextureRegion head_background = texture_atlas.findRegion("selectedbk");
			BitmapFont breed_name_font = Textures.getInstance().getBitmapFont(
					"BRLNSR18");
			boolean has_dragon = false;
			
			for (int i = 0, count = dragon_list.size(); i < count; i++) {
				DragonInstance dragon = dragon_list.get(i);
				// Only normal dragons, and warehouse or storage dragons whose extra_data is 0,
				// become rows; all others are skipped.
				if (dragon._property.dragon_status == Var.STATUS_NORMAL
						|| (dragon._property.dragon_status == Var.STATUS_WAREHOUSE && dragon._property.extra_data == 0)
						|| (dragon._property.dragon_status == Var.STATUS_STORAGE && dragon._property.extra_data == 0)) {
				} else
					continue;

				has_dragon = true;
				int level = dragon.getLevel();
				Sprite head = Textures.getInstance().getHeadSprite(((DragonActor) dragon._actor).name, level);
				// A zero origin makes the 0.7 scale shrink toward the bottom-left corner, which
				// render1 positions.
				head.setOrigin(0, 0);
				head.setScale(0.7f);

				XBreedItem pushItem = new XBreedItem(item_bk, head_background, select_region, 281, 67);
				pushItem.setHeadSprite(head);
				// Types 30 and above get a level badge named from level + 1; level 2 loads
				// "edlv3".
				if (dragon._property.dragon_type >= 30) {
					pushItem.setLevelSprite(Textures.getInstance().getEffectSprite("edlv" + (level + 1)));
				} else {
					pushItem.setLevelSprite(null);
				}
				pushItem.setIText(breed_name_font, dragon._property.dragon_name, breed_name_font,
						DataDragon.dragon_xname[dragon._actor.index]);
				pushItem.setWidthAndHeight(282, 70);
				pushItem.dragon_id = dragon._property.dragon_id;
				pushItem.type = dragon._property.dragon_type;
				pushItem.dragon_name = ((DragonActor) dragon._actor).name;
				pushItem.dragon_level = dragon._property.dragon_level;
				pushItem.dragon_index = dragon._actor.index;
				dragon_left_list.pushItem(pushItem);
			}
			// The empty-list message is shown only when no dragon passed the filter.
			content.visible = !has_dragon;
		}
	}

	@Override
	public void show() {
		super.show();
		if (left_selected != null) {
			left_selected.setSelected(false);
		}
		left_selected = null;
		dragon_head.setSprite(null);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		if (actor == button_advertise) {
			// After the half hour, the button just toggles the free advertisement. Before it, one
			// X_DIAMOND is spent and advertise_time is moved back by HALF_HOUR, so the countdown
			// ends at once, and the new time is saved.
			if (calcTime() > HALF_HOUR) {
				is_advertise = !is_advertise;
				icon_advertise.visible = is_advertise;
			} else {
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, 1)) {
					ItemManager.getInstance().add(Var.X_DIAMOND, -1);
					is_advertise = true;
					icon_advertise.visible = true;
					advertise_time = System.currentTimeMillis() - HALF_HOUR;
					GamePreferences.saveAdvertiseTime(advertise_time);
				} else {
					// Without a diamond, the dialog closes and control passes to the getTinyDragon
					// scene call.
					dismiss();
					DoodleHelper.getInstance().getTinyDragon()
							.leaveScene(200, -1);
				}
			}
		} else if (actor == button_sell) {
			// Fills the request from left_selected, which onItemClick sets; the dialog stays open
			// after sending.
			ShopItem item = new ShopItem();
			item.setId(left_selected.dragon_id);
			item.setName(left_selected.dragon_name);
			item.setIndex((long) item_index);
			item.setCount(1l);
			item.setIsMoney(is_money);
			item.setPrice(price_current);
			item.setStatus(0l);
			item.setOnSale(is_advertise);
			item.setLevel((long) left_selected.dragon_level);
			item.setType(1l);
			// Version is 0 when DataCenter.getIndexWithType(1, name) is below 84, otherwise 1.
			if (DataCenter.getIndexWithType(1, left_selected.dragon_name) < 84)
				item.setVersion(0l);
			else
				item.setVersion(1l);

			ShopAPI.getSellItemsRequest(item).execute();
		} else if (actor == button_math_add) {
			// A single click moves the price by exactly 1, with the same clamping as a held
			// button.
			price_current += 1;
			if (price_current > price_max) {
				price_current = price_max;
				button_math_add.touchable = false;
			}
			button_math_minus.touchable = true;

			text_price.setText(Formatter.format(price_current));
		} else if (actor == button_math_minus) {
			price_current -= 1;
			if (price_current < 1) {
				price_current = 1;
				button_math_minus.touchable = false;
			}
			button_math_add.touchable = true;

			text_price.setText(Formatter.format(price_current));
		} else if (actor == button_close) {
			dismiss();
		}
	}

	private MyComparator comparator = new MyComparator();

	@Override
	public void onItemClick(int scroll_stage_unique_id, int index,
			ScrollHGroup.ItemObject item) {
		if (left_selected != null) {
			left_selected.setSelected(false);
		}
		left_selected = (XBreedItem) item;
		left_selected.setSelected(true);

		Sprite head = Textures.getInstance().getHeadSprite(left_selected.dragon_name, left_selected.dragon_level);
		dragon_head.setSprite(head);

		button_sell.touchable = true;
		button_math_add.touchable = true;
		button_math_minus.touchable = true;

		if (DataDragon.dragon_is_money[left_selected.dragon_index]) {
			is_money = true;
		} else
			is_money = false;
		
		icon_diamond.visible = is_money ? false : true;
		icon_coin.visible = is_money;
		price_current = DataDragon.dragon_price[left_selected.dragon_index] / 2;
		price_max = DataDragon.dragon_price[left_selected.dragon_index];
		
		text_price.setText(Formatter.format(price_current));
	}
	
	/**
	 * One list row, drawn in four passes. render draws the frame, two head backgrounds and the
	 * check mark; render1 draws the head; render2 draws the level badge; render3 draws the name
	 * and description. Each pass dims itself while the row is pressed or untouchable. Slots 0 to 5
	 * of offset_x and offset_y position these parts.
	 */
	public static class XBreedItem extends ScrollHGroup.ItemObject {
		public int dragon_level;
		private BitmapFont breed_name_font;
		private BitmapFont breed_des_font;
		private NinePatch background;
		private TextureRegion head_background;
		private TextureRegion image_selected;
		private Sprite level_sprite;
		private Sprite head;
		private float bk_width;
		private float bk_height;
		private CharSequence breed_name;
		private CharSequence breed_desp;

		private boolean selected = false;
		public String dragon_name;
		public long dragon_id;
		public int dragon_index;

		public XBreedItem(NinePatch background, TextureRegion head_background,
				TextureRegion select_region, float width, float height) {
			this.background = background;
			this.head_background = head_background;
			this.image_selected = select_region;
			bk_width = width;
			bk_height = height;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setHeadSprite(Sprite head) {
			this.head = head;
		}

		public void setLevelSprite(Sprite level) {
			level_sprite = level;
		}

		public void setIText(BitmapFont breed_name_font,
				CharSequence breed_name, BitmapFont breed_des_font,
				CharSequence breed_desp) {
			this.breed_name_font = breed_name_font;
			this.breed_des_font = breed_des_font;
			this.breed_name = breed_name;
			this.breed_desp = breed_desp;
		}

		@Override
		public void render(SpriteBatch batch, float x, float y, float alpha) {
			if (is_touching || !touchable) {
				batch.setColor(touch_rgb, touch_rgb, touch_rgb, alpha);
			} else
				batch.setColor(1, 1, 1, alpha);
			
			background.draw(batch, x, y, bk_width, bk_height);
			// The same background region is drawn behind slot 0, where the head sits, and again at
			// slot 1.
			batch.draw(head_background, x + offset_x[0], y + offset_y[0]);
			batch.draw(head_background, x + offset_x[1], y + offset_y[1]);
			if (selected)
				batch.draw(image_selected, x + offset_x[2], y + offset_y[2]);
		}

		@Override
		public void render1(SpriteBatch batch, float x, float y, float alpha) {
			if (is_touching || !touchable) {
				batch.setColor(touch_rgb, touch_rgb, touch_rgb, alpha);
			} else
				batch.setColor(1, 1, 1, alpha);
			
			// A Sprite draws with its own color, not the batch color, so the dimming must be
			// copied onto it.
			head.setColor(batch.getColor());
			head.setPosition(x + offset_x[0], y + offset_y[0]);
			head.draw(batch);
		}

		@Override
		public void render2(SpriteBatch batch, float x, float y, float alpha) {
			if (is_touching || !touchable) {
				batch.setColor(touch_rgb, touch_rgb, touch_rgb, alpha);
			} else
				batch.setColor(1, 1, 1, alpha);
			
			// Types below 30 have no badge.
			if (level_sprite != null) {
				level_sprite.setColor(batch.getColor());
				level_sprite.setPosition(x + offset_x[3], y + offset_y[3]);
				level_sprite.draw(batch);
			}
		}

		@Override
		public void render3(SpriteBatch batch, float x, float y, float alpha) {
			if (is_touching || !touchable) {
				batch.setColor(touch_rgb, touch_rgb, touch_rgb, alpha);
			} else
				batch.setColor(1, 1, 1, alpha);
			
			breed_name_font.draw(batch, breed_name, x + offset_x[4], y
					+ offset_y[4]);
			breed_des_font.draw(batch, breed_desp, x + offset_x[5], y
					+ offset_y[5]);
		}
	}

	/**
	 * Slot offsets from a row's origin. For example, the name draws at x + 75, y + 60, and the
	 * level badge hangs at -18, -20.
	 */
	private static final float[] offset_x = { 4.5f, 218, 225, -18, 75, 75 };
	private static final float[] offset_y = { 5, 5, 12, -20, 20 + 40, 29 };

	/**
	 * Orders dragons from highest level to lowest. Collections.sort is stable, so dragons of equal
	 * level keep their input order.
	 */
	public class MyComparator implements Comparator<DragonInstance> {

		@Override
		public int compare(DragonInstance o1, DragonInstance o2) {
			if (o1._property.dragon_level > o2._property.dragon_level)
				return -1;
			if (o1._property.dragon_level < o2._property.dragon_level)
				return 1;

			return 0;
		}
	}
}
