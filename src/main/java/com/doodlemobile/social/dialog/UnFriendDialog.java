/*
 * Builds a scene2d confirmation dialog for removing one friend, identified by doodleId, from the
 * given FriendsGroup. It uses the same frame layout as the message deletion dialog, with a fixed
 * white prompt. The close and unfriend buttons post their work to the libGDX render thread, while
 * cancel dismisses right away. Unfriending updates DMDataCenter, sends the request, dismisses the
 * dialog and rebuilds the friend list.
 */
package com.doodlemobile.social.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.social.FriendsGroup;
import com.doodlemobile.social.api.FriendAPI;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;

public class UnFriendDialog extends IDialog{
	final static String tag = "UnFriendDialog";
	
	public UnFriendDialog(boolean own_camera, float viewport_width, float viewport_height, 
			final String doodleId, final FriendsGroup friendGroup) {
		super(own_camera, viewport_width, viewport_height, false);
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
		
		BitmapFontActor unFriendLabel = new BitmapFontActor(TextureUtils.font20, 
				"Are you sure you want to unfriend\nthis friend?", BitmapFont.HAlignment.LEFT);
		unFriendLabel.setTextWidth(400);
		// The label color is set to white explicitly; the message deletion dialog leaves the
		// label's default color.
		unFriendLabel.color.set(Color.WHITE);
		unFriendLabel.x = 200;
		unFriendLabel.y = 275;
		addActor(unFriendLabel);
		
		ButtonActor closeBtn = new ButtonActor(TextureUtils.closeBtn);
		closeBtn.setPosition(580, 284);
		closeBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				// Posting defers the dismissal to the render loop instead of running it inside the
				// click handler.
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						Gdx.app.log(tag, "dismiss");
						dismiss();
					}
				});
			}
		});
		addActor(closeBtn);
		
		ButtonActor unFriendBtn = new ButtonActor(TextureUtils.unFriendBtnDialog);
		unFriendBtn.setPosition(204, 156);
		unFriendBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				Gdx.app.postRunnable(new Runnable() {
					
					@Override
					public void run() {
						Gdx.app.log(tag, "unFriendId: " + doodleId);
						// DMDataCenter is updated before the request is sent and before
						// buildFriends, which is the last step of this posted task.
						DMDataCenter.decrementRequestAcCount();
						DMDataCenter.addUnFriendId(doodleId);
						FriendAPI.unFriendRequest(doodleId).execute();
						// Dismissing before buildFriends means the dialog is already closing when
						// the friend list is rebuilt.
						dismiss();
						friendGroup.buildFriends();
					}
				});
			}
		});
		addActor(unFriendBtn);
		ButtonActor cancelBtn = new ButtonActor(TextureUtils.cancelBtn);
		cancelBtn.setPosition(460, 156);
		cancelBtn.setOnClickListener(new com.badlogic.gdx.scenes.scene2d.ui.ClickListener() {
			
			@Override
			public void click(Actor actor, float x, float y) {
				// Unlike the close and unfriend buttons, cancel dismisses directly inside the
				// click handler.
				Gdx.app.log(tag, "cancel");
				dismiss();
			}
		});
		addActor(cancelBtn);
	}

}
