/*
 * Builds and drives the shop dialog for one of the player's items for sale, showing its head
 * sprite and price and offering an advertise button and a delete button. The constructor lays out
 * every actor once, init loads an item and the last advertisement time, and act redraws the
 * advertise area each frame as a half-hour countdown unless the item is on sale. click sends
 * advertise or remove requests, gated by diamond counts. advertiseCallBack charges one diamond
 * inside the window and restarts the timer.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.api.ShopAPI;
import com.doodlemobile.social.module.ShopItem;
import com.doodlemobile.social.utils.DMDataCenter;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;

public class DialogSellItem extends IDialog implements ClickListener {
	
	/**
	 * Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000); within this long after the last
	 * advertisement an advertisement needs a diamond, after it the advertisement is free.
	 */
	public static final long HALF_HOUR = 1000 * 60 * 30;
	
	private static final float touch_rgb = 0.7f;
	
	/**
	 * Set by init and replaced by advertiseCallBack; cleanUp nulls it, after which act no longer
	 * sees an on-sale item and shows the countdown or free layout.
	 */
	private ShopItem shop_item;
	/**
	 * Wall-clock millisecond time of the last advertisement, loaded from preferences in init and
	 * saved in advertiseCallBack; calcTime measures elapsed time against it.
	 */
	private long advertise_time;
	
	private ImageActor dragon_head_background;
	private SpriteActor dragon_head;
	private ImageActor edit_bk;
	private ImageActor icon_advertise;
	private SpriteActor icon_diamond;
	private SpriteActor icon_coin;
	private ImageActor diamonda;
	private ImageActor diamondb;
	private ImageActor diamondc;
	
	private ButtonActor button_create;
	private ButtonActor button_delete;
	private ImageActor button_ads;
	private ButtonActor button_close;
	
	
	private XXTextActor text_advertise;
	private XXTextActor text_time;
	private XXTextActor text_diamond;
	private XXTextActor text_delete;
	private XXTextActor text_price;
	
	public DialogSellItem(OrthographicCamera camera, float width, float height, boolean touchable) {
		super(false, width, height, touchable);
		this.camera = camera;

		TextureAtlas atlas = TextureAtlas.createTextureAtlas("shop.pack");
		
		NinePatchActor background_right =new NinePatchActor(atlas.createPatch("editbk"), 383, 405);
		dragon_head_background = new ImageActor(atlas.findRegion("bbb"));
		dragon_head = new SpriteActor(null);
		edit_bk = new ImageActor(atlas.findRegion("moneybbr"));
		icon_advertise = new ImageActor(atlas.findRegion("checked"));
		
		icon_diamond = new SpriteActor(atlas.createSprite("icondiamondbig"));
		icon_coin = new SpriteActor(atlas.createSprite("iconcoinbig"));
		
		diamonda = new ImageActor(atlas.findRegion("icondiamondbig"));
		diamondb = new ImageActor(atlas.findRegion("icondiamondbig"));
		diamondc = new ImageActor(atlas.findRegion("icondiamondbig"));
		
		// The diamond cost markers are drawn at 60% of their atlas size.
		diamonda.setScale(0.6f, 0.6f);
		diamondb.setScale(0.6f, 0.6f);
		diamondc.setScale(0.6f, 0.6f);
		
		
		button_create = new ButtonActor(atlas.findRegion("buttoncreate"));
		button_create.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_create.setOnClickListener(this);
		button_create.shrink = true;
		
		button_delete = new ButtonActor(atlas.findRegion("buttondel"));
		button_delete.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_delete.setOnClickListener(this);
		button_delete.shrink = true;
		
		button_ads = new ImageActor(atlas.findRegion("advertise"));
		
		button_close = new ButtonActor(atlas.findRegion("close"));
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		button_close.shrink = true;
		
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font24");
		text_advertise = new XXTextActor(font_a, "advertise 3H", 200);
		text_advertise.setHAlignment(BitmapFont.HAlignment.CENTER);
		text_time = new XXTextActor(font_a, "03:05:04", 200);
		text_time.setHAlignment(BitmapFont.HAlignment.CENTER);
		text_diamond = new XXTextActor(font_a, "1X", 100);
		text_diamond.color.set(1, 0, 0, 1);
		text_diamond.setHAlignment(BitmapFont.HAlignment.LEFT);
		text_delete = new XXTextActor(font_a, "2X", 100);
		text_delete.color.set(1, 0, 0, 1);
		text_delete.setHAlignment(BitmapFont.HAlignment.LEFT);
		text_price = new XXTextActor(Textures.getInstance().getBitmapFont("BRLNSR18"), "0123345123", 168);
		text_price.setHAlignment(BitmapFont.HAlignment.LEFT);
		
		background_right.setPosition(200, 36.5f);
		dragon_head_background.setPosition(234, 284);
		dragon_head.setPosition(241, 294);
		edit_bk.setPosition(378, 318);
		
		icon_diamond.setPosition(349, 313);
		// Coin and diamond icons share one spot; init makes exactly one of them visible depending
		// on whether the item is priced in money.
		icon_coin.setPosition(349, 313); 
		button_ads.setPosition(461, 209);
		icon_advertise.setPosition(476, 224);
		button_close.setPosition(533, 385);
		
		button_create.setPosition(231, 116);
		button_delete.setPosition(280, 56);
		
		text_advertise.setPosition(271, 250);
		text_time.setPosition(256, 228);
		text_price.setPosition(400, 335);
		diamonda.setPosition(496, 209);
		text_diamond.setPosition(476, 225);
		diamondb.setPosition(476, 65);
		text_delete.setPosition(446, 80);
		
		addActor(background_right);
		addActor(dragon_head_background);
		addActor(edit_bk);
		addActor(button_delete);
		addActor(button_create);
		addActor(button_ads);
		addActor(icon_diamond);
		addActor(icon_coin);
		addActor(icon_advertise);
		addActor(button_close);
		addActor(diamonda);
		addActor(diamondb);
		addActor(text_advertise);
		addActor(text_time);
		addActor(text_diamond);
		addActor(text_price);
		addActor(text_delete);
		addActor(dragon_head);
	}
	

	public void init(ShopItem item) {
		shop_item = item;
		// Head sprite is looked up by the item's name with index 0.
		dragon_head.setSprite(Textures.getInstance().getHeadSprite(item.getName(), 0));
		text_price.setText(Formatter.format(item.getPrice().longValue()));
		if (item.getIsMoney()) {
			icon_coin.visible = true;
			icon_diamond.visible = false;
		} else {
			icon_coin.visible = false;
			icon_diamond.visible = true;
		}
		
		// A null on-sale flag counts as not on sale: the advertise button, countdown and diamond
		// cost are shown. When on sale they are hidden and act leaves this layout untouched.
		if (item.getOnSale()==null || item.getOnSale()==false) {
			text_time.visible = true;
			button_create.visible = true;
			text_diamond.visible = true;
			diamonda.visible = true;
		} else {
			text_advertise.setText("advertise 3h");
			text_time.visible = false;
			button_create.visible = false;
			text_diamond.visible = false;
			diamonda.visible = false;
		}
		
		// Shown in both cases; act hides icon_advertise again during the countdown.
		text_advertise.visible = true;
		button_ads.visible = true;
		icon_advertise.visible = true;
		
		// Reading the saved time here makes the half-hour window carry over between openings of
		// the dialog.
		advertise_time = GamePreferences.getLastAdvertiseTime();
	}
	
	public void advertiseCallBack() {
		// Refreshes the item from the data centre by id, so later on-sale checks in act use that
		// copy rather than the one passed to init.
		shop_item = DMDataCenter.getShopItem(shop_item.getId());
		
		text_advertise.setText("advertise 3h");
		text_diamond.visible = false;
		text_time.visible = false;
		text_advertise.visible = true;
		button_ads.visible = true;
		button_create.visible = false;
		icon_advertise.visible = true;
		diamonda.visible = false;
		
		// Must run before advertise_time is overwritten below, or calcTime would be near zero and
		// always charge. Example: last ad 10 minutes ago gives 600,000 < 1,800,000, so one diamond
		// is taken if at least one is held; with none, nothing is taken.
		if (calcTime() < HALF_HOUR) {
			if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, 1)) {
				ItemManager.getInstance().add(Var.X_DIAMOND, -1);
			}
		}
		
		advertise_time = System.currentTimeMillis();
		GamePreferences.saveAdvertiseTime(advertise_time);
	}
	
	@Override
	public void cleanUp() {
		shop_item = null;
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		
		if (actor == button_close) {
			dismiss();
		} else if (actor == button_create) { // ads
			// check advertise
			long time = calcTime();
			// Inside the window the request is only sent when at least one diamond is held, and
			// the diamond is deducted in advertiseCallBack, not here. Without one the dialog
			// closes and the shop scene is told to leave with argument 200.
			if (time < HALF_HOUR) {
				if (ItemManager.getInstance().isEnough(Var.X_DIAMOND, 1)) {
					ShopAPI.getAdvertiseItemRequest(shop_item.getId()).execute();
				} else {
					dismiss();
					DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().setLeaveScene(200, null);
				}
			} else {
				ShopAPI.getAdvertiseItemRequest(shop_item.getId()).execute();
			}
		} else if (actor == button_delete) {
			
			//Diamond Number
			if(ItemManager.getInstance().isEnough(Var.X_DIAMOND, 2)) {
				
				// Requires at least two diamonds; the sell status 1 is stored before the remove
				// request runs, and no diamonds are deducted in this method.
				GamePreferences.setDragonSellStatus(shop_item.getId(), 1);
				ShopAPI.getRemoveItemRequest(shop_item.getId()).execute();
				
			} else {
				dismiss();
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().setLeaveScene(200, null);
			}
		}
	}
	
	@Override
	public void act(int delta) {
		super.act(delta);
		
		// An on-sale item keeps the layout set by init or advertiseCallBack; a null item or null
		// flag falls through to the timer display.
		if (shop_item != null && shop_item.getOnSale()!=null && shop_item.getOnSale()==true) {
			return;
		}
		
		long time = calcTime();
		// Exactly HALF_HOUR falls into the countdown branch and shows zero seconds. Example: 20
		// minutes elapsed gives (1,800,000 - 1,200,000) / 1000 = 600 seconds passed to formatTime.
		if (time > HALF_HOUR) {
			text_advertise.setText("advertise 3h");
			icon_advertise.visible = true;
			text_time.visible = false;
			text_diamond.visible = false;
			diamonda.visible = false;
		} else {
            icon_advertise.visible = false;

			text_advertise.setText("free ads in:");
			text_time.visible = true;
			text_time.setText(Formatter.formatTime((HALF_HOUR-time)/1000));
			text_diamond.visible = true;
			diamonda.visible = true;
		}
		
	}
	
	private long calcTime() {
		// A negative difference, as when the saved time is later than the current clock, is
		// clamped to 0, so it counts as a fresh advertisement and the countdown shows the full
		// half hour.
		long time = System.currentTimeMillis() - advertise_time;
		if (time < 0) time = 0;
		return time;
	}

}
