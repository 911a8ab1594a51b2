/*
 * Full-screen dialog that lists user search results held in DMDataCenter and lets the player send
 * friend requests to them. The constructor lays out the 800x480 panel and calls
 * buildAddFriendList. That method turns each found user into a row whose right-hand button shows
 * already-friends, pending, or a clickable send button. Send buttons are mapped to their user's
 * doodleId in a static map that the shared click listener reads. Touching the search field or the
 * search button posts a message to the activity handler; buildAddFriendList is public so the list
 * can be rebuilt later, and currInstance holds the last dialog constructed.
 */
package com.doodlemobile.social.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.doodlemobile.social.api.FriendAPI;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.EXPanel;
import com.doodlemobile.supplement.Panel;
import com.doodlemobile.supplement.ScrollView;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.engine.IDialog;
import com.zentelio.dragon.engine.actor.BitmapFontActor;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.ImageActor;

import java.util.ArrayList;
import java.util.HashMap;

public class AddFriendDialog extends IDialog {

	static final String tag = "AddFriendDialog";
	public static AddFriendDialog currInstance;

	private ScrollView scrollView;

	private ButtonActor searchBtn;

	private TextField tf;

	private BitmapFontActor noFriends;

	private Vector3 testPoint = new Vector3();

	/**
	 * Static, so it is shared by every instance; it is cleared at the start of each rebuild, so
	 * only buttons in the current list resolve to an id.
	 */
	private static HashMap<ButtonActor, String> sendReqBtn_doodleId_map = new HashMap<ButtonActor, String>();

	/**
	 * One listener serves all send buttons: the target user is found by button identity in
	 * sendReqBtn_doodleId_map, then the request is executed and an analytics event is logged.
	 */
	private ClickListener sendRequestListener = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				Gdx.app.log(tag, "send request button clicked.");
				String doodleId = sendReqBtn_doodleId_map.get((ButtonActor) actor);
				FriendAPI.sendFriendRequest(doodleId).execute();
				FlurryAgent.logEvent("add-senreq");

			}
		}
	};

	public AddFriendDialog(boolean own_camera, float width, float height) {
		super(own_camera, width, height, false);
		currInstance = this;
		EXPanel panel = new EXPanel();
		panel.setWidthAndHeight(800, 480);
		this.addActor(panel);

		ImageActor title = new ImageActor(TextureUtils.title);
		title.x = 0;
        title.y = 480 - title.height;
		panel.addActor(title);

		Image title_addFriend = new Image(TextureUtils.title_addFriend);
		title_addFriend.x = 400 - title_addFriend.width/2;
	    title_addFriend.y = 460 - title_addFriend.height;
		panel.addActor(title_addFriend);

        Image bg = new Image(TextureUtils.bg_ex);
        bg.setWidthAndHeight(800, 370);
        panel.addActor(bg);

		scrollView = new ScrollView();
		scrollView.width = 800;
		scrollView.height = 293;
		panel.addActor(scrollView);


		Image title_top = new Image(TextureUtils.title_top);
		title_top.setPosition(0, 367);
		panel.addActor(title_top);

		// 分割线
        Image line = new Image(TextureUtils.line);
        line.setPosition(0, 357);
        panel.addActor(line);

		Image textFieldBg = new Image(TextureUtils.search_bg);
		textFieldBg.width = 610;
		textFieldBg.height = 30;
	    textFieldBg.x = 25;
		textFieldBg.y = 376;
		panel.addActor(textFieldBg);

		TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
		textStyle.font = TextureUtils.font24;
		textStyle.fontColor = Color.WHITE;
		textStyle.cursor = TextureUtils.cursor;
		textStyle.messageFontColor = Color.GRAY;

		tf = new TextField("", "Search friends...", textStyle, "textfield");
        tf.width = 740;
        tf.height = 30;
		// Centers the 740-wide field in the 800-wide panel, giving x = 30; it overlaps the search
		// button at x 650, which the touch test below allows for.
		tf.x = (800 - tf.width)/2;
		tf.y = 376;
		panel.addActor(tf);


		this.noFriends = new BitmapFontActor(TextureUtils.font24, "No user found yet!\nTry some other names, or at least 3 characters.", BitmapFont.HAlignment.CENTER);
		this.noFriends.setTextWidth(300);
		noFriends.x = 250;
		noFriends.y = 240;
		panel.addActor(noFriends);

        searchBtn = new ButtonActor(TextureUtils.searchBtn);
		searchBtn.shrink = true;
		searchBtn.setPosition(650,371);
		searchBtn.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				showAddFriendDialog();
			}
		});
		panel.addActor(searchBtn);

		// Reuses the top strip texture turned 180 degrees to edge the bottom of the list area.
		Image title_bottom = new Image(TextureUtils.title_top);
		title_bottom.x = 800;
		title_bottom.y = title_bottom.height - 5;
		title_bottom.rotation = 180;
		panel.addActor(title_bottom);

		// build the list from the current search results
		buildAddFriendList();

		ButtonActor close_button = new ButtonActor(TextureUtils.closeBtn);
		// The position accounts for the 0.8 scale, so the shrunk button's right and top edges land
		// at 799 and 479.
		close_button.x = 799-close_button.width * 0.8f;
		close_button.y = 479 - close_button.height *  0.8f;
		close_button.setScale(0.8f, 0.8f);
		close_button.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				dismiss();
			}
		});
		panel.addActor(close_button);

		// Set after the initial build, so the empty-results message is hidden on construction even
		// when there are no results.
		noFriends.visible = false;
	}


	/**
	 * Rebuilds the scroll list from the search results. It clears old rows and button mappings,
	 * then shows the empty message for a null or empty list. Otherwise it stacks one 73-high row
	 * per user and sizes the scroll view to fit. Extra UserInfo is added to a row only when the
	 * info map has an entry for that user's id.
	 */
	public void buildAddFriendList() {
		Gdx.app.log(tag, "build Add Friend List");
		sendReqBtn_doodleId_map.clear();
		scrollView.clear();
		scrollView.y = 0;
		scrollView.height = 297;
		ArrayList<User> friends = DMDataCenter.getFriendSearchArr();
		HashMap<String, UserInfo> friendsMap = DMDataCenter.getFriendInfoSearchMap();
		if (friends == null || friends.size() == 0) {
            noFriends.visible = true;
        } else {
			noFriends.visible = false;
			Panel p = new Panel();
			p.width = 790;
			p.height = 0;

			for (int i = 0; i < friends.size(); i++) {

				User u = friends.get(i);

				String friend_doodleId = u.getDoodleId();

				int status = Utils.getFriendRelationById(friend_doodleId);

				Panel row = new Panel(TextureUtils.bg_patch, 790, 73);

				Gdx.app.log(tag, "User: " + u.toJSONString());
				Gdx.app.log(tag, "status: " + status);

				if (friendsMap != null && friendsMap.get(friend_doodleId) != null) {
					UserInfo userInfo = friendsMap.get(friend_doodleId);
					Utils.addRow(row, u, userInfo);
				} else {
					Utils.addRow(row, u);
				}

				// An accepted relation (server status or the local accepted set) shows the
				// already-friends image unless the id is in the local unfriend set; such an id
				// falls through to the pending or send checks.
				if ((status == Friend.FACEBOOK_ADD
						|| status == Friend.REQUEST_AC
						|| DMDataCenter.isAcceptFriendContain(friend_doodleId))
                        && !DMDataCenter.isUnFriendContain(friend_doodleId)) {    //already friend
					ButtonActor reqerButton = new ButtonActor(TextureUtils.alreadyFriends);
					reqerButton.x = 560;
					reqerButton.y = (row.height - reqerButton.height) / 2;
					row.addActor(reqerButton);

				} else if (status == Friend.REQUEST_SEND
						|| DMDataCenter.isSendRequestContain(friend_doodleId)) {
                    ButtonActor reqeeButton = new ButtonActor(TextureUtils.reqPending);
					reqeeButton.x = 560;
					reqeeButton.y = (row.height - reqeeButton.height) / 2;
					row.addActor(reqeeButton);

				} else {
                    // Only this branch sets a listener and a map entry, so the already-friends and
                    // pending buttons do nothing when clicked.
                    ButtonActor reqeeButton = new ButtonActor(TextureUtils.sendReqBtn);
					reqeeButton.x = 560;
					reqeeButton.y = (row.height - reqeeButton.height) / 2;
					reqeeButton.setOnClickListener(sendRequestListener);
					reqeeButton.shrink = true;
					row.addActor(reqeeButton);
					sendReqBtn_doodleId_map.put(reqeeButton, friend_doodleId);
				}

				// Rows stack upward: each one starts at the panel's current height, which then
				// grows by that row's height.
				row.x = 5;
				row.y = p.height;
				p.addActor(row);
				p.height += row.height;
			}

			p.reverseChildren();

			// A short list is shrunk and raised so its top stays at 357, under the separator line.
			// For example, two rows give height 146 and y = 65 + (292 - 146) = 211. A long list
			// keeps y 65 and the 297 height set above, and scrolls only vertically.
			if (p.height < 291) {
				scrollView.y = 65 + (292-p.height);
				scrollView.height = p.height;
                Gdx.app.log(tag, "y: "+scrollView.y+" height: "+p.height);

			} else {
				scrollView.y = 65;
			}

			scrollView.setWidget(p);
			scrollView.setClamp(true);
			scrollView.setScrollingDisabled(true, false);
		}
	}

	/**
	 * A touch inside the text field widened by 10 above and below, but stopping the search
	 * button's width plus 10 short of its right end, posts the same handler message as the search
	 * button; the event always continues to the base dispatcher.
	 */
	@Override
	public boolean dispatchTouchEvent (int x, int y, int action, int pointer) {
		if(tf != null && searchBtn != null) {
			camera.unproject(testPoint.set(x, y, 0));

			if(testPoint.x >= tf.x && testPoint.x <= tf.x + tf.width - searchBtn.width - 10 && testPoint.y >= tf.y -10 && testPoint.y <= tf.y + tf.height + 10) {
				showAddFriendDialog();
			}
		}
		return super.dispatchTouchEvent(x, y, action, pointer);
	}

	/**
	 * Casts Gdx.app to MainActivity, so this needs the app to be running under that activity; it
	 * posts empty message 10017 to its handler.
	 */
	private void showAddFriendDialog() {
		((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10017);
	}

	/**
	 * Each show empties the scroll view, so rows stay gone until buildAddFriendList runs again;
	 * the button map is not cleared here.
	 */
	@Override
	public void show() {
		super.show();
		scrollView.clear();
	}

	public TextField getTextField() {
		return tf;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
