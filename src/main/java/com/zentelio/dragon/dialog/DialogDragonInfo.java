/*
 * Shows a dragon's details in a dialog and lets the player feed, rename, sell or move it. The
 * constructor builds and places every actor once. init then fills them from a DragonInstance, and
 * adjustDragonLevel refreshes level, rate, food cost and animation, both from init and after each
 * feed. tutorial_step, set through setTutorialImage, controls which buttons accept touches and
 * moves the tutorial on at steps 18, 34 and 54. init must run before show or any click, because
 * click and adjustDragonLevel read dragon_instance without a null check; cleanUp writes the shown
 * name back and drops the instance.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.DataHabitat;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IAnimation;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.BitmapFontButton;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.items.DragonActor;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.items.ProgressBar;
import com.zentelio.dragon.items.XAnimationActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.TutorialImage;
import com.zentelio.dragon.uglysprite.XXTextActor;
import com.zentelio.dragon.utils.Formatter;
import com.zentelio.dragon.utils.ResourceFileManager;

public class DialogDragonInfo extends IDialog
implements ClickListener, IAnimation.OnActionCompleteListener{
	
	/**
	 * Grey tint applied to the sell, move and close buttons while they are pressed.
	 */
	private static final float touch_rgb = 0.8f;
	/**
	 * Cached by adjustDragonLevel from getFoodNeed; a feed click checks and spends exactly this
	 * amount, and -1 means no cost is shown.
	 */
	private int food_need_value;
	/**
	 * Slot 0 holds the heading and slot 1 the description; init clears the scroll group and pushes
	 * both again so the description matches the current dragon.
	 */
	private XXTextActor[] xx_information = new XXTextActor[2];
	
	/**
	 * feed_a is the art for a feedable dragon, and feed_b is used whenever init turns feeding off.
	 */
	private TextureRegion feed_a, feed_b;
	private NinePatchActor background, bk_a, bk_b, bk_c;
	private ImageActor background_image;
	private NinePatchActor level_progress_background;
	private ProgressBar level_progress;
	private BitmapFontActor level_text;
	private ButtonActor button_sell;
	private ButtonActor button_move;
	private ButtonActor button_close;
	private BitmapFontButton food_need;
	private ScrollVGroup information_group;
	private BitmapFontActor rate_text;
	private BitmapFontActor habitat_text;
	private BitmapFontActor name_input;
	private ButtonActor name_button;
	private BitmapFontActor property_name;
	private XAnimationActor dragon_actor;
	private TutorialImage tutorial_image = null;
	/**
	 * -1 means no tutorial step is active; otherwise it holds the step passed to setTutorialImage.
	 */
	private int tutorial_step = -1;
	/**
	 * Null from cleanUp until the next init.
	 */
	private DragonInstance dragon_instance = null;
	
	/**
	 * Time of the last feed sound in milliseconds; 0 means none since show, so the next feed
	 * always plays a sound.
	 */
	private long last_sound_time = 0;
	
	/**
	 * The caller's listener gets sell, move and close clicks, while feed and name clicks come back
	 * to this dialog's click.
	 */
	public DialogDragonInfo(OrthographicCamera camera, float width, float height, boolean keepEqual, ClickListener listener) {
		super(false, width, height, keepEqual);
		
		this.camera = camera;
		
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		feed_a = texture_atlas.findRegion("dragoninforfeed");
		feed_b = texture_atlas.findRegion("dragoninforfeed2");
		background = new NinePatchActor(texture_atlas.createPatch("dragoninforback"), 504, 337);
		NinePatch np_right = texture_atlas.createPatch("dragonright");
		bk_a = new NinePatchActor(texture_atlas.createPatch("dragonleft"), 297, 180);
		bk_b = new NinePatchActor(np_right, 142, 81);
		// bk_b and bk_c share the single np_right patch and are drawn at two heights.
		bk_c = new NinePatchActor(np_right, 142, 81);
		background_image = new ImageActor(texture_atlas.findRegion("dragoninforleft"));
		level_progress_background = new NinePatchActor(texture_atlas.createPatch("dragoninforlevelprogressbk"), 360, 23);
		level_progress = new ProgressBar(null, texture_atlas.findRegion("dragoninforlevelprogress"));
		// adjustDragonLevel overwrites this value as soon as init runs.
		level_progress.setProgress(0.5f);
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font22");
		BitmapFont font_b = Textures.getInstance().getBitmapFont("BRLNSR22");
		level_text = new BitmapFontActor(font_a, "", BitmapFont.HAlignment.LEFT);
		button_sell = new ButtonActor(texture_atlas.findRegion("dragoninforsell"));
		button_sell.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_sell.setOnClickListener(listener);
		button_sell.unique_id = Var.BUTTON_SELL_DRAGON;
		button_move = new ButtonActor(texture_atlas.findRegion("dragoninformove"));
		button_move.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_move.setOnClickListener(listener);
		button_move.unique_id = Var.BUTTON_MOVE_DRAGON;
		button_close = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(listener);
		button_close.unique_id = 204;
		food_need = new BitmapFontButton(feed_a, font_a, "-30", BitmapFont.HAlignment.CENTER);
		food_need.setTouchColor(0.6f, 0.6f, 0.6f);
		food_need.setOnClickListener(this);
		food_need.unique_id = Var.BUTTON_FEED_DRAGON;
		// The scroll area is 282 wide, the same as the description's wrap width, so text fills it
		// exactly.
		information_group = new ScrollVGroup(null, 1);
		information_group.setBound(275, 190, 282, 170);
		information_group.setCamera(camera);
		xx_information[0] = new XXTextActor(font_a, "INFORMATION", 150);
		xx_information[0].padding_top = xx_information[0].padding_bottom = 3;
		information_group.pushItem(xx_information[0]);
		xx_information[1] = new XXTextActor(font_b, "   Tyrannosaurus was a genus of theropod dinosaur.", 282);
		xx_information[1].padding_top = xx_information[1].padding_bottom = 10;
		information_group.pushItem(xx_information[1]);
		rate_text = new BitmapFontActor(font_b, "+60/min", BitmapFont.HAlignment.RIGHT);
		rate_text.setPosition(715, 320);
		habitat_text = new BitmapFontActor(font_b, "Plant", BitmapFont.HAlignment.RIGHT);
		habitat_text.setPosition(715, 220);
		name_input = new BitmapFontActor(font_a, "shit", BitmapFont.HAlignment.CENTER);
		name_button = new ButtonActor(null);
		name_button.setWidthAndHeight(150, 70);
		name_button.setOnClickListener(this);
		property_name = new BitmapFontActor(font_a, "shit", BitmapFont.HAlignment.CENTER);
		property_name.color.set(0.7f, 0.7f, 0.7f, 1.0f);
		BitmapFontActor text_rate = new BitmapFontActor(font_a, "rate", BitmapFont.HAlignment.LEFT);
		text_rate.setPosition(600, 350);
		BitmapFontActor text_habitat = new BitmapFontActor(font_a, "habitats", BitmapFont.HAlignment.LEFT);
		text_habitat.setPosition(600, 252);
		dragon_actor = new XAnimationActor("tyr");
		dragon_actor.setOnActionCompleteListener(this);
		
		background.setPosition(250, 67.5f);
		bk_a.setPosition(267.5f, 185);
		bk_b.setPosition(589, 281.5f);
		bk_c.setPosition(589, 184.5f);
		background_image.setPosition(60.5f, 138);
		level_progress_background.setPosition(333.5f, 367.5f);
		level_progress.setPosition(336, 373);
		level_text.setPosition(280, 390);
		food_need.setPosition(266, 81);
		food_need.setOffset(254, 52);
		name_button.setPosition(83, 370);
		button_sell.setPosition(588, 133);
		button_move.setPosition(588, 83.5f);
		button_close.setPosition(712, 350);
		name_input.setPosition(152, 405);
		property_name.setPosition(154, 379);
		dragon_actor.setPosition(170, 200);
		
		// The order of adding sets the draw order: the dragon is drawn over the panels, and
		// button_close, added last, is drawn over everything.
		addActor(background);
		addActor(bk_a);
		addActor(bk_b);
		addActor(bk_c);
		addActor(background_image);
		addActor(level_progress_background);
		addActor(level_progress);
		addActor(name_button);
		addActor(level_text);
		addActor(button_sell);
		addActor(button_move);
		addActor(food_need);
		addActor(rate_text);
		addActor(habitat_text);
		addActor(name_input);
		addActor(property_name);
		addActor(information_group);
		addActor(text_rate);
		addActor(text_habitat);
		addActor(dragon_actor);
		addActor(button_close);
		
		setTouchBound(60, 10, 737, 460);
	}
	
	/**
	 * Only a changed name renames the instance, reports task 6 with the dragon's actor name and
	 * marks the scene changed. At tutorial step 18 it also moves on to step 21 and points the
	 * tutorial image at the close button. The label is set in every case.
	 */
	public void setNewDragonName(String name) {
		if (!name_input.getText().equals(name)) {
			if (dragon_instance != null) {
				dragon_instance.setDragonName(name);
				TaskManager.getInstance().update(6, ((DragonActor)dragon_instance._actor).name, null);
			}
			DoodleHelper.getInstance().getGameScene().need_change = true;
			if (tutorial_step == 18) {
				DoodleHelper.getInstance().setTutorialStep(21, 0);
				if (tutorial_image != null) {
					tutorial_image.setOffsets(1, button_close, -58, -9, 14);
				}
			}
		}
		name_input.setText(name);
	}

	/**
	 * Copies the label text back as the dragon's name before the reference is released, so the
	 * last name shown is kept.
	 */
	@Override
	public void cleanUp() {
		if (dragon_instance != null && dragon_instance._actor != null) {
			dragon_instance.setDragonName(name_input.getText().toString());
		}
		dragon_instance = null;
	}
	
	/**
	 * Index -1 removes the tutorial image and unlocks sell and feed. Any other index creates the
	 * image once and reuses it. Step 18 points at the name button and locks feeding, steps 34 and
	 * 54 point at the feed button, and any other index keeps the image's earlier offsets. Sell
	 * stays locked while a step is active.
	 */
	public void setTutorialImage(int index) {
		tutorial_step = index;
		if (index != -1) {
			if (tutorial_image == null) {
				Sprite s = Textures.getInstance().getTutorialSprite();
				tutorial_image = new TutorialImage(s);
				tutorial_image.setPosition(383, 152);
				addActor(tutorial_image);
			}
			if (index == 18) {
				tutorial_image.setOffsets(2, name_button, 50, -60, 10);
				food_need.touchable = false;
			} else if (index == 34 || index == 54) {
				tutorial_image.setOffsets(3, food_need, 140, 80, 10);
				food_need.touchable = true;
			}
			
			tutorial_image.show();
			button_sell.touchable = false;
		} else {
			if (tutorial_image != null) {
				tutorial_image.attach_actor = null;
				tutorial_image.remove();
				tutorial_image = null;
				button_sell.touchable = true;
				food_need.touchable = true;
			}
		}
	}
	
	/**
	 * Builds the action id from the actor name plus a suffix. A type with type % 30 == 13 always
	 * walks (for example type 43, since 43 % 30 = 13). Otherwise the dragon uses the child stand
	 * below level 5 and the big stand from level 5. Types from 20000 up are forced to level 0, so
	 * they use the child stand.
	 */
	private void startAnimation(int level) {
		if (dragon_instance != null) {
			if (dragon_instance._property.dragon_type >= 20000) {
				level = 0;
			}
			if (dragon_instance._property.dragon_type % 30 == 13) {
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",((DragonActor)dragon_instance._actor).name + "_action_child_walk"));
			}
			else if (level < 5)
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",((DragonActor)dragon_instance._actor).name + "_action_child_stand"));
			else
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",((DragonActor)dragon_instance._actor).name + "_action_big_stand"));
		}
	}
	
	/**
	 * d must not be null: from the information group on, the code reads dragon_instance without a
	 * check. fromwhere 1 opens the panel in view-only mode.
	 */
	public void init(DragonInstance d, int fromwhere) {
		dragon_instance = d;
		if (dragon_instance != null) {
			if (dragon_instance._property.dragon_type >= 20000) {
				// Listed special types get fixed offsets; type 20000 and any unlisted type keep
				// whatever position the actor already had.
				switch (dragon_instance._property.dragon_type) {
				case 20000:
				default:
					break;
				case 20020:
				case 20050:
				case 20080:
				case 20110:
				case 20140:
				case 20170:
					dragon_actor.setPosition(-230, -140);
					break;
				case 20021:
				case 20022:
					dragon_actor.setPosition(-200, -140);
					break;
				case 20023:
				case 20053:
				case 20083:
				case 20173:
					dragon_actor.setPosition(-210, -80);
					break;
				case 20113:
				case 20143:
					dragon_actor.setPosition(-180, -140);
					break;
				}
			} else
				dragon_actor.setPosition(-230, -40);
		}
		information_group.clear();
		xx_information[1].setText(DataDragon.dragon_info[dragon_instance._actor.index]);
		information_group.pushItem(xx_information[0]);
		information_group.pushItem(xx_information[1]);
		rate_text.setText("+" + dragon_instance.getCoinPerMinute() + "/min");
		// The habitat index is type % 30; for example type 65 gives 5.
		habitat_text.setText(DataHabitat.habitat_names[dragon_instance._property.dragon_type % 30]);
		property_name.setText(DataDragon.dragon_xname[dragon_instance._actor.index]);
		name_input.setText(dragon_instance._property.dragon_name);
		
		// While a tutorial runs, sell and move are locked, renaming is allowed, and feeding is
		// allowed except at step 18.
		if (tutorial_step != -1) {
			if (tutorial_step == 18) {
				food_need.touchable = false;
			} else {
				food_need.touchable = true;
			}
			name_button.touchable = true;
			button_move.touchable = false;
			button_sell.touchable = false;
		} else {
			// Opened with fromwhere 1, or for a dragon still in the shop, the panel is view-only:
			// every button is locked and the disabled feed art is shown.
			if (fromwhere == 1 || dragon_instance._property.dragon_status == Var.STATUS_SHOP) {
				food_need.setButtonRegion(feed_b, null, null);
				button_sell.touchable = false;
				button_move.touchable = false;
				food_need.touchable = false;
				name_button.touchable = false;
			} else {
				// Types below 30 cannot be fed, which matches the "NO LEVEL" branch in
				// adjustDragonLevel.
				if (dragon_instance._property.dragon_type < 30) {
					food_need.setButtonRegion(feed_b, null, null);
					button_sell.touchable = true;
					button_move.touchable = true;
					food_need.touchable = false;
					name_button.touchable = true;
				} else {
					food_need.setButtonRegion(feed_a, null, null);
					button_sell.touchable = true;
					button_move.touchable = true;
					food_need.touchable = true;
					name_button.touchable = true;
				}
			}
		}
		
		// Passing false makes the animation rebuild unconditionally for the new dragon.
		adjustDragonLevel(false);
	}
	
	@Override
	public void show() {
		super.show();
		last_sound_time = 0;
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		// Feeding needs at least food_need_value of X_FOOD. addAll gets -food_need_value in its
		// second slot and +food_need_value in its fourth, then the dragon is fed and the display
		// refreshed. Without enough food, the scene leaves with code 202.
		if (actor == food_need) {
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			if (ItemManager.getInstance().isEnough(Var.X_FOOD, food_need_value)) {
				DoodleHelper.getInstance().getGameScene().need_change = true;
				ItemManager.getInstance().addAll(0, -food_need_value, 0, food_need_value);
				dragon_instance.feed();
				adjustDragonLevel(true);
				
				try {
					long cur = System.currentTimeMillis();
					// Sounds are limited to one per 1200 ms: clicks at 1000, 1800 and 2300 ms play
					// at 1000, skip at 1800 (800 ms later) and play at 2300 (1300 ms later).
					if (last_sound_time == 0 || cur - last_sound_time > 1200) {
						last_sound_time = cur;
						if (dragon_instance._property.dragon_type >= 20000)
							AudioController.getInstance().playSound(25, false);
						else {
							// The sound id comes from the type group type / 30. Type 65 gives
							// group 2, so it plays 34 below level 5 and 36 from level 5.
							if (dragon_instance.getLevel() < 5)
								AudioController.getInstance().playSound(30 + (dragon_instance._property.dragon_type / 30 - 1) * 4, false);
							else
								AudioController.getInstance().playSound(32 + (dragon_instance._property.dragon_type / 30 - 1) * 4, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DoodleHelper.getInstance().getGameScene().setLeaveScene(202, -1);
			}
		} else if (actor == name_button) {
			((MainActivity)Gdx.activity).mHandler.sendEmptyMessage(200010);
		}
	}
	
	/**
	 * At tutorial step 34, reaching level 1 moves on to step 37; at step 54, reaching level 3
	 * moves on to step 57. Either way the image points at close and feeding is locked.
	 */
	public void adjustDragonLevel(boolean feed) {
		int level = dragon_instance.getLevel();
		if (tutorial_step == 34 && level >= 1) {
			DoodleHelper.getInstance().setTutorialStep(37, 0);
			if (tutorial_image != null) {
				tutorial_image.setOffsets(1, button_close, -58, -9, 14);
			}
			food_need.touchable = false;
		} else if (tutorial_step == 54 && level >= 3) {
			DoodleHelper.getInstance().setTutorialStep(57, 0);
			if (tutorial_image != null) {
				tutorial_image.setOffsets(1, button_close, -58, -9, 14);
			}
			food_need.touchable = false;
		}
		rate_text.setText("+" + dragon_instance.getCoinPerMinute() + "/min");
		// The displayed level is level + 1, so level 9 is shown as "Lv 10 MAX" with an empty bar.
		if (level >= 9) {
			level_progress.setProgress(0.0f);
			level_text.setText("Lv 10                     MAX");
		} else {
			if (dragon_instance._property.dragon_type >= 30) {
				level_progress.setProgress(dragon_instance.getLevelProgress());
				level_text.setText("Lv " + (dragon_instance.getLevel() + 1));
			} else {
				level_progress.setProgress(0.0f);
				level_text.setText("                       NO LEVEL");
			}
		}
		food_need_value = dragon_instance.getFoodNeed();
		// A cost of -1, or a type below 30, shows "--" and locks feeding. This runs after init's
		// touch settings, so it overrides them.
		if (food_need_value != -1 && dragon_instance._property.dragon_type >= 30) {
			food_need.setText("-" + Formatter.format(food_need_value));
		} else {
			food_need.touchable = false;
			food_need.setText("--");
		}
		
		// After a feed, the animation is rebuilt only when dragon_level is a multiple of 4, for
		// example at 8 but not at 9. Without a feed it always rebuilds.
		if (!feed || (feed && dragon_instance._property.dragon_level % 4 == 0)) {
			if (dragon_instance._property.dragon_type >= 20000) {
				dragon_actor.init(((DragonActor)dragon_instance._actor).name, 0);
				startAnimation(0);
			} else {
				dragon_actor.init(((DragonActor)dragon_instance._actor).name, level);
				startAnimation(level);
			}
		}
		((XAnimationActor)dragon_actor).scaleX = ((XAnimationActor)dragon_actor).scaleY = ((DragonActor)dragon_instance._actor).scaleX * 1.2f;
	}

	/**
	 * When an action ends, the idle action is chosen again with the same rules as startAnimation,
	 * but the level is dragon_level / 4 (20 gives 5, so the big stand). It returns true only when
	 * an action was set, and false after cleanUp.
	 */
	@Override
	public boolean onActionComplete() {
		boolean result = false;
		if (dragon_instance != null && dragon_instance._property != null && dragon_instance._actor != null) {
			int level = dragon_instance._property.dragon_level / 4;
			if (dragon_instance._property.dragon_type >= 20000) {
				level = 0;
			}
			String name = ((DragonActor)dragon_instance._actor).name;
			if (dragon_instance._property.dragon_type % 30 == 13) {
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",name + "_action_child_walk"));
			}
			else if (level < 5)
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",name + "_action_child_stand"));
			else
				dragon_actor.setAction(ResourceFileManager.getResourceId(null, "id",name + "_action_big_stand"));
			result = true;
		}
		return result;
	}
}
