/*
 * Builds a fixed welcome panel in the constructor: a framed background, a title sprite, the welrpc
 * sprite, an introduction text and a single OK button. Pressing OK plays the click sound and then
 * dismisses the dialog. Nothing changes the content after construction, so each showing displays
 * the same text.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.engine.actor.SpriteActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class DialogWelcome extends IDialog {
	private NinePatchActor background;
	private NinePatchActor bk_left;
	private NinePatchActor bk_right;
	private SpriteActor bk_upper;
	private SpriteActor bk_lower;
	private SpriteActor rpc;
	private SpriteActor title_welcome;
	private XXTextActor content;
	private ButtonActor button_ok;

	public DialogWelcome(boolean _use_own_camera, float _standard_width,
			float _standard_height, boolean _isStretch) {
		// Forwards the caller's camera flag, whereas the warning dialog always passes false.
		super(_use_own_camera, _standard_width, _standard_height, _isStretch);

		TextureAtlas atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatch left_setcion = atlas.createPatch("goalleft");

		background = new NinePatchActor(atlas.createPatch("back"), 457, 275);
		// Both edge strips reuse one goalleft patch, 15 wide and 220 tall. They are larger than
		// the warning dialog's strips, matching the 275-high background here.
		bk_left = new NinePatchActor(left_setcion, 15, 219 + 1);
		bk_right = new NinePatchActor(left_setcion, 15, 219 + 1);
		bk_upper = new SpriteActor(atlas.createSprite("rewardupperx"));
		bk_lower = new SpriteActor(atlas.createSprite("inforlower"));
		rpc = new SpriteActor(atlas.createSprite("welrpc"));
		title_welcome = new SpriteActor(atlas.createSprite("weltitle"));
		
		BitmapFont bitmap_font = Textures.getInstance().getBitmapFont("BRLNSR22");
		content = new XXTextActor(bitmap_font,
				"Welcome to Dino Island. Hatch, grow up and breed your dinosaurs! Witness they evolve from eggs to adorable dinosaurs! Now let's visit the island and start hatching some dinos eggs!", 308);

		button_ok = new ButtonActor(atlas.findRegion("buttonok"));
		button_ok.setTouchColor(0.8f, 0.8f, 0.8f);

		// The listener is fixed here, so callers need not attach one; the click sound plays before
		// dismiss is called.
		button_ok.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor _touchHandler, float _x, float _y) {
				AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
				dismiss();
			}
		});

		background.setPosition(172 + 0.5f, 93 + 0.5f);
		bk_left.setPosition(158 + 1.5f, 119 + 1.5f);
		bk_right.setPosition(625 + 1, 116 + 0.5f);
		bk_upper.setPosition(157 + 0.5f, 334 + 1);
		bk_lower.setPosition(158, 80 + 0.5f);
		rpc.setPosition(140, 65);
		title_welcome.setPosition(212, 317);
		content.setPosition(298, 220);

		button_ok.setPosition(436 + 1, 65 + 1);

		// Add order sets draw order: the frame pieces first, then the title and text. rpc is added
		// after content so it draws over the text where they overlap, and the button comes last so
		// it sits on top.
		addActor(background);
		addActor(bk_left);
		addActor(bk_right);
		addActor(bk_lower);
		addActor(bk_upper);
		addActor(title_welcome);
		addActor(content);
		addActor(rpc);
		addActor(button_ok);
	}

}
