/*
 * Confirmation dialog for blacklisting a friend. It draws a framed box from nine-patch and image
 * pieces at fixed coordinates, asks the question using the friend's name, and offers close, yes
 * and no buttons. Close and no only dismiss the dialog. Yes records the block locally, sends the
 * block request through MessageAPI, rebuilds the given message group and then dismisses.
 */
package com.doodlemobile.social.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.doodlemobile.social.MessageGroup;
import com.doodlemobile.social.api.MessageAPI;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.uglysprite.XXTextActor;

public class BlockMessageDialog extends IDialog {

	static final String tag = "BlockMessageDialog";

	public BlockMessageDialog(boolean own_camera, float width, float height, final User friend, final MessageGroup messageGroup) {
		super(own_camera, width, height, false);
		NinePatchActor back = new NinePatchActor(TextureUtils.dialog_back,
				457, 179);
		ImageActor upper = new ImageActor(TextureUtils.dialog_upper);
		ImageActor lower = new ImageActor(TextureUtils.dialog_lower);
		NinePatchActor left = new NinePatchActor(TextureUtils.dialog_left, 10, 130);
		// Both side borders use the dialog_left patch; the right one differs only in being placed
		// at x 618.
		NinePatchActor right = new NinePatchActor(TextureUtils.dialog_left, 10, 130);
		back.setPosition(163, 134);
		left.setPosition(154, 165);
		right.setPosition(618, 165);
		upper.setPosition(148, 278);
		lower.setPosition(148, 125);
		
		addActor(back);
		addActor(left);
		addActor(right);
		addActor(upper);
		addActor(lower);
		
		// The friend's name is read here at construction, and the text wraps at a width of 430.
		XXTextActor blockFriendLabel = new XXTextActor(TextureUtils.font20, "Are you sure you want to add " + friend.getUserName() + " to blacklist and block all his/her message?", 430);
		blockFriendLabel.x = 180;
		blockFriendLabel.y = 245;
		addActor(blockFriendLabel);
		
		ButtonActor closeBtn = new ButtonActor(TextureUtils.closeBtn);
		closeBtn.x = 580;
		closeBtn.y = 284;
		closeBtn.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "dismiss");
				dismiss();
			}
		});
		addActor(closeBtn);

		ButtonActor yesBtn = new ButtonActor(TextureUtils.yesBtn);
		yesBtn.setPosition(204, 156);
		yesBtn.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "blockFriendId: " + friend.getDoodleId());
				// The local block list is updated before buildMessage, so the rebuild can use the
				// new entry without waiting for the request's reply.
				DMDataCenter.addBlockFriendId(friend.getDoodleId());
				MessageAPI.blockMessageRequest(friend.getDoodleId()).execute();
				messageGroup.buildMessage();
				dismiss();

			}
		});
		addActor(yesBtn);
		ButtonActor noBtn = new ButtonActor(TextureUtils.noBtn);
		noBtn.setPosition(460, 156);
		noBtn.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "cancel");
				dismiss();
			}
		});
		addActor(noBtn);
	}

}
