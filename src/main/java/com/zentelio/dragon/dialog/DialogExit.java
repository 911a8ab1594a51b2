/*
 * Asks the player to confirm leaving the game. Yes plays the click sound and calls Gdx.app.exit();
 * no dismisses the dialog. show and dismiss post messages 10101 and 10102 to the MainActivity
 * handler, and if the cast or send throws, the error is printed and the dialog still opens or
 * closes.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class DialogExit extends IDialog {
	
	public DialogExit(boolean ownCamera, float width, float height, boolean keepEqual) {
		super(ownCamera,width, height, keepEqual);
		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatch npgoalleft = texture_atlas.createPatch("goalleft");
		NinePatchActor background = new NinePatchActor(texture_atlas.createPatch("back"), 457, 200);
		// The left and right strips are cut from the same goalleft patch and frame the background
		// on both sides.
		NinePatchActor goal_left = new NinePatchActor(npgoalleft, 10, 200);
		NinePatchActor goal_right = new NinePatchActor(npgoalleft, 10, 200);
		ImageActor upper_title = new ImageActor(texture_atlas.findRegion("rewardupperx"));
		ImageActor upper_info = new ImageActor(texture_atlas.findRegion("inforlower"));
		
		BitmapFont font_a = Textures.getInstance().getBitmapFont("font22");
		// Text wraps at 380 pixels inside the 457-wide background.
		XXTextActor text = new XXTextActor(font_a, "Are you sure you want to exit?", 380);
		text.setHAlignment(BitmapFont.HAlignment.LEFT);

		ButtonActor button_yes = new ButtonActor(texture_atlas.findRegion("buttonyes"));
		button_yes.setTouchColor(0.8f, 0.8f, 0.8f);
		button_yes.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
				Gdx.app.exit();
			}
		});
		button_yes.setPosition(422, 135);
		
		ButtonActor button_no = new ButtonActor(texture_atlas.findRegion("buttonno"));
		button_no.setTouchColor(0.8f, 0.8f, 0.8f);
		button_no.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				DialogExit.this.dismiss();
			}
		});
		button_no.setPosition(223, 135);
		
		background.setPosition(174.5f, 110);
		goal_left.setPosition(165.5f, 110);
		goal_right.setPosition(625.5f, 110);
		upper_title.setPosition(158, 276);
		upper_info.setPosition(158, 103);
		text.setPosition(210, 240);
		
		// The order of adding sets the draw order, so the prompt text, added last, is drawn over
		// the buttons and panels.
		addActor(background);
		addActor(goal_left);
		addActor(goal_right);
		addActor(upper_title);
		addActor(upper_info);
		addActor(button_yes);
		addActor(button_no);
		addActor(text);
	}

	@Override
	public void show() {
		// The parent show runs first, so the dialog is already shown before the message is posted.
		super.show();
		try {
			((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10101);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// The parent dismiss runs first, so the dialog closes even if posting the message fails.
		super.dismiss();
		try {
			((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10102);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
