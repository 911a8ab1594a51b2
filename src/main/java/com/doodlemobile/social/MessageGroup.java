/*
 * Builds a two-mode messaging screen inside a scene2d Group. One mode is a list with a received
 * tab and a compose tab; the other is a single conversation with one friend. `init` creates every
 * widget once and must run before any build call. Each build method clears the `ScrollView`, reads
 * message, friend and block data from `DMDataCenter`, and stacks rows into a fresh `Panel`. Row
 * buttons find their user through two static button-to-user maps. The static `currStatus` and
 * `currTab` fields record which mode and tab are shown, and the click listeners switch between
 * them by calling the build methods again.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.dialog.BlockMessageDialog;
import com.doodlemobile.social.dialog.DeleteMessageDialog;
import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.Message;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.FacebookUtils;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.DownloadImage;
import com.doodlemobile.supplement.Panel;
import com.doodlemobile.supplement.ScrollView;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * One instance owns the tab, header and action buttons for both modes. It shows or hides them in
 * groups rather than recreating them on each switch.
 */
public class MessageGroup extends Group {

	static final String tag = "MessageGroup";

	public static final int MESSAGE = 0;
	public static final int MESSAGE_DETAIL = 1;

	public static final int RECEIVED = 0;
	public static final int COMPOSE = 1;

	/**
	 * Decides whether `buildMessage` fills the received list or the friend list. Because it is
	 * static, the choice is shared by every instance, and `init` resets it to `RECEIVED`.
	 */
	public static int currTab = RECEIVED;

	private ScrollView scrollView = new ScrollView();

	/**
	 * Points at the instance on which `init` ran most recently.
	 */
	public static MessageGroup currInstance;

	private ButtonActor recvBtn;
	private Label recvText;
	private ButtonActor composeBtn;
	private Label composeText;

	private Label titleText;
	private ButtonActor backBtn;
	private ButtonActor deleteBtn;
	private NinePatchActor background;
	private ButtonActor blockBtn;
	private ButtonActor replyBtn;

	/**
	 * Set by `buildMessageDetail` and read by the delete, block and reply listeners. It is not
	 * cleared when the user goes back to the list, so it keeps the last conversation's user.
	 */
	private User detail_friend;

	/**
	 * Maps each row's reply or message button to the user it acts for, because the listeners only
	 * receive the clicked actor. `buildMessage` clears both maps before creating new rows;
	 * `buildMessageDetail` does not touch them.
	 */
	private static HashMap<ButtonActor, User> messageBtn_user_map = new HashMap<ButtonActor, User>();
	private static HashMap<ButtonActor, User> viewAllBtn_user_map = new HashMap<ButtonActor, User>();

	/**
	 * The layout uses fixed coordinates in an 800-wide space: the tab and header buttons sit at y
	 * 305–311, above the scroll area. Header widgets are added here but stay visible until a build
	 * method hides them.
	 */
	public void init(float w, float h, SocialScene screen) {

		this.width = w;
		this.height = h;
		currInstance = this;

		background = new NinePatchActor(TextureUtils.bg_xx, 800, 312);
		addActor(background);

		scrollView.width = w;
		scrollView.height = 305f;
		addActor(scrollView);

		// message tab
		recvBtn = new ButtonActor(TextureUtils.label11, TextureUtils.label21, null);
		recvBtn.setPosition(216, 305);
		recvBtn.setOnClickListener(recvTabClickListener);
		addActor(recvBtn);

		recvText = new Label("RECEIVED", Utils.TAB_SELECT_STYLE);
		recvText.x = recvBtn.x + 13;
		recvText.y = recvBtn.y + 5;
		recvText.width = 140;
		recvText.height = 45;
		recvText.setAlignment(1);
		addActor(recvText);

		composeBtn = new ButtonActor(TextureUtils.label12, TextureUtils.label22, null);
		composeBtn.x = 400;
		composeBtn.y = recvBtn.y;
		composeBtn.setOnClickListener(composeTabClickListener);
		addActor(composeBtn);

		composeText = new Label("COMPOSE", Utils.TAB_SELECT_STYLE);
		composeText.x = composeBtn.x + 15;
		composeText.y = composeBtn.y + 5;
		composeText.setAlignment(1);
		composeText.width = 140;
		composeText.height = 45;
		addActor(composeText);

		// chat
		titleText = new Label("Player", Utils.NAME_STYLE);
		titleText.width = 250;
		titleText.height = 45;
		titleText.setAlignment(1);
		titleText.x = 400 - titleText.width / 2 - 120;
		titleText.y = 311;
		addActor(titleText);

		backBtn = new ButtonActor(TextureUtils.backBtn);
		backBtn.setPosition(5, 309);
		backBtn.setOnClickListener(backListener);
		addActor(backBtn);

		deleteBtn = new ButtonActor(TextureUtils.deleteBtn);
		deleteBtn.setPosition(425, 309);
		deleteBtn.setOnClickListener(deleteListener);
		addActor(deleteBtn);

		blockBtn = new ButtonActor(TextureUtils.blockBtn);
		blockBtn.setPosition(556, 309);
		blockBtn.setOnClickListener(blockListener);
		addActor(blockBtn);

		replyBtn = new ButtonActor(TextureUtils.replyBtn);
		replyBtn.setPosition(680, 309);
		replyBtn.setOnClickListener(replyListener);
		addActor(replyBtn);

		// The initial state is the list mode on the received tab, so the first
		// `buildUpdateMessage` call goes to `buildMessage`.
		currTab = RECEIVED;
		currStatus = MESSAGE;
	}

	/**
	 * Rebuilds whichever mode is current. The friend argument is used only in detail mode, where
	 * it chooses the conversation.
	 */
	public void buildUpdateMessage(User friend) {
		if (currStatus == MESSAGE) {
			buildMessage();
		} else if (currStatus == MESSAGE_DETAIL) {
			buildMessageDetail(friend);
		}
	}

	/**
	 * Rebuilds list mode for `currTab`. The texture clean-up and picture-queue reset run before
	 * any row is made, and the invalidate/load pair runs only after all rows exist.
	 */
	public void buildMessage() {

		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();

		Utils.getFriendPicQueue.reset();

		Gdx.app.log(tag, "buildMessage");

		currStatus = MESSAGE;
		recvBtn.visible = true;
		recvText.visible = true;
		composeBtn.visible = true;
		composeText.visible = true;

		titleText.visible = false;
		backBtn.visible = false;
		deleteBtn.visible = false;
		background.visible = false;
		blockBtn.visible = false;
		replyBtn.visible = false;

		// The scroll area is reset to full height at y 0 on each rebuild, because an earlier short
		// list may have shrunk and raised it.
		scrollView.clear();

		scrollView.y = 0;
		scrollView.height = Utils.SCROLLVIEW_HEIGHT;

		messageBtn_user_map.clear();
		viewAllBtn_user_map.clear();

		ArrayList<Message> messageSendArr = DMDataCenter.getSendMessageArr();
		ArrayList<Message> messageRecvArr = DMDataCenter.getRecvMessageArr();
		ArrayList<Friend> friendArr = DMDataCenter.getFriendArr();
		HashMap<String, User> friendsMap = DMDataCenter.getNewFriUserMap();
		HashMap<String, UserInfo> friendsInfoMap = DMDataCenter
				.getNewFriUserInfoMap();

		Panel p;
		if (currTab == RECEIVED) {
			recvBtn.touchable = false;
			recvText.setColor(Utils.TAB_YELLOW);
			composeText.setColor(Utils.TAB_WHITE);
			// An empty placeholder is shown when either message list is missing, both are empty,
			// or the friend info map is missing.
			if (messageRecvArr == null || messageSendArr == null
					|| messageRecvArr.size() + messageSendArr.size() == 0
					|| friendsInfoMap == null) {
				p = new Panel();
				p.width = 800;
				p.height = scrollView.height;
				Label noMessages = new Label(
						"No Message yet!\nCompose message to your friends first!",
						Utils.NAME_STYLE);
				noMessages.setWrap(true);
				noMessages.setAlignment(1);
				noMessages.x = p.width / 2 - noMessages.width / 2;
				noMessages.y = 200;
				p.addActor(noMessages);
				scrollView.setWidget(p);
				scrollView.setScrollingDisabled(false, false);
			} else {
				p = new Panel();
				p.width = 790;
				p.height = 0;

				ArrayList<Message> messageInitArr = new ArrayList<Message>();

				// Sent and received messages are merged so a friend appears once, whichever side
				// spoke.
				messageInitArr.addAll(messageSendArr);
				messageInitArr.addAll(messageRecvArr);

				ArrayList<Message> messageAllArr = new ArrayList<Message>();

				// Messages from blocked friends are dropped before grouping, so they cannot become
				// the chosen message for their friend.
				for (Message m : messageInitArr) {
					if (!DMDataCenter.isBlockFriendContain(m.getFriendId())) {
						messageAllArr.add(m);
					}
				}

				// The sort order comes from `Utils.messageTimestampCmp`. The grouping loop below
				// relies on it, because it keeps the first message it meets per friend.
				Collections.sort(messageAllArr, Utils.messageTimestampCmp);

				ArrayList<Message> messageGroupArr = new ArrayList<Message>();

				// Keeps one message per friend id by linear search of the kept list. For example,
				// ids A, B, A, C give A, B, C, holding the first A in sorted order.
				for (Message m : messageAllArr) {
					String m_doodleId = m.getFriendId();

					boolean add = true;

					for (Message message : messageGroupArr) {
						if (message.getFriendId().equals(m_doodleId)) {
							add = false;
							break;
						}
					}

					if (add) {
						messageGroupArr.add(m);
					}
				}

				for (int i = 0; i < messageGroupArr.size(); i++) {
					Message m = messageGroupArr.get(i);
					String doodleId = m.getDoodleId();
					String friendId = m.getFriendId();
					m.getType();
					String content = m.getContent();
					Long timestamp = m.getTimestamp();
					User u = DMDataCenter.getFriendUserById(friendId);
					// Friends missing from the data centre are skipped with no row, so the row
					// count can be smaller than the number of groups.
					if (u == null) {
						Gdx.app.error(tag, "User could not be found, doodleId: "
								+ friendId);
						continue;
					}

					if (DMDataCenter.isBlockFriendContain(friendId)) {
						Gdx.app.log(tag,
								"User has been blocked, doodleId: " + friendId);
						continue;
					}

					// Each row has a view-all button at x 470 and a reply button at x 630, both
					// centred vertically. Each button is registered in its map so the shared
					// listeners can recover the user.
					Panel row = new Panel(TextureUtils.bg_patch, 790, 73);
					Utils.addRow(row, u);
					Gdx.app.log(tag, "user: " + doodleId + " " + friendId + " "
							+ timestamp);

					// viewAll
					ButtonActor viewAll_btn = new ButtonActor(TextureUtils.viewAllBtn);
					viewAll_btn.x = 470;
					viewAll_btn.y = (row.height - viewAll_btn.height) / 2;
					viewAll_btn.setOnClickListener(viewAllListener);
					row.addActor(viewAll_btn);
					viewAllBtn_user_map.put(viewAll_btn, u);

					// message
					ButtonActor reply_btn = new ButtonActor(TextureUtils.replyBtn2);
					reply_btn.x = 630;
					reply_btn.y = (row.height - reply_btn.height) / 2;
					reply_btn.setOnClickListener(messageListener);
					row.addActor(reply_btn);
					messageBtn_user_map.put(reply_btn, u);

					// content preview: first line, at most 20 characters
					StringBuilder sb = new StringBuilder();
					for (int j = 0; j < content.length() && j < 20; j++) {
						char c = content.charAt(j);
						if (c == '\n') {
							break;
						} else {
							sb.append(c);
						}
					}

					// A message cut at 20 characters gets "...". For example, a 25-character
					// single-line message shows its first 20 characters plus "...", while
					// "Hi\nthere" shows just "Hi". Content of exactly 20 characters also reaches
					// the limit and gets the suffix.
					if (sb.toString().length() >= 20) {
						sb.append("...");
					}

					Label contentLabel = new Label(sb.toString(),
							Utils.CREATE_ID_STYLE);
					contentLabel.x = 90;
					contentLabel.y = 5;
					row.addActor(contentLabel);

					Label timeLabel = new Label(Utils.sdf.format(new Date(timestamp)),
							Utils.TIMESTAMP_STYLE);
					timeLabel.x = 380;
					timeLabel.y = 42;
					row.addActor(timeLabel);

					// Rows are stacked upward from y 0, with the panel height growing by 73 per
					// row. The first message in the list therefore sits lowest until the children
					// are reversed.
					row.x = 5;
					row.y = p.height;
					p.addActor(row);

					p.height += row.height;
				}

				// Reverses the child order after layout; the rows' y positions set above are kept.
				p.reverseChildren();

				// A short list shrinks the scroll area and lifts it so its top stays at
				// `SCROLLVIEW_HEIGHT`. For example, two rows (146 high) give y =
				// `SCROLLVIEW_HEIGHT` − 146 and height 146.
				if (p.height < 301) {
					scrollView.y = Utils.SCROLLVIEW_HEIGHT - p.height;
					scrollView.height = p.height;
					Gdx.app.log(tag, "y: " + scrollView.y + " height: "
							+ p.height);
				}

				scrollView.setWidget(p);
				scrollView.setClamp(true);
				scrollView.setScrollingDisabled(true, false);
			}
		} else {
			composeBtn.touchable = false;
			recvText.setColor(Utils.TAB_WHITE);
			composeText.setColor(Utils.TAB_YELLOW);
			p = new Panel();
			p.width = 790;
			p.height = 0;

			// The compose tab lists friends in the order `Utils.sortFriendList` returns. It uses
			// `friendsMap` for the user and `friendsInfoMap` for profile info.
			friendArr = Utils.sortFriendList(friendArr, friendsMap);

			for (int i = 0; i < friendArr.size(); i++) {
				String friend_doodleId = friendArr.get(i).getFriendId();
				int status = Utils.getFriendRelationById(friend_doodleId);
				User u = friendsMap.get(friend_doodleId);
				UserInfo userInfo = friendsInfoMap.get(friend_doodleId);
				if (u == null || userInfo == null) {
					Gdx.app.error(tag, "friend info not found, doodleId: "
							+ friend_doodleId);
					continue;
				}

				// A friend gets a row only if the relation is `REQUEST_AC` or `FACEBOOK_ADD` or
				// the friend is in the accepted set, and the friend is not in the unfriended set.
				if (!((status == Friend.REQUEST_AC
						|| status == Friend.FACEBOOK_ADD || DMDataCenter
							.isAcceptFriendContain(friend_doodleId)) && !DMDataCenter
							.isUnFriendContain(friend_doodleId))) {
					continue;
				}

				Panel row = new Panel(TextureUtils.bg_patch, 791, 73);
				Utils.addRow(row, u, userInfo);

				ButtonActor messageBtn = new ButtonActor(TextureUtils.messageBtn);
				messageBtn.x = 670;
				messageBtn.y = (row.height - messageBtn.height) / 2;
				messageBtn.setOnClickListener(messageListener);
				row.addActor(messageBtn);
				messageBtn_user_map.put(messageBtn, u);

				row.x = 5;
				row.y = p.height;
				p.addActor(row);

				p.height += row.height;
			}

			p.reverseChildren();

			if (p.height < 301) {
				scrollView.y = Utils.SCROLLVIEW_HEIGHT - p.height;
				scrollView.height = p.height;
				Gdx.app.log(tag, "y: " + scrollView.y + " height: " + p.height);
			}

			scrollView.setWidget(p);
			scrollView.setClamp(true);
			scrollView.setScrollingDisabled(true, false);
		}

		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
	}

	/**
	 * Shows the full conversation with one friend. It hides the tabs, shows the header buttons,
	 * and stores the friend for the header listeners.
	 */
	public void buildMessageDetail(User friend) {

		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();

		Utils.getFriendPicQueue.reset();

		currStatus = MESSAGE_DETAIL;
		recvBtn.visible = false;
		recvText.visible = false;
		composeBtn.visible = false;
		composeText.visible = false;

		titleText.visible = true;
		backBtn.visible = true;
		deleteBtn.visible = true;
		background.visible = true;
		blockBtn.visible = true;
		replyBtn.visible = true;

		detail_friend = friend;

		scrollView.clear();

		scrollView.y = 0;
		scrollView.height = 290;

		ArrayList<Message> messageSendArr = DMDataCenter.getSendMessageArr();
		ArrayList<Message> messageRecvArr = DMDataCenter.getRecvMessageArr();

		// Missing data leaves the scroll area empty and returns before the title is set and before
		// the texture reload at the end.
		if (messageSendArr == null || messageRecvArr == null || friend == null) {
			Gdx.app.error(tag, "detail message error");
			return;
		}

		String friendId = friend.getDoodleId();

		if (Utils.isNull(friendId)) {
			Gdx.app.error(tag, "friend doodleId is null");
		} else {
			if (Utils.isNull(friend.getUserName())) {
				titleText.setText("Player");
			} else {
				titleText.setText(friend.getUserName());
			}

			ArrayList<Message> messageAllArr = new ArrayList<Message>();

			messageAllArr.addAll(messageSendArr);
			messageAllArr.addAll(messageRecvArr);

			// All messages are sorted together, and only those whose friend id matches are turned
			// into rows. The conversation therefore follows the comparator's order.
			Collections.sort(messageAllArr, Utils.messageTimestampCmp);

			Panel p = new Panel();
			p.width = 790;
			p.height = 0;

			for (int i = 0; i < messageAllArr.size(); i++) {
				Message m = messageAllArr.get(i);
				m.getDoodleId();
				String m_friendId = m.getFriendId();
				String m_content = m.getContent();
				Long timestamp = m.getTimestamp();

				// Each matching message adds two stacked rows: a bubble row and then a 70-high
				// timestamp row.
				if (m_friendId.equals(friendId)) {

					Panel row = new Panel();
					row.width = 790;
					row.height = 87;

					float padding = 20;
					Label left_label = new Label(m_content, Utils.TEXT_STYLE);
					left_label.width = 540;
					left_label.setAlignment(8);
					left_label.setWrap(true);

					// The bubble row is at least 87 high and grows to fit the wrapped text plus 20
					// of padding. For example, text with a preferred height of 100 gives a row
					// height of 120.
					row.height = row.height > left_label.getPrefHeight()
							+ padding ? row.height
							: left_label.getPrefHeight() + padding;
					left_label.y = (row.height - left_label.height) / 2;

					// received messages sit on the left, sent ones on the right
					boolean left = messageRecvArr.contains(m);

					// `contains` on the received list decides the side. Received bubbles get the
					// friend's avatar at x 21 and a green patch; sent bubbles get the user's own
					// avatar at x 720 and a white patch.
					if (left) {
						// Without a Facebook id the avatar is a fixed small icon. With one, a
						// `DownloadImage` fetches the Facebook picture and shows the small icon as
						// its fallback region.
						if (Utils.isNull(friend.getFacebookId())) {
							Image d = new Image();
							d.x = 21;
							d.y = row.height - 60;
							d.setRegion(Utils.getSmallIconByUser(friend));
							d.width = 50;
							d.height = 50;
							row.addActor(d);
						} else {
							DownloadImage d = new DownloadImage(
									FacebookUtils.getFacebookIconById(friend
											.getFacebookId()), Utils
											.getSmallIconByUser(friend));
							d.width = 50;
							d.height = 50;
							d.x = 21;
							d.y = row.height - 60;
							row.addActor(d);
						}

						Image block_text = new Image(TextureUtils.said_green_patch);
						block_text.width = 620;
						block_text.height = row.height;
						block_text.x = 85;
						row.addActor(block_text);

						left_label.x = 130;
						row.addActor(left_label);
					} else {
						// The user's own side uses `ProfileGroup.curr_head_index` for the local
						// icon, and the data centre's Facebook id for the downloaded one.
						if (Utils.isNull(DMDataCenter.getFacebookId())) {
							Image d = new Image();
							d.x = 720;
							d.y = row.height - 60;
							d.setRegion(Utils
									.getSmallIconByIndex(ProfileGroup.curr_head_index));
							d.width = 50;
							d.height = 50;
							row.addActor(d);
						} else {
							DownloadImage d = new DownloadImage(
									FacebookUtils.getFacebookIconById(DMDataCenter
											.getFacebookId()),
									Utils.getSmallIconByIndex(ProfileGroup.curr_head_index));
							d.width = 50;
							d.height = 50;
							d.x = 720;
							d.y = row.height - 60;
							row.addActor(d);
						}

						Image block_text = new Image(TextureUtils.said_white_patch);
						block_text.width = 620;
						block_text.height = row.height;
						block_text.x = 85;
						row.addActor(block_text);

						left_label.x = 100;
						row.addActor(left_label);
					}

					row.y = p.height;
					p.addActor(row);
					p.height += row.height;

					// The timestamp row is a new panel centred at x 400, placed directly above the
					// bubble it belongs to.
					row = new Panel();
					row.width = 790;
					row.height = 70;

					Label time_label = new Label(Utils.sdf.format(new Date(timestamp)), Utils.CREATE_ID_STYLE);
					time_label.setColor(Color.WHITE);
					time_label.width = 280;
					time_label.setAlignment(1);
					time_label.x = 400 - time_label.width / 2;
					time_label.y = (row.height - time_label.height) / 2;
					row.addActor(time_label);
					row.y = p.height;
					p.addActor(row);
					p.height += row.height;
				}
			}

			if (p.height < 301) {
				scrollView.y = Utils.SCROLLVIEW_HEIGHT - p.height;
				scrollView.height = p.height;
				Gdx.app.log(tag, "y: " + scrollView.y + " height: " + p.height);
			}

			scrollView.setWidget(p);
			scrollView.setClamp(true);
			scrollView.setScrollingDisabled(true, false);
			// Scrolls to `p.height` so the view opens at that end of the conversation instead of
			// at the scroll origin.
			scrollView.setScrollY(p.height);

			TextureUtils.invalidateImage();
			TextureUtils.loadBitmapTextures();
		}
	}

	/**
	 * Static mode flag that `buildUpdateMessage` checks. It is set by each build method and starts
	 * in list mode.
	 */
	public static int currStatus = MESSAGE;

	/**
	 * The tab listeners first re-enable both tabs, then lock the clicked one, so a selected tab
	 * cannot trigger a rebuild of itself.
	 */
	private ClickListener recvTabClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			enableAllTabButton();
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = RECEIVED;
				buildMessage();
				FlurryAgent.logEvent("msg-rec");
			}
		}
	};

	private ClickListener composeTabClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			enableAllTabButton();
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = COMPOSE;
				buildMessage();
				FlurryAgent.logEvent("msg-comp");
			}

		}
	};

	/**
	 * Used by both the reply buttons in received rows and the message buttons in compose rows. The
	 * recipient is stored in `ReplyMessageDialog.toFriend` inside a runnable posted to the app,
	 * and that same runnable then sends message 10009 to the `MainActivity` handler.
	 */
	private ClickListener messageListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				final User friend = messageBtn_user_map
						.get((ButtonActor) actor);

				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						ReplyMessageDialog.toFriend = friend;
						((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10009);
					}
				});
				FlurryAgent.logEvent("msg-comp-msg");
			}
		}
	};

	/**
	 * Opens the conversation for the row's user, and only if the clicked button is still in the
	 * map from the latest list build.
	 */
	private ClickListener viewAllListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				User friend = viewAllBtn_user_map.get((ButtonActor) actor);
				if (friend != null) {
					buildMessageDetail(friend);
					FlurryAgent.logEvent("msg-rec-viewall");
				}
			}
		}
	};

	private ClickListener backListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			buildMessage();
		}
	};

	/**
	 * Passes this group to the dialog along with the current conversation user, so the dialog can
	 * act on both. Nothing happens before a conversation has been opened.
	 */
	private ClickListener deleteListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "deleteListener click");
			if (detail_friend != null) {
				DoodleHelper
						.getInstance()
						.getTinyDragon()
						.popDialog(
								new DeleteMessageDialog(false, 800, 480,
										detail_friend, MessageGroup.this), true);
			}
		}
	};

	private ClickListener blockListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "blockListener click");
			if (detail_friend != null) {
				DoodleHelper
						.getInstance()
						.getTinyDragon()
						.popDialog(
								new BlockMessageDialog(false, 800, 480,
										detail_friend, MessageGroup.this), true);
				FlurryAgent.logEvent("msg-rec-block");
			}
		}
	};

	/**
	 * Replies to the conversation user through the same posted-runnable path as `messageListener`.
	 */
	private ClickListener replyListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (detail_friend != null) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {

						ReplyMessageDialog.toFriend = detail_friend;
						((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10009);
					}
				});
				FlurryAgent.logEvent("msg-rec-reply");
			}
		}
	};

	/**
	 * Both tabs become clickable again. Callers then lock the selected one.
	 */
	private void enableAllTabButton() {
		recvBtn.touchable = true;
		composeBtn.touchable = true;
	}
}
