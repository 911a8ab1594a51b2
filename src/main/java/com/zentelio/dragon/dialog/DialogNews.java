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
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.ScrollHVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.uglysprite.XXTextActor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Scrollable list of news cards, with a fallback message when init() gets an empty list. Tapping a
 * card records the player's name and requests that player's items.
 */
public class DialogNews extends IDialog
										 implements ScrollHGroup.OnItemClickListener {
	private XXTextActor content;
	private ImageActor scrollbk;

	@Override
	public void onItemClick(int stage, int i,
							ScrollHGroup.ItemObject x_item) {
		// The cast holds because init() only ever pushes NewsItem.
		NewsItem item = (NewsItem) x_item;
		// This may be null when the map had no name for the id.
		DoodleHelper.getInstance().setVisitPlayerName(item.texts[0]);
		ShopAPI.getGetItemsRequest(1, item.doodle_id).execute();

	}

	public static class NewsItem extends ScrollHGroup.ItemObject {
		public TextureRegion background;
		public TextureRegion icon;
		private BitmapFont[] fonts;
		public String[] texts;
		public Sprite dragon_head;
		public TextureRegion moneyicon;
		private String doodle_id;

		/**
		 * Base layer. The card is dimmed to touch_rgb while pressed or when not touchable.
		 */
		public void render(SpriteBatch sprite_batch, float x, float y,
						   float parent_alpha) {
			if (is_touching || !touchable) {
				sprite_batch.setColor(touch_rgb, touch_rgb, touch_rgb,
					parent_alpha);
			} else {
				sprite_batch.setColor(1, 1, 1,
					parent_alpha);
			}
			sprite_batch.draw(background, x, y);
			sprite_batch.draw(icon, x + 10, y + 55);
			sprite_batch.draw(moneyicon, x + 10, y + 10);

		}

		/**
		 * The head sprite tint scales the colour channels by parent_alpha as well, unlike
		 * render(). A null head is simply not drawn.
		 */
		public void render1(SpriteBatch sprite_batch, float x, float y,
							float parent_alpha) {
			if (dragon_head != null) {
				if (is_touching || !touchable) {
					dragon_head.setColor(touch_rgb * parent_alpha, touch_rgb
						         * parent_alpha, touch_rgb * parent_alpha,
						parent_alpha);
				} else {
					dragon_head.setColor(parent_alpha, parent_alpha,
						parent_alpha, parent_alpha);
				}
				dragon_head.setPosition(x + 17, y + 65);
				dragon_head.draw(sprite_batch);
			}
		}

		/**
		 * Draws at most min(fonts, texts) strings, skipping null ones. x_offset and y_offset need
		 * an entry for every font index.
		 */
		public void render2(SpriteBatch sprite_batch, float x, float y,
							float parent_alpha) {
			for (int i = 0, n = fonts.length; i < n; i++) {
				if ((i < texts.length) && (fonts[i] != null)
					&& (texts[i] != null)) {
					sprite_batch.setColor(0, 0, 0, parent_alpha);
					fonts[i].draw(sprite_batch, texts[i], x + x_offset[i], y
						+ y_offset[i]);
				}
			}
		}

	}

	/**
	 * The entries line up with fonts and texts: name, level, price.
	 */
	private static final float[] x_offset = new float[] { 20, 45, 40 };
	private static final float[] y_offset = new float[] { 184, 56, 30 };
	private ScrollHVGroup task_group;

	public DialogNews(OrthographicCamera camera, float w, float h,
			boolean stratch) {
		super(false, w, h, stratch);
		this.camera = camera;
		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("dialog_use.pack");
		TextureAtlas button_ui = TextureAtlas
				.createTextureAtlas("button_ui.pack");

		NinePatchActor background_image = new NinePatchActor(
				texture_atlas.createPatch("dragondialoginfor"), 690, 440);
		NinePatch region = texture_atlas.createPatch("goalleft");

		NinePatchActor left_image = new NinePatchActor(region, 10, 400);
		NinePatchActor right_image = new NinePatchActor(region, 10, 400);

		ImageActor background_upper = new ImageActor(
				texture_atlas.findRegion("goalupper"));

		ImageActor background_lower = new ImageActor(
				texture_atlas.findRegion("goallower"));

		ImageActor task_title = new ImageActor(
				button_ui.findRegion("ntitle"));
		scrollbk = new ImageActor(
				button_ui.findRegion("nscrolll"));

		ButtonActor button_back = new ButtonActor(
				texture_atlas.findRegion("buttonclose"));

		button_back.setTouchColor(0.7f, 0.7f, 0.7f);
		button_back.setOnClickListener(new ClickListener() {

			@Override
			public void click(Actor actor, float x, float y) {
				dismiss();
			}
		});
		final BitmapFont font_a = Textures.getInstance().getBitmapFont(
				"font26");

		// Shown only when init() received no news.
		content = new XXTextActor(
				font_a,
				"No News found! This may be because of a network error, try again latter. ", 500);
		content.setHAlignment(BitmapFont.HAlignment.CENTER);
		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741, 42.5f);
		background_upper.setPosition(46, 403.5f);
		background_lower.setPosition(46.5f, 7);
		task_title.setPosition(285, 435);
		button_back.setPosition(710, 405);
		content.setPosition(150, 240);
		scrollbk.setPosition(728, 30);
		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(content);
		addActor(scrollbk);
		addActor(task_title);
		task_group = new ScrollHVGroup(null, 3, 3);
		task_group.setOnItemClickListener(this);
		task_group.setUniqueId(26);
		addActor(task_group);
		task_group.setBound(75, 27, 661, 390);
		task_group.setCamera(camera);
		task_group.setSideBar(button_ui.findRegion("nscrollb"), 12);
		addActor(button_back);

	}
	public void init(ArrayList<NewsData> list,
					 HashMap<String, String> user_name_map) {
		// Clearing first keeps repeated init() calls from piling up items.
		task_group.clear();
		task_group.init();
		TextureAtlas texture_atlas = TextureAtlas
				.createTextureAtlas("button_ui.pack");
		TextureRegion background = texture_atlas.findRegion("nbk");
		TextureRegion b = texture_atlas.findRegion("bbb");
		TextureRegion iconcoin = texture_atlas.findRegion("iconcoin");
		TextureRegion icondiamond = texture_atlas.findRegion("icondiamond");

		BitmapFont name_font = Textures.getInstance().getBitmapFont("font18");

		BitmapFont level_font = Textures.getInstance().getBitmapFont("font22");
		BitmapFont price_font = Textures.getInstance()
				.getBitmapFont("BRLNSR18");
		final BitmapFont[] fonts = new BitmapFont[] { name_font, level_font,
				price_font };

		boolean found = false;
		for (int ii = 0, n = list.size(); ii < n; ii++) {
			NewsData  info = list.get(ii);
			// The name comes from the map, not from info.user_name. A missing id gives null, which
			// render2() skips.
			String user_name = user_name_map.get(info.doodle_id);
			final NewsItem item = new NewsItem();
			item.doodle_id = info.doodle_id;
			item.background = background;
			item.icon = b;
			item.setWidthAndHeight(215, 200);
			// item_level must be non-null, because it is unboxed here. For example, level 9 gives
			// head 2 and the label "lv3".
			item.dragon_head = Textures.getInstance().getHeadSprite(
					info.item_name, (int) (info.item_level / 4));
			item.fonts = fonts;
			item.texts = new String[] {
					user_name,
					"lv" + (info.item_level / 4 + 1), info.item_price + ""
			};
			// is_money must be non-null; it is unboxed here too.
			if (info.is_money) {
				item.moneyicon = iconcoin;

			} else {
				item.moneyicon = icondiamond;
			}
			found = true;
			task_group.pushItem(item);
		}
		// found is true exactly when the list is non-empty. The message and the scrollbar
		// background are never visible together.
		content.visible = !found;
		scrollbk.visible = found;
	}

	private static final float touch_rgb = 0.8f;
	/**
	 * Boxed fields filled from outside. item_type and user_name are never read here.
	 */
	public static final class NewsData {
		public Long item_level;
		public String item_name;
		public Boolean is_money;
		public Long item_price;
		public Long item_type;
		public String doodle_id;
		public String user_name;
	}
}
