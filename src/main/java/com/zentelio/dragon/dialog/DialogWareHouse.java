/*
 * Builds a warehouse dialog that lists the stored dragons in a vertical scrolling list, then empty
 * slots up to the warehouse capacity, then one locked slot while the warehouse can still be
 * upgraded. The constructor places the fixed frame, title and buttons once. init must be called
 * before each display to rebuild the rows, and it reads capacity and upgrade state from
 * ItemManager. Row clicks and the two slot-purchase buttons report to the scene, and only the
 * close button is handled here. Each row is a WareItem that draws itself in four render passes
 * using the shared static offset tables.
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
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;

import java.util.ArrayList;

public class DialogWareHouse extends IDialog implements ClickListener {
	private ScrollVGroup dragon_group;

	private ButtonActor button_add_coin;

	private ButtonActor button_add_diamond;

	private ButtonActor button_close;

	/**
	 * Multiplier for the red, green and blue channels of rows that are pressed, not touchable or
	 * locked; alpha still comes from the parent.
	 */
	private static final float touch_rgb = 0.6f;

	/**
	 * One list row, holding the row background, head frame, reply button, dragon head, optional
	 * badge sprite and two lines of text, all positioned by the outer class's offset tables.
	 */
	public static class WareItem extends ScrollHGroup.ItemObject {
		private NinePatch background;
		private TextureRegion head_background;
		private TextureRegion button_reply;
		private float bk_width;
		private float bk_height;

		private Sprite head;

		private BitmapFont breed_name_font;
		private CharSequence breed_name;
		private BitmapFont breed_des_font;
		private CharSequence breed_desp;

		// -1: empty slot, -2: locked slot
		public long dragon_id;

		public TextureRegion lock_region;
		/**
		 * Badge position relative to the row origin; init sets it for each kind of badge because
		 * the badge sprites differ in size.
		 */
		public float sx, sy;

		private Sprite level_sprite;

		public WareItem(NinePatch background, TextureRegion head_background,
				TextureRegion button_reply, float width, float height) {
			this.background = background;
			this.head_background = head_background;
			this.button_reply = button_reply;
			bk_width = width;
			bk_height = height;
		}

		public void setHeadSprite(Sprite sprite) {
			head = sprite;
		}

		public void setLevelSprite(Sprite level_sprite) {
			this.level_sprite = level_sprite;
		}

		public void setIText(BitmapFont breed_name, CharSequence name,
				BitmapFont breed_des, CharSequence desp) {
			breed_name_font = breed_name;
			breed_des_font = breed_des;
			this.breed_name = name;
			breed_desp = desp;
		}

		@Override
		public void render(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			// Only this pass checks for the locked slot, because locked rows are built with no
			// head, badge or text for the other passes to draw.
			if (is_touching || !touchable || dragon_id == -2)
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			else
				sprite_batch.setColor(1, 1, 1, parent_alpha);
			if (background != null)
				background.draw(sprite_batch, x, y, bk_width, bk_height);
			if (head_background != null)
				sprite_batch
						.draw(head_background, x + offset_x[0], y + offset_y[0]);
			if (button_reply != null)
				sprite_batch.draw(button_reply, x + offset_x[1], y
						+ offset_y[1]);
			// The lock icon uses offset index 5, so it is drawn at (293, 7) from the row origin.
			if (dragon_id == -2 && lock_region != null) {
				sprite_batch.draw(lock_region, x + offset_x[5], y
						+ offset_y[5]);
			}
		}

		@Override
		public void render1(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (head != null) {
				if (is_touching || !touchable)
					sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
							parent_alpha);
				else
					sprite_batch.setColor(1, 1, 1, parent_alpha);
				// Sprite.draw uses the sprite's own color rather than the batch color, so the
				// dimming chosen above must be copied onto the sprite.
				head.setColor(sprite_batch.getColor());
				// The head uses the same offset as its frame (index 0) so it sits on top of it.
				head.setPosition(x + offset_x[0], y + offset_y[0]);
				head.draw(sprite_batch);
			}

		}

		@Override
		public void render2(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (level_sprite != null) {
				if (is_touching || !touchable)
					sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
							parent_alpha);
				else
					sprite_batch.setColor(1, 1, 1, parent_alpha);
				level_sprite.setColor(sprite_batch.getColor());
				// Unlike the other parts, the badge is placed by the per-row sx and sy rather than
				// by the shared tables.
				level_sprite.setPosition(sx + x, sy + y);
				level_sprite.draw(sprite_batch);
			}
		}

		@Override
		public void render3(SpriteBatch sprite_batch, float x, float y,
				float parent_alpha) {
			if (is_touching || !touchable)
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
						parent_alpha);
			else
				sprite_batch.setColor(1, 1, 1, parent_alpha);
			if (breed_name_font != null && breed_name != null)
				breed_name_font.draw(sprite_batch, breed_name, x
						+ offset_x[3], y + offset_y[3]);
			if (breed_des_font != null && breed_desp != null)
				breed_des_font.draw(sprite_batch, breed_desp, x
						+ offset_x[4], y + offset_y[4]);
		}
	}

	/**
	 * The indices used here are 0 for the head and its frame, 1 for the reply button, 3 for the
	 * name, 4 for the description and 5 for the lock icon; the y table uses the same indices.
	 */
	private static final float offset_x[] = { 4.5f, 510, -18, 75, 75, 293 };

	private static final float offset_y[] = { 3, 13, -20, 63, 31, 7 };

	public DialogWareHouse(GameScene scene, OrthographicCamera camera,
			float width, float height, boolean stratch) {
		super(false, width, height, stratch);
		this.camera = camera;

		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");

		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("back"), 690, 440);
		NinePatch region = texture_atlas.createPatch("goalleft");
		// Both side bars share one nine-patch and differ only in where they are placed.
		NinePatchActor left_image = new NinePatchActor(region, 10, 400);
		NinePatchActor right_image = new NinePatchActor(region, 10, 400);
		ImageActor background_upper = new ImageActor(
				texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(
				texture_atlas.findRegion("goallower"));
		ImageActor breed_title = new ImageActor(
				texture_atlas.findRegion("waretitle"));

		button_add_coin = new ButtonActor(
				texture_atlas.findRegion("warecoin"));
		// These two buttons report to the scene, which tells them apart by unique_id; the close
		// button below reports to this dialog instead.
		button_add_coin.unique_id = Var.BUTTON_ADD_SLOT_COIN;
		button_add_coin.setOnClickListener(scene);
		button_add_coin.setTouchColor(0.6f, 0.6f, 0.6f);

		button_add_diamond = new ButtonActor(
				texture_atlas.findRegion("warediamond"));
		button_add_diamond.unique_id = Var.BUTTON_ADD_SLOT_DIAMOND;
		button_add_diamond.setOnClickListener(scene);
		button_add_diamond.setTouchColor(0.6f, 0.6f, 0.6f);

		button_close = new ButtonActor(
				texture_atlas.findRegion("buttonclose"));
		button_close.setOnClickListener(this);
		button_close.setTouchColor(0.6f, 0.6f, 0.6f);

		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 409.5f);
		background_lower.setPosition(46.5f, 7);
		breed_title.setPosition(293, 437);
		button_add_coin.setPosition(155, 362);
		button_add_diamond.setPosition(420, 362);
		button_close.setPosition(710, 405);

		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(breed_title);
		addActor(button_add_coin);
		addActor(button_add_diamond);
		addActor(button_close);

		dragon_group = new ScrollVGroup(null, 4);
		// These bounds leave room for the slot-purchase buttons at y 362, and init resets them on
		// every rebuild.
		dragon_group.setBound(80, 35, 661, 325);
		dragon_group.setCamera(camera);
		dragon_group.setUniqueId(19);
		dragon_group.setOnItemClickListener(scene);
		addActor(dragon_group);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (actor == button_close) {
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			dismiss();
		}
	}

	@Override
	public void show() {
		super.show();
		TaskManager.getInstance().update(15, "bware", null);
	}

	public void init(ArrayList<DragonInstance> dragon_list) {
		// Clearing and reinitialising the group first keeps repeated init calls from stacking a
		// second copy of the rows.
		dragon_group.clear();
		dragon_group.init();
		// At the top warehouse level the purchase buttons are hidden and the list grows into their
		// space: the bottom moves from 35 to 30 and the height from 325 to 380.
		if (ItemManager.getInstance().isWareReachedMaxLevel()) {
			button_add_coin.visible = false;
			button_add_diamond.visible = false;
			dragon_group.setBound(80, 30, 661, 380);
		}
		else {
			button_add_coin.visible = true;
			button_add_diamond.visible = true;
			dragon_group.setBound(80, 35, 661, 325);
		}

		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");
		NinePatch item_bk = texture_atlas
				.createPatch("breeditembackground");
		TextureRegion head_background = texture_atlas.findRegion("buttonbackground");
		TextureRegion button_reply = texture_atlas.findRegion("buttonreply");
		WareItem item;
		Sprite head;
		DragonInstance dragon;
		BitmapFont breed_name_font = Textures.getInstance().getBitmapFont(
				"BRLNSR22");
		BitmapFont breed_desp_font = Textures.getInstance().getBitmapFont(
				"BRLNSR22");
		int size = dragon_list.size();
		// Counts stored dragons so the empty-slot loop below fills only the rest of the capacity.
		int count = 0;
		int level;
		for (int i = 0; i < size; ++i) {
			dragon = dragon_list.get(i);
			// status 4: dragon is stored in the warehouse
			if (dragon._property.dragon_status == Var.STATUS_WAREHOUSE) {
				level = dragon.getLevel();
				head = Textures.getInstance().getHeadSprite(
						((DragonActor) dragon._actor).name, level);
				// With the origin at zero, the 0.7 scale shrinks the head toward its bottom-left
				// corner, so it stays anchored at the frame offset.
				head.setOrigin(0, 0);
				head.setScale(0.7f);
				// The background is drawn 68 units tall inside a row sized 70, which leaves a
				// 2-unit gap between rows.
				item = new WareItem(item_bk, head_background, button_reply, 639f, 68f);
				// Dragons with nonzero extra_data get dimmed, unclickable rows and the shop badge
				// instead of a level badge.
				if(dragon._property.extra_data != 0)
					item.touchable = false;
				item.setHeadSprite(head);
				if(dragon._property.extra_data != 0){
					Sprite x = Textures.getInstance().getEffectSprite("edshop");
					x.setScale(0.7f);
					item.setLevelSprite(x);
					item.sx = -9;
					item.sy = -10;
				}else if (dragon._property.dragon_type >= 30) {
					item.setLevelSprite(Textures.getInstance().getEffectSprite("edlv" + (level + 1)));
					item.sx = -18;
					item.sy = -20;
				}else
					item.setLevelSprite(null);
				item.setIText(breed_name_font,
						dragon._property.dragon_name, breed_desp_font,
						DataDragon.dragon_xname[dragon._actor.index]);
				item.setWidthAndHeight(639f, 70f);
				item.dragon_id = dragon._property.dragon_id;
				// Row clicks go to the scene, which can read the id and type stored on the row.
				item.type = dragon._property.dragon_type;
				dragon_group.pushItem(item);
				++count;
			}
		}

		// If stored dragons already meet or exceed capacity the loop adds nothing; for example 5
		// stored with a capacity of 8 adds three empty slots.
		int n = ItemManager.getInstance().getWareCount();
		for (int i = count; i < n; ++i) {
			item = new WareItem(item_bk, null, null, 639f, 68f);
			item.dragon_id = -1;
			item.setWidthAndHeight(639f, 70f);
			dragon_group.pushItem(item);
		}

		// The locked slot always goes last, after the stored dragons and the empty slots.
		if(!ItemManager.getInstance().isWareReachedMaxLevel()){
			item = new WareItem(item_bk, null, null, 639f, 68f);
			item.dragon_id = -2;
			item.lock_region = texture_atlas.findRegion("locked");
			item.setWidthAndHeight(639f, 70f);
			dragon_group.pushItem(item);
		}
	}
}
