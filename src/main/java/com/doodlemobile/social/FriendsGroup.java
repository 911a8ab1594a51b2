/*
 * Builds a two-tab social panel inside a scroll view. The request tab lists incoming friend
 * requests with accept and reject buttons. The friends tab lists friends with gift and message
 * buttons, or with unfriend buttons in edit mode. init creates the tabs and labels and must run
 * before buildFriends, which rebuilds every row from the data center on each tab switch, edit
 * toggle or reject. Each row button is stored in a static map against its friend's id or user, and
 * the click listeners read those maps to learn which friend to act on.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.api.FetchFriendAPI;
import com.doodlemobile.social.api.FriendAPI;
import com.doodlemobile.social.api.GiftAPI;
import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.dialog.UnFriendDialog;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.Panel;
import com.doodlemobile.supplement.ScrollView;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsGroup extends Group{
	static final String tag = "FriendsGroup";
	/**
	 * Holds the single rows panel; buildFriends moves and shrinks it when the content is shorter
	 * than the view.
	 */
	private ScrollView scrollView = new ScrollView();
	/**
	 * Selected tab, REQUEST or FRIENDS; static, so it is shared by every instance and reset to
	 * REQUEST by init.
	 */
	static int currTab = 0;
	private static final int REQUEST = 0;
	private static final int FRIENDS = 1;
	/**
	 * When true, the friends tab shows unfriend buttons instead of gift and message buttons;
	 * flipped by the edit/done button.
	 */
	static boolean editFriend = false;
	/**
	 * These maps are cleared and refilled on every rebuild, so a listener only resolves buttons
	 * that belong to the current rows.
	 */
	private static HashMap<ButtonActor, String> acceptBtn_doodleId_map = new HashMap<ButtonActor, String>();
	private static HashMap<ButtonActor, String> rejectBtn_doodleId_map = new HashMap<ButtonActor, String>();
	private static HashMap<ButtonActor, String> giftBtn_doodleId_map = new HashMap<ButtonActor, String>();
	/**
	 * Keeps the whole User rather than an id because the reply dialog needs the user object.
	 */
	private static HashMap<ButtonActor, User> messageBtn_user_map = new HashMap<ButtonActor, User>();
	private static HashMap<ButtonActor, String> unFriendBtn_doodleId_map = new HashMap<ButtonActor, String>();
	private ButtonActor requestBtn, friendsBtn, friendEditBtn, friendDoneBtn;
	private Label requestText, friendsText;

	/**
	 * The scroll view starts at 308 high; buildFriends later resets it to Utils.SCROLLVIEW_HEIGHT
	 * before laying out rows.
	 */
	public void init(float width, float height, SocialScene socialScreen){
		this.width = width;
		this.height = height;
		
		scrollView.width = width;
		scrollView.height = 308;
		addActor(scrollView);
			
		requestBtn = new ButtonActor(TextureUtils.label11, TextureUtils.label21, null);
		requestBtn.setPosition(216, 304);
		requestBtn.setOnClickListener(requestTabClickListener);
		addActor(requestBtn);
		
		requestText = new Label("REQUEST", Utils.TAB_SELECT_STYLE);				
		requestText.x = requestBtn.x + 20;	
		requestText.y = requestBtn.y + 5;
		requestText.width = 140;
		requestText.height = 45;
		requestText.setAlignment(1);
		addActor(requestText);
			
		friendsBtn = new ButtonActor(TextureUtils.label12, TextureUtils.label22, null);
		friendsBtn.setPosition(400, 304);
		friendsBtn.setOnClickListener(friendsTabClickListener);
		addActor(friendsBtn);

		friendsText = new Label("FRIENDS", Utils.TAB_SELECT_STYLE);
		friendsText.x = friendsBtn.x + 15;
		friendsText.y = friendsBtn.y + 5;
		friendsText.setAlignment(1);
		friendsText.width = 140;
		friendsText.height = 45;
		addActor(friendsText);
		
		//init edit button
		friendEditBtn = new ButtonActor(TextureUtils.friendEditBtn);
		// The edit and done buttons share one position and one listener; buildFriends shows only
		// one of them, so a click toggles edit mode from either state.
		friendEditBtn.setPosition(675, 306);
		friendEditBtn.setOnClickListener(friendEditClickListener);
		addActor(friendEditBtn);
		
		friendDoneBtn = new ButtonActor(TextureUtils.friendDoneBtn);
		friendDoneBtn.setPosition(675, 306);
		friendDoneBtn.setOnClickListener(friendEditClickListener);
		addActor(friendDoneBtn);
		
		// Every init starts on the request tab with edit mode off.
		editFriend = false;
		currTab = 0;
	}
	/**
	 * Flips edit mode and rebuilds so the friend rows swap between unfriend buttons and
	 * gift/message buttons.
	 */
	private ClickListener friendEditClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			editFriend = !editFriend;
			buildFriends();
		};
	};
	/**
	 * Shows the data-center counters on both tabs, whereas buildFriends overwrites the current
	 * tab's label with the number of rows actually shown.
	 */
	public void buildFriendsTabText(){
		requestText.setText("REQUEST (" + DMDataCenter.getRequestRecvCount() + ")");
		friendsText.setText("FRIENDS (" + DMDataCenter.getrequestAcCount() + ")");
	}
	public void buildFriends(){
		Gdx.app.log(tag, "build Friends");
		// Releases textures and images and resets the picture queue before rows are recreated;
		// they are reloaded at the end once the new rows exist.
		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();
		Utils.getFriendPicQueue.reset();
		
		// Restores the view to full height at y 0 because a previous short list may have shrunk
		// and moved it.
		scrollView.clear();
		scrollView.y = 0;
		scrollView.height = Utils.SCROLLVIEW_HEIGHT;
		acceptBtn_doodleId_map.clear();
		rejectBtn_doodleId_map.clear();
		giftBtn_doodleId_map.clear();
		messageBtn_user_map.clear();
		unFriendBtn_doodleId_map.clear();
		
		HashMap<String,User> friendsMap = DMDataCenter.getNewFriUserMap();
		HashMap<String,UserInfo> friendsInfoMap = DMDataCenter.getNewFriUserInfoMap();
		ArrayList<Friend> friendsArr = DMDataCenter.getFriendArr();
		
		// The selected tab button is made untouchable and its label turns yellow. Edit and done
		// are hidden on the request tab.
		if(currTab == REQUEST){
			requestBtn.touchable = false;
			requestText.setColor(Utils.TAB_YELLOW);
			friendsText.setColor(Utils.TAB_WHITE);
			
			friendEditBtn.visible = false;
			friendDoneBtn.visible = false;
		}else{
			// Only the selected tab is disabled here; the tab listeners re-enable both via
			// enableAllTabButton before switching.
			friendsBtn.touchable = false;
			requestText.setColor(Utils.TAB_WHITE);
			friendsText.setColor(Utils.TAB_YELLOW);
			if(editFriend==false){
				friendEditBtn.visible = true;
				friendDoneBtn.visible = false;
			}else{
				friendEditBtn.visible = false;
				friendDoneBtn.visible = true;
			}
		}
		
		// Empty state: with no friend list or no user map, both labels show 0 and a centred
		// message is placed at y 200 on an 800-wide panel.
		if(friendsArr == null || friendsArr.size() == 0 || friendsMap == null || friendsMap.size() == 0 || friendsInfoMap == null){
			requestText.setText("REQUEST (" + 0 + ")");
			friendsText.setText("FRIENDS (" + 0 + ")");
			Panel p = new Panel(); // no friends yet
			p.width = 800;
			p.height = scrollView.height;
			Label noFriends = new Label("No friends yet!\nInvite friends and earn coins now!", Utils.NAME_STYLE);
			noFriends.setWrap(true);
			noFriends.setAlignment(1);
			noFriends.x = p.width/2 - noFriends.width/2;
			noFriends.y = 200;
			p.addActor(noFriends);
			
			scrollView.setWidget(p);
			scrollView.setScrollingDisabled(false,false);
		}else{
			// The panel starts at height 0 and grows by each added row's height.
			Panel p = new Panel(); // rows panel
			p.width = 790;
			p.height = 0;
			
			int requestNumber = 0;
			int friendsNumber = 0;
			
			friendsArr = Utils.sortFriendList(friendsArr, friendsMap);
			
			for(int i=0; i<friendsArr.size(); i++){
				Friend friend = friendsArr.get(i);

				String friend_doodleId = friend.getFriendId();
				int status = friend.getRelationship();
				User friend_user = friendsMap.get(friend_doodleId);
				UserInfo friend_userInfo = friendsInfoMap.get(friend_doodleId);
				
				// Friends lacking a user or info entry are logged and skipped, so they are neither
				// shown nor counted.
				if(friend_user == null || friend_userInfo == null){
					Gdx.app.error(tag, "friend info not found, doodleId: "+friend_doodleId);
					continue;
				}
				
				Gdx.app.log(tag, "Friend: " + friend.toJSONString() + " status: " + status);
			
				Panel row = new Panel(TextureUtils.bg_patch, 790, 73);
				// Shows only received requests not yet accepted, successfully accepted, rejected
				// or unfriended locally. A reject therefore hides its row on the next rebuild,
				// because the id is recorded first.
				if (currTab == REQUEST) {
					if (!DMDataCenter.isAcceptFriendContain(friend_doodleId)
							&& !DMDataCenter.isAcceptSucceedFriendContain(friend_doodleId)
							&& !DMDataCenter.isRejectFriendContain(friend_doodleId)
							&& !DMDataCenter.isUnFriendContain(friend_doodleId)
							&& status == Friend.REQUEST_RECV) {
						requestNumber++;

						Utils.addRow(row, friend_user, friend_userInfo);

						ButtonActor acceptBtn = new ButtonActor(TextureUtils.acceptBtn);
						acceptBtn.x = 470;
						// Centres the button vertically in the 73-high row; e.g. a 40-high button
						// gets y 16.5.
						acceptBtn.y = (row.height - acceptBtn.height) / 2;
						acceptBtn.setOnClickListener(acceptClickListener);
						acceptBtn.setTouchColor(0.8f, 0.8f, 0.8f);
						acceptBtn.shrink = true;
						row.addActor(acceptBtn);
						acceptBtn_doodleId_map.put(acceptBtn, friend_doodleId);

						ButtonActor rejectBtn = new ButtonActor(TextureUtils.rejectBtn);
						rejectBtn.x = 632;
						rejectBtn.y = acceptBtn.y;
						rejectBtn.setOnClickListener(rejectClickListener);
						rejectBtn.setTouchColor(0.8f, 0.8f, 0.8f);
						rejectBtn.shrink = true;
						row.addActor(rejectBtn);
						rejectBtn_doodleId_map.put(rejectBtn, friend_doodleId);

						row.x = 5;
						// Each row sits at the current panel height; e.g. the third row goes to y
						// 146 and the panel grows to 219.
						row.y = p.height;
						p.addActor(row);
						p.height += row.height;
					}
				} else {
					// Lists accepted requests, FACEBOOK_ADD friends and ids accepted locally,
					// leaving out any id unfriended locally.
					if (!DMDataCenter.isUnFriendContain(friend_doodleId)
							&& (status == Friend.REQUEST_AC
									|| status == Friend.FACEBOOK_ADD || DMDataCenter
								.isAcceptFriendContain(friend_doodleId))) {
						friendsNumber++;

						Utils.addRow(row, friend_user, friend_userInfo);

						if (editFriend) {
							// In edit mode only non-FACEBOOK_ADD friends get an unfriend button;
							// gift and message buttons are left out.
							if (status != Friend.FACEBOOK_ADD) {
								ButtonActor unFriendBtn = new ButtonActor(
										TextureUtils.unFriendBtn);
								unFriendBtn.x = 627;
								unFriendBtn.y = (row.height - unFriendBtn.height) / 2;
								unFriendBtn.setOnClickListener(unFriendClickListener);
								row.addActor(unFriendBtn);
								unFriendBtn_doodleId_map.put(unFriendBtn, friend_doodleId);
							}
						} else {
							// A gift button appears only if no gift was sent to this friend by any
							// of the three checks. Otherwise an untouchable gifted button without
							// a listener takes the same spot.
							if (!Utils.isGiftAlreadySent(friend_doodleId)
									&& !DMDataCenter.isSendGiftFriendContain(friend_doodleId)
									&& !DMDataCenter.isSendBackGiftFriendContain(friend_doodleId)) {
								ButtonActor giftBtn = new ButtonActor(TextureUtils.giftBtn);
								giftBtn.x = 540;
								giftBtn.y = (row.height - giftBtn.height) / 2;
								giftBtn.setOnClickListener(giftClickListener);
								giftBtn.setTouchColor(0.8f,
										0.8f, 0.8f);
								giftBtn.shrink = true;
								row.addActor(giftBtn);
								giftBtn_doodleId_map.put(giftBtn, friend_doodleId);
							} else {
								ButtonActor giftedBtn = new ButtonActor(TextureUtils.giftedBtn);
								giftedBtn.x = 540;
								giftedBtn.y = (row.height - giftedBtn.height) / 2;
								giftedBtn.setTouchColor(0.8f,
										0.8f, 0.8f);
								giftedBtn.touchable = false;
								giftedBtn.shrink = true;
								row.addActor(giftedBtn);
							}

							ButtonActor messageBtn = new ButtonActor(TextureUtils.messageBtn);
							messageBtn.x = 669;
							messageBtn.y = (row.height - messageBtn.height) / 2;
							messageBtn.setOnClickListener(messageClickListener);
							messageBtn.setTouchColor(0.8f, 0.8f,
									0.8f);
							messageBtn.shrink = true;
							row.addActor(messageBtn);
							messageBtn_user_map.put(messageBtn, friend_user);
						}

						row.x = 5;
						row.y = p.height;
						p.addActor(row);
						p.height += row.height;
					}
				}

			}
			// Adds a see-more row when the loaded friend count is below the accepted count
			// reported by the data center. For example, 20 friends minus 5 received plus 1 plus 0
			// accepted gives 16, which is below 30, so the row appears.
			if (currTab == FRIENDS && DMDataCenter.getFriendArrSize()
							- DMDataCenter.getFriendRecvArrSize()
							+ DMDataCenter.getAcceptFriendIdSetSize()
							+ DMDataCenter.getAcceptSucceedFriendIdSetSize() < DMDataCenter
						.getrequestAcCount()) {
				// see more btn.
				Label seemoreLabel = new Label("SEE MORE", Utils.TEXT_STYLE);
				seemoreLabel.scaleX = 2.0f;
				seemoreLabel.scaleY = 2.0f;
				seemoreLabel.x = 340;
				seemoreLabel.y = 23;
				// A texture-less button spanning the full 790×73 row makes the whole row
				// clickable.
				ButtonActor seemore = new ButtonActor(null);
				seemore.setWidthAndHeight(790, 73);

				// Requests the next page using the last-key values stored from the previous fetch.
				seemore.setOnClickListener(new ClickListener() {
					@Override
					public void click(Actor actor, float x, float y) {
						// fetch request API
						FetchFriendAPI.getFriendRequest(
								"REQUEST_AC_and_FACEBOOK_ADD",
								DMDataCenter.getrequestAcLastKeyStr(),
								DMDataCenter.getrequestAcLastRangeKeyStr(),
								DMDataCenter.getrequestRecvLastKeyStr(),
								DMDataCenter.getrequestRecvLastRangeKeyStr(),
								false).execute();
					}
				});
				Panel row = new Panel(TextureUtils.bg_patch, 791, 73);
				row.x = 9;
				row.y = p.height;
				row.addActor(seemoreLabel);
				row.addActor(seemore);
				p.addActor(row);
				p.height += row.height;
			}
			p.reverseChildren();
			// When content is shorter than the view (with 1 unit of slack), the view shrinks to
			// the content and moves up so its top stays at SCROLLVIEW_HEIGHT. With view height H
			// and two rows, y becomes H - 146.
			if (p.height < scrollView.height - 1) {
				scrollView.y = Utils.SCROLLVIEW_HEIGHT - p.height;
				scrollView.height = p.height;
				Gdx.app.log(tag, "y: " + scrollView.y + " height: " + p.height);
			}

			scrollView.setWidget(p);
			scrollView.setClamp(true);
			// Clamped, vertical-only scrolling.
			scrollView.setScrollingDisabled(true, false);

			// Only the current tab's label is set to the shown count; the other keeps its previous
			// text.
			if(currTab == REQUEST){
				requestText.setText("REQUEST (" + requestNumber + ")");
			}else if(currTab == FRIENDS){
				friendsText.setText("FRIENDS (" + friendsNumber + ")");
			}
			
			//task manager update friends number
			TaskManager.getInstance().update(20, friendsNumber, null);
		}
		
		// Reloads bitmap textures for the images the new rows use, after the earlier cleanup.
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
	}
	
	/**
	 * Re-enables both tabs, then disables the clicked one, so exactly one tab stays untouchable.
	 */
	private ClickListener requestTabClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			enableAllTabButton();
			if(actor instanceof ButtonActor){
				((ButtonActor)actor).touchable = false;
				currTab = REQUEST;
				buildFriends();
			}
		};
	};
	
	private ClickListener friendsTabClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			enableAllTabButton();
			if(actor instanceof ButtonActor){
				((ButtonActor)actor).touchable = false;
				currTab = FRIENDS;
				buildFriends();
			}
		};
	};

	/**
	 * Sends the accept request only; unlike reject, it records nothing locally and does not
	 * rebuild.
	 */
	private ClickListener acceptClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				String doodleId = acceptBtn_doodleId_map
						.get((ButtonActor) actor);
				Gdx.app.log("FriendsGroup", "accept doodleId: " + doodleId);
				FriendAPI.acceptFriendRequest(doodleId).execute();
				FlurryAgent.logEvent("fre-req-accept");
			}
		};
	};

	/**
	 * Besides the decline request, the id is recorded locally and the received count is
	 * decremented, so the rebuild drops the row at once.
	 */
	private ClickListener rejectClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				String doodleId = rejectBtn_doodleId_map
						.get((ButtonActor) actor);
				Gdx.app.log("FriendsGroup", "reject doodleId: " + doodleId);
				FriendAPI.declineFriendRequest(doodleId).execute();

				DMDataCenter.rejectFriendId(doodleId);
				DMDataCenter.decrementRequestRecvCount();
				
				buildFriends();
				FlurryAgent.logEvent("fre-req-reject");
			}
		};
	};

	/**
	 * Today's gift count plus both sent-id set sizes is compared with SEND_GIFT_QUOTA. For
	 * example, with a quota of 10, counts of 6 + 3 + 1 post a handler message instead of sending.
	 */
	private ClickListener giftClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				int sendgiftcount1 = DMDataCenter.getSendGiftCountInToday();
				int sendgiftcount2 = DMDataCenter.getSendGiftFriendIdSetSize();
				int sendbackgiftcount3 = DMDataCenter.getSendBackGiftFriendIdSize();
				LogUtils.important("====== gift  "+sendgiftcount1+" 2 "+sendgiftcount2+" 3 "+sendbackgiftcount3);
				if (sendgiftcount1 + sendgiftcount2 + sendbackgiftcount3 >= DMDataCenter.SEND_GIFT_QUOTA) {
					((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10020);
				} else {
					String giftSetId = giftBtn_doodleId_map
							.get((ButtonActor) actor);
					GiftAPI.sendGiftRequest(giftSetId, "1").execute();
					FlurryAgent.logEvent("fre-fre-gift");
				}
			}
		};
	};

	private ClickListener giftedClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10016);
		};
	};
	
	/**
	 * The recipient is stored in ReplyMessageDialog's static field before the handler message is
	 * posted; a button missing from the map is ignored.
	 */
	private ClickListener messageClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				User toFriend = (User) messageBtn_user_map
						.get((ButtonActor) actor);
				
				if(toFriend == null){
					return;
				}
				ReplyMessageDialog.toFriend = toFriend;
				((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10009);
				FlurryAgent.logEvent("fre-fre-msg");
			}
		};
	};
	
	/**
	 * Opens a confirmation dialog carrying the friend's id and this group instead of unfriending
	 * directly.
	 */
	private ClickListener unFriendClickListener = new ClickListener() {
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				String doodleId = unFriendBtn_doodleId_map.get((ButtonActor)actor);
				Gdx.app.log("FriendsGroup","unFriend doodleId: " + doodleId);
				
				DoodleHelper.getInstance().getTinyDragon().popDialog(new UnFriendDialog(false, 800.0f, 480.0f, doodleId, FriendsGroup.this), true);
				FlurryAgent.logEvent("fre-fre-unfre");
				
			}
		};
	};
	
	/**
	 * Makes both tab buttons touchable again before a tab switch disables the chosen one.
	 */
	private void enableAllTabButton(){
		requestBtn.touchable = true;
		friendsBtn.touchable = true;	
	}

}
