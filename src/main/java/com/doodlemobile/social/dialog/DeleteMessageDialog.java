/*
 * Builds a scene2d confirmation dialog that asks whether to delete every message exchanged with
 * one friend. The constructor stacks the frame pieces, a label naming the friend and three
 * buttons. The close and no buttons only dismiss. The yes button removes the conversation locally,
 * sends the delete request, rebuilds the given message group and then dismisses.
 */
package com.doodlemobile.social.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.social.MessageGroup;
import com.doodlemobile.social.api.MessageAPI;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;

public class DeleteMessageDialog extends IDialog{
	final static String tag = "DeleteMessageDialog";
	
	public DeleteMessageDialog(boolean own_camera, float viewport_width, float viewport_height, 
			final User friend, final MessageGroup messageGroup) {
		super(own_camera, viewport_width, viewport_height, false);
		// The frame pieces are added first because a scene2d group draws its children in the order
		// they were added, so the label and buttons added later render on top of the frame.
		NinePatchActor back = new NinePatchActor(TextureUtils.dialog_back, 457, 179);
		ImageActor upper = new ImageActor(TextureUtils.dialog_upper);
		ImageActor lower = new ImageActor(TextureUtils.dialog_lower);
		NinePatchActor left = new NinePatchActor(TextureUtils.dialog_left, 10, 130);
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
		
		// The prompt embeds the friend's user name, so the friend must be non-null when the dialog
		// is constructed, not only when a button is clicked.
		BitmapFontActor unFriendLabel = new BitmapFontActor(TextureUtils.font20, 
				
				"Are you sure you want to delete all\nmessage with " + friend.getUserName()+"?", 
				BitmapFont.HAlignment.LEFT);
		unFriendLabel.x = 180;
		unFriendLabel.y = 275;
		addActor(unFriendLabel);
		
		
		ButtonActor closeBtn = new ButtonActor(TextureUtils.closeBtn);
		closeBtn.x = 600;
		closeBtn.y = 280;
		closeBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "dismiss");
				dismiss();
			}
		});
		addActor(closeBtn);
		
		ButtonActor yesBtn = new ButtonActor(TextureUtils.yesBtn);
		yesBtn.setPosition(204, 156);
		// The listener captures friend and messageGroup from the constructor, so each dialog
		// instance always acts on the conversation it was built for.
		yesBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "deleteFriendId: " + friend.getDoodleId());
				
				// Local data is cleared before buildMessage runs, so the rebuilt message group
				// reflects the deletion; the dialog closes only after all three steps.
				Utils.deleteMessageInDataCenter(friend.getDoodleId());
				MessageAPI.deleteMessageRequest(friend.getDoodleId()).execute();
				messageGroup.buildMessage();
				
				dismiss();
			}
			
		});
		addActor(yesBtn);
		
		ButtonActor noBtn = new ButtonActor(TextureUtils.noBtn);
		noBtn.setPosition(460, 156);
		noBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.log(tag, "cancel");
				dismiss();
			}
		});
		addActor(noBtn);
	}

}
