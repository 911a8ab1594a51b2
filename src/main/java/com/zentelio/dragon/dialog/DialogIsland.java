package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.DataIsland;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;
import com.zentelio.dragon.utils.Formatter;

/**
 * Modal picker of six island cards. init() sets each card's text, icons and touchability, and
 * click() turns the picked card into a scene change chosen by the type given to the last init().
 */
public class DialogIsland extends IDialog implements ClickListener {

	private ButtonActor button_close;

	/**
	 * Fixed at six. The constructor, init() and the island_owned array all assume indices 0 to 5.
	 */
	private MarketItemSprite[] islands = new MarketItemSprite[6];

	public DialogIsland(OrthographicCamera camera, float w, float h,
			 boolean stratch) {
		super(false,  w, h, stratch);
		this.camera = camera;
		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");

		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("dragondialoginfor"), 600, 300);
		NinePatch region = texture_atlas.createPatch("goalleft");

		NinePatchActor left_image = new NinePatchActor(region, 10, 290);
		NinePatchActor right_image = new NinePatchActor(region, 10, 290);
		ImageActor background_upper = new ImageActor(
				texture_atlas.findRegion("goalupper"));
		background_upper.setScale(0.876f, 1.0f);

		ImageActor background_lower = new ImageActor(
				texture_atlas.findRegion("goallower"));
		background_lower.setScale(0.87588155f, 1.0f);
		ImageActor task_title = new ImageActor(
				texture_atlas.findRegion("islandtitle"));

		button_close = new ButtonActor(
				texture_atlas.findRegion("buttonclose"));
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		background_image.setPosition(100, 98);
		left_image.setPosition(94, 100);
		right_image.setPosition(698, 100);
		background_upper.setPosition(90, 352);
		background_lower.setPosition(90, 92);
		task_title.setPosition(310, 377);
		button_close.setPosition(667, 357);

		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(task_title);
		addActor(button_close);

		NinePatchActor background_actor = new NinePatchActor(texture_atlas.createPatch("sbg2"),
				 171, 105);

		TextureRegion island_region = texture_atlas.findRegion("island");

		BitmapFont.HAlignment[] alignment = new BitmapFont.HAlignment[2];
		alignment[0] = BitmapFont.HAlignment.RIGHT;
		alignment[1] = BitmapFont.HAlignment.LEFT;
		BitmapFont[] bitmap_f = new BitmapFont[2];
		bitmap_f[0] = Textures.getInstance().getBitmapFont("font24");
		bitmap_f[1] = Textures.getInstance().getBitmapFont("BRLNSR18");
		for (int i = 0; i < 6; i++) {
			// Regions "is1" to "is6". Its x offset of 75 minus its width puts its right edge at 75
			// whatever its width.
			TextureRegion rank = texture_atlas.findRegion("is" + (i + 1));
			// Slots 4 and 5 start empty and are filled by init(). Text slot 0 uses font24
			// right-aligned and slot 1 uses BRLNSR18 left-aligned.
			islands[i] = new MarketItemSprite(background_actor,
										new TextureRegion[] {
											island_region,
											texture_atlas.findRegion("island" + (i + 1)),
											rank, texture_atlas.findRegion("isx"),
											null, null
										},
										new float[] { 36, 80,
											75 - rank.getRegionWidth(), 78,
											78, 18 },
										new float[] { 5,
											60,
											5, 5, 35,
											35 }, null,
										0, 0, new CharSequence[] {
											"", ""
										},
										bitmap_f, alignment, new float[] {
											74, 54
										}, new float[] {
											58, 61
										});
			islands[i].setTouchColor(1f);
			// Three columns 189 apart and two rows 128 apart, for example i = 4 gives (315, 122).
			islands[i].setPosition(126 + i % 3 * 189, 250 - i / 3 * 128);
			islands[i].setWidthAndHeight(170, 105);
			islands[i].setOnClickListener(this);
			addActor(islands[i]);
		}
	}

	private static final float touch_rgb = 0.8f;
	private int island_type;

	/**
	 * island_owned needs at least six entries. A pid outside 0 to 5 marks no card as the current
	 * island.
	 */
	public void init(int island_dest_is, int pid, boolean[] island_owned) {
		island_type = island_dest_is;
		// Stays 0 unless the type is 6, so for types other than 1 and 6 only islands with a lock
		// level of 0 or less are buyable.
		int game_level = 0;
		// type 6: the player's own island choice, limited by the player's level
		if (island_dest_is == 6) {
			game_level = ItemManager.getInstance()
					.getLevelFromExperience();
		}


        TextureRegion icon_coin = TextureAtlas.createTextureAtlas("dialog_use.pack").
                findRegion("islandcoin");
        TextureRegion coin_back = TextureAtlas.createTextureAtlas("dialog_use.pack").
                findRegion("islandcoinbk");
        TextureRegion is_locked = TextureAtlas.createTextureAtlas("dialog_use.pack").
                findRegion("islandlocked");
		// The cards are reused across calls, so every branch resets both texts, both extra
		// regions, the tint and touchability. Otherwise an earlier call's state would show
		// through.
		for (int i = 0; i < 6; i++) {
			if (island_owned[i]) {
				// The current island cannot be picked, so click() never sees it.
				if (pid == i) {
					islands[i].setTextContent(0, "I'm Here!");
					islands[i].setTextOffset(0, 140, 58);
					islands[i].setTextContent(1, null);
					islands[i].setTextureRegion(4, null);
					islands[i].setTextureRegion(5, null);
					islands[i].setTouchColor(1.0f);
					islands[i].touchable = false;
				} else {
					islands[i].setTextContent(0, null);
					islands[i].setTextContent(1, null);
					islands[i].setTextureRegion(4, null);
					islands[i].setTextureRegion(5, null);
					islands[i].setTouchColor(0.8f);
					islands[i].touchable = true;
				}
			} else {
				// type 1: a friend's islands, unowned ones are shown locked
				if (island_dest_is == 1) {
					islands[i].setTextContent(0, "locked");
					islands[i].setTextOffset(0, 123, 58);
					islands[i].setTextContent(1, null);
					islands[i].setTextureRegion(4, null);
					islands[i].setTextureRegion(5, null);
					islands[i].setTouchColor(0.8f);
					islands[i].touchable = false;
				} else {
					// Reached level: show the price on the coin badge and allow buying.
					if (game_level >= DataIsland.island_lock_level[i]) {
						String text = Formatter
								.format(DataIsland.island_price[i]);
						islands[i].setTextContent(0, null);

						islands[i].setTextContent(1, text);
						islands[i].setTextOffset(1, 46, 57);
						islands[i].setTextureRegion(4, coin_back);
						islands[i].setTextureRegion(5, icon_coin);

						// Only slot 4 is moved here; slot 5 keeps its constructor offset of (78,
						// 35).
						islands[i].setTextureRegionOffset(4, 32, 35);
						islands[i].setTouchColor(0.8f);
						islands[i].touchable = true;
					} else {
						islands[i].setTextContent(0,
								DataIsland.island_lock_level[i] + " level");
						islands[i].setTextOffset(0, 118, 60);
						islands[i].setTextContent(1, null);
						islands[i].setTextureRegion(4, is_locked);
						islands[i].setTextureRegion(5, null);
						islands[i].setTextureRegionOffset(4, 120, 25);
						islands[i].setTouchColor(0.8f);
						islands[i].touchable = false;
					}
				}
			}

		}

	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (actor == button_close) {
			dismiss();
		} else {
			// Cards are matched by identity; -1 means the click came from some other actor and is
			// ignored.
			int island_index = -1;
			for (int i = 0; i < islands.length; i++) {
				if (islands[i] == actor) {
					island_index = i;
					break;
				}
			}
			if (island_index != -1) {
				// The dialog closes before the scene change is requested.
				dismiss();
				if (island_type == 6) {
					// Ownership is read again here rather than taken from the array passed to
					// init().
					boolean[] island_owned = DoodleHelper.getInstance().getIslandOwnedArray();
					if (island_owned[island_index]) {
						DoodleHelper.getInstance().getGameScene()
								.setLeaveScene(107,
											   island_index);
					} else {
						DoodleHelper.getInstance().getGameScene()
								.setLeaveScene(100, -1);
					}
				} else {
					// Every type other than 6 sends the pick to the friend scene.
					DoodleHelper
							.getInstance()
							.getTinyDragon()
							.getFriendScene()
							.setLeaveScene(108,
									island_index);
				}
			}
		}
	}
}
