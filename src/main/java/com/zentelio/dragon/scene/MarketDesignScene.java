/*
 * Shows the design market. The constructor pushes seven design items from DataDesign into a
 * horizontal scroll group once, and later visits only reset the leave state and the title slide. A
 * tap on the back button or an item, or the back key, records button_id and starts leaving.
 * render() slides the title and, on a frame where leave_alpha is 1, passes the design name or -1
 * to the leave listener.
 */
package com.zentelio.dragon.scene;

import android.graphics.Bitmap;

import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.DataDesign;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.ScrollHGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.MarketItemSprite;

public class MarketDesignScene extends Scene
	implements ScrollHGroup.OnItemClickListener, ClickListener{

	private static final float touch_rgb = 0.8f;

	/**
	 * Pixels the title has slid down from the top edge, kept between 0 and 88.
	 */
	private float title_pos;
	
	private Stage root_stage;
	private Texture background;
	private Sprite market_title_background;
	private Sprite market_title;

	private ScrollHGroup item_group;
	private ButtonActor button_back;
	
	/**
	 * Position in item_group, which equals the DataDesign index because all seven items are pushed
	 * in order.
	 */
	private int item_index;
	private int button_id;

	public MarketDesignScene () {
		root_stage = new Stage(false,
				800, 480, false);
		background = TextureManager.getInstance().createTextureFromAsset("background_market_sec.jpg", Bitmap.Config.RGB_565);

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("market_item.pack");

		item_group = new ScrollHGroup(null, 3);
		item_group.setBound(0, 80, 800, 320);

		item_group.setOnItemClickListener(this);

		TextureRegion item_normal = texture_atlas.findRegion("backgroundicon");
		TextureRegion paw_yellow = texture_atlas.findRegion("iconcoin");

		NinePatchActor item_background = new NinePatchActor(
				texture_atlas.createPatch("background"), 192, 238);
		
		TextureRegion[] bottom = new TextureRegion[]{item_normal, paw_yellow};
		float[] offset_x = new float[]{0,0};
		float[] offset_y = new float[]{250,250};
		
		// One item per design_name entry; the first gets a 20 px left margin and the last a 20 px
		// right margin, so both ends of the row get wider margins.
		for (int i = 0; i < 7;++i) {
			String name = DataDesign.design_name[i];
			Sprite sprite = Textures.getInstance().getDesignSprite(name);
			// Width is forced to 200 px to fit the item, while the sprite's own height is kept.
			sprite.setBounds(0, 0, 200, sprite.getHeight());
			// No text lines are passed, so each item shows only its sprite and bottom strip.
			MarketItemSprite market_item = new MarketItemSprite(
					item_background, bottom, offset_x, offset_y,
					sprite, 20, 20, new CharSequence[]{},
					new BitmapFont[]{}, new BitmapFont.HAlignment[]{}, new float[]{},
					new float[]{});
			if (i == 0) {
				market_item.setPadding(20, 5, 5, 16);
			} else if (i == 6) {
				market_item.setPadding(5, 20, 5, 16);
			} else {
				market_item.setPadding(5, 5, 5, 16);
			}
			market_item.name = name;
			market_item.setWidthAndHeight(200, 260);
			item_group.pushItem(market_item);
		}

		root_stage.addActor(item_group);

		TextureRegion back_button = texture_atlas.findRegion("back");
		button_back = new ButtonActor(back_button);
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_back.setOnClickListener(this);
		// The back key in keyUp() sends this same id.
		button_back.unique_id = 105;
		button_back.setPosition(10, 470 - back_button.getRegionHeight());

		root_stage.addActor(button_back);

		market_title_background = texture_atlas.createSprite("backgroundtitle");
		market_title = texture_atlas.createSprite("3");
		
		addStage(root_stage);
	}

	@Override
	public void setCamera(OrthographicCamera camera, boolean call_method) {
		super.setCamera(camera, call_method);
		item_group.setCamera(camera);
	}

	@Override
	public void click(Actor actor, float stage_x, float stage_y) {
		// Only the first tap counts; later taps are ignored until show() or resume() clears
		// leave_scene.
		if (leave_scene == false) {
			button_id = ((ButtonActor)actor).unique_id;
			leave_scene = true;
			leave_alpha = 0;
		}
	}

	@Override
	public void onItemClick(int unique_id, int index, ScrollHGroup.ItemObject item) {
		if (leave_scene == false) {
			button_id = Var.BUTTON_BUILD_DESIGN;
			item_index = index;
			leave_scene = true;
			leave_alpha = 0;
		}
	}
	
	@Override
	public boolean keyUp(int keyCode) {
		if (leave_scene == false) {
			// 4 is Android's back key code.
			if (keyCode == 4) {
				leave_scene = true;
				leave_alpha = 0;
				button_id = 105;
				return true;
			}
			return false;
		}

		// keys are swallowed while the scene is leaving
		return true;
	}
	
	@Override
	public void show() {
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}

	@Override
	public void resume() {
		leave_scene = false;
		leave_alpha = 1;
		title_pos = 0;
	}

	@Override
	public void render(SpriteBatch sprite_batch) {
		sprite_batch.setProjectionMatrix(camera.combined);
		sprite_batch.disableBlending();
		sprite_batch.begin();
		sprite_batch.draw(background, 0, 0);
		sprite_batch.end();
		sprite_batch.enableBlending();

		market_title_background.setPosition(265, 480 - title_pos);
		market_title.setPosition(265, 480 - title_pos);

		sprite_batch.begin();
		market_title_background.draw(sprite_batch);
		market_title.draw(sprite_batch);
		sprite_batch.end();

		super.render(sprite_batch);
		// The title slides down 4 px a frame until 88, reached on the 22nd frame, and slides back
		// up 4 px a frame when leaving.
		if (leave_scene == false) {
			title_pos += 4;
			if (title_pos > 88) {
				title_pos = 88;
			}
		} else {
			title_pos -= 4;
			if (title_pos < 0) {
				title_pos = 0;
			}
			// The listener is told only on a frame where leave_alpha is exactly 1. A build passes
			// the design name at item_index; other ids pass -1.
			if (leave_alpha == 1) {
				if (button_id == Var.BUTTON_BUILD_DESIGN) {
					leave_scene_listener.leaveScene(button_id, DataDesign.design_name[item_index]);
				} else {
					leave_scene_listener.leaveScene(button_id, -1);
				}
			}
		}
	}
}
