/*
 * Builds a fixed help dialog: atlas pieces frame a background panel, a title sits above it, and a
 * close button sits at the top right. A vertical scroll group holds one wrapping text actor that
 * shows the help string from Android resources. The dialog registers itself as the close button's
 * click listener, so click receives the button's clicks. The camera passed in is stored on the
 * dialog and also handed to the scroll group.
 */
package com.zentelio.dragon.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.zentelio.dragon.R;
import com.zentelio.dragon.data.Textures;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.ScrollVGroup;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.sound.AudioController;
import com.zentelio.dragon.sound.SoundConstants;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class DialogFaq extends IDialog implements ClickListener {

	/**
	 * Grey multiplier passed to setTouchColor for all three colour channels of the close button.
	 */
	private static final float touch_rgb = 0.8f;

	private ButtonActor button_back;

	public DialogFaq(OrthographicCamera camera, float w, float h, boolean stratch) {
		super( false, w, h, stratch);
		this.camera = camera;

		TextureAtlas texture_atlas = TextureAtlas.createTextureAtlas("dialog_use.pack");
		NinePatchActor background_image = new NinePatchActor(texture_atlas.createPatch("dragondialoginfor"), 690, 440);
		NinePatch region = texture_atlas.createPatch("goalleft");
		// Both side strips are built from the same NinePatch instance, each stretched to 10x400.
		NinePatchActor left_image = new NinePatchActor(region, 10, 400);
		NinePatchActor right_image = new NinePatchActor(region, 10, 400);
		ImageActor background_upper = new ImageActor(texture_atlas.findRegion("goalupper"));
		ImageActor background_lower = new ImageActor(texture_atlas.findRegion("goallower"));
		ImageActor task_title = new ImageActor(texture_atlas.findRegion("titlefaq"));
		button_back = new ButtonActor(texture_atlas.findRegion("buttonclose"));
		button_back.setTouchColor(touch_rgb, touch_rgb, touch_rgb);
		button_back.setOnClickListener(this);

		background_image.setPosition(55, 20);
		left_image.setPosition(50.7f, 42.5f);
		right_image.setPosition(741.0f, 42.5f);
		background_upper.setPosition(46, 403.5f);
		background_lower.setPosition(46.5f, 7);
		task_title.setPosition(335.0f, 430.0f);
		button_back.setPosition(710, 405);

		addActor(background_image);
		addActor(left_image);
		addActor(right_image);
		addActor(background_upper);
		addActor(background_lower);
		addActor(task_title);
		addActor(button_back);

		// The group's bound, 600 wide starting at x=100, sits inside the 690-wide background
		// placed at x=55.
		ScrollVGroup information_group = new ScrollVGroup(null, 1);
		information_group.setBound(100, 30, 600, 380);
		information_group.setCamera(camera);

		BitmapFont x_font = Textures.getInstance().getBitmapFont("BRLNSR18");

		// The wrap width of 600 equals the scroll group's width, so lines break inside the visible
		// area.
		XXTextActor xx_information = new XXTextActor(x_font, Gdx.activity.getString(R.string.dragon_help), 600);
		// RGB (1, 0.855, 0.0745) at full alpha tints the help text yellow-gold.
		xx_information.color.set(1f, .855f, .0745f, 1);
		xx_information.padding_bottom = 3;
		xx_information.padding_top = 3;
		information_group.pushItem(xx_information);

		addActor(information_group);
	}

	@Override
	public void click(Actor actor, float p_x, float p_y) {
		// Identity comparison, so a click from any other actor is ignored and leaves the dialog
		// open.
		if(button_back == actor){
			AudioController.getInstance().playSound(SoundConstants.SOUND_CLICK, false);
			dismiss();
		}
	}
}
