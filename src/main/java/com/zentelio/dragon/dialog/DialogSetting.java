/*
 * Builds the settings dialog and handles its buttons: music and sound toggles backed by
 * AudioController, a notification toggle backed by GamePreferences, a button that starts the
 * more-games Android activity, a button that swaps this dialog for the FAQ dialog, and a close
 * button. The constructor lays out the actors once, show syncs the three toggles to the current
 * settings each time the dialog opens, and click flips a setting and the matching button together.
 * Mute on a toggle button means the feature is off.
 */
package com.zentelio.dragon.dialog;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.gamecenter.moregames.MoreGamesActivity;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.MusicButton;

public class DialogSetting extends IDialog implements ClickListener {
	/**
	 * Pressed-color dimming for the plain ButtonActors; the three MusicButtons are not given it.
	 */
	private static final float touch_rgb = 0.6f;
	
	private MusicButton button_music;
	private MusicButton button_sound;
	private ButtonActor button_more_game;
	private ButtonActor button_faq;
	private MusicButton button_reminder;
	private ButtonActor button_close;

	public DialogSetting(OrthographicCamera camera, boolean use_own_camera , float width, float height, boolean touchable) {
		super(use_own_camera, width, height, touchable);
		this.camera = camera;
		TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");

		NinePatchActor background_image = new NinePatchActor(atlas.createPatch("dragonright"), 375, 280);
		
		// One nine-patch is shared by the left and right edge strips, placed at x 208 and 578 at
		// the same height.
		NinePatch region = atlas.createPatch("goalleft");
		NinePatchActor left_image = new NinePatchActor(region, 10, 250);
		NinePatchActor right_image = new NinePatchActor(region, 10, 250);
		
		ImageActor background_upper = new ImageActor(atlas.findRegion("supper"));
		ImageActor background_lower = new ImageActor(atlas.findRegion("inforlower"));
		background_lower.setScale(0.8f, 1);
		ImageActor task_title = new ImageActor(atlas.findRegion("stitle"));
		
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("font24");
		
		TextureRegion normal_region = atlas.findRegion("buttonbackgroundbig");
		button_music = new MusicButton(normal_region, atlas.createSprite("smusica"), atlas.createSprite("smusicb"));
		button_sound = new MusicButton(normal_region, atlas.createSprite("ssounda"), atlas.createSprite("ssoundb"));
		
		button_music.setBitmapFont(bitmap_font, "music",12, 16);
		button_music.setOnClickListener(this);
		button_sound.setBitmapFont(bitmap_font, "sound", 12, 16);
		button_sound.setOnClickListener(this);
		
		button_more_game = new ButtonActor(atlas.findRegion("smor"));
		button_more_game.setOnClickListener(this);
		button_more_game.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		
		button_faq = new ButtonActor(atlas.findRegion("sfa"));
		button_faq.setOnClickListener(this);
		button_faq.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		
		// The reminder toggle has no background region, so its size is set explicitly.
		button_reminder = new MusicButton(null, atlas.createSprite("snotificationa"), atlas.createSprite("snotificationb"));
		button_reminder.setWidthAndHeight(180, 52);
		button_reminder.setOnClickListener(this);
		
		button_close = new ButtonActor(atlas.findRegion("buttonclose"));
		button_close.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_close.setOnClickListener(this);
		
		background_image.setPosition(208, 110);
		left_image.setPosition(208, 110);
		right_image.setPosition(578, 110);
		background_upper.setPosition(203, 349);
		background_lower.setPosition(203, 106);
		
		task_title.setPosition(285, 379);
		
		button_music.setPosition(246, 159);
		button_sound.setPosition(246, 263);
		button_more_game.setPosition(372, 290);
		button_reminder.setPosition(374, 225);
		button_faq.setPosition(372, 160);
		button_close.setPosition(551, 355);
		
		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(task_title);
		addActor(button_music);
		addActor(button_sound);
		addActor(button_faq);
		addActor(button_more_game);
		addActor(button_reminder);
		addActor(button_close);
	}
	
	@Override
	public void show() {
		// Settings can change outside this dialog, so the toggles are re-read from AudioController
		// and preferences on every showing rather than only at construction.
		super.show();
		if (AudioController.getInstance().isMuteMusic()) {
			button_music.setMute(true);
		} else {
			button_music.setMute(false);
		}
		if (AudioController.getInstance().isMuteSound()) {
			button_sound.setMute(true);
		} else {
			button_sound.setMute(false);
		}
		
		// Notifications enabled maps to not muted, the same convention click uses.
		button_reminder.setMute(GamePreferences.getNotificationStatus()?false:true);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
		// Each audio toggle flips the controller setting and mirrors the new state on its button,
		// keeping icon and setting in step.
		if (actor == button_music) {
			if (AudioController.getInstance().isMuteMusic()) {
				AudioController.getInstance().muteMusic(false);
				button_music.setMute(false);
			} else {
				AudioController.getInstance().muteMusic(true);
				button_music.setMute(true);
			}
		} else if (actor == button_sound) {
			if (AudioController.getInstance().isMuteSound()) {
				AudioController.getInstance().muteSound(false);
				button_sound.setMute(false);
			} else {
				AudioController.getInstance().muteSound(true);
				button_sound.setMute(true);
			}
		} else if (actor == button_more_game) {
			// The activity is started inside runOnUiThread instead of directly on the thread
			// running click; if starting it throws, the trace is printed and the settings dialog
			// stays open.
			Gdx.activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try {
						Intent intent = new Intent(Gdx.activity, MoreGamesActivity.class);
						Gdx.activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (actor == button_faq) {
			// This dialog is dismissed before the FAQ dialog is looked up by Var.DIALOG_FAQ and
			// popped; if the lookup, cast or pop throws, the trace is printed and the settings
			// dialog is already closed.
			dismiss();
			try {
				DialogFaq dialog = (DialogFaq) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_FAQ);
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (actor == button_reminder) {
			// Inverts the stored notification preference and sets the button to match, mute
			// meaning disabled.
			if (GamePreferences.getNotificationStatus()) {
				GamePreferences.setNotificationStatus(false);
				button_reminder.setMute(true);
			} else {
				GamePreferences.setNotificationStatus(true);
				button_reminder.setMute(false);
			}
		} else if (actor == button_close) {
			dismiss();
		}
	}

}
