/*
 * Builds the gift screen of the social scene: a scroll view holding one panel of gift rows, under
 * two tab buttons that switch between gifts received (collect) and friends to send gifts to. init
 * must run before buildGift, because buildGift uses the tab buttons and labels that init creates.
 * buildGift reads gifts, friends and user maps from DMDataCenter, rebuilds every row and records
 * each row button in static maps keyed by button. The click listeners look the clicked button up
 * in those maps and then fire GiftAPI requests or post handler messages, while the tab listeners
 * set currTab and rebuild.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.api.GiftAPI;
import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.Gift;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.Panel;
import com.doodlemobile.supplement.ScrollView;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class GiftGroup extends Group {
	static final String tag = "GiftGroup";
	
	public static final int COLLECT = 0, SEND = 1;
	/**
	 * Static and shared by all instances; init resets it to COLLECT, the tab listeners change it,
	 * and buildGift branches on it.
	 */
	public static int currTab = COLLECT;

	private ScrollView s = new ScrollView();
	
	private SocialScene screen;
	
	private ButtonActor collectBtn, sendBtn;
	
	private Label collectText, sendText;
	
	/**
	 * Cleared at the start of every buildGift, so buttons from an earlier build no longer resolve;
	 * the listeners look the clicked button up here.
	 */
	private static HashMap<ButtonActor, String> giftBtn_doodleId_map = new HashMap<ButtonActor, String>();
	private static HashMap<ButtonActor, Gift> collectBtn_gift_map = new HashMap<ButtonActor, Gift>();
	private static HashMap<ButtonActor, Gift> sendBackBtn_gift_map = new HashMap<ButtonActor, Gift>();
	private static HashMap<ButtonActor, Gift> delete_gift_map = new HashMap<ButtonActor, Gift>();
	private static HashMap<ButtonActor, User> messageBtn_user_map = new HashMap<ButtonActor, User>();

	/**
	 * Points at whichever group last ran init.
	 */
	public static GiftGroup currInstance;

	private MyComparator comparator = new MyComparator();
	
	/**
	 * Sets the scroll view to a height of 305 and puts both tab buttons at y 305, directly above
	 * the list.
	 */
	public void init(float width, float height, SocialScene s) {
		this.width = width;
		this.height = height;
		
		screen = s;
		
		currInstance = this;
		
		this.s.width = width;
		this.s.height = 305;
		
		addActor(this.s);
		
		collectBtn = new ButtonActor(TextureUtils.label11, TextureUtils.label21, null);
		collectBtn.setPosition(216, 305);
		collectBtn.setOnClickListener(collectTabClickListener);
		addActor(collectBtn);
		collectText = new Label("COLLECT GIFTS", Utils.TAB_SELECT_STYLE);
		collectText.x = collectBtn.x + 18;
		collectText.y = collectBtn.y + 5;
		collectText.width = 140;
		collectText.height = 45;
		collectText.setAlignment(1);
		addActor(collectText);
		
		sendBtn = new ButtonActor(TextureUtils.label12, TextureUtils.label22, null);
		sendBtn.setPosition(400, 305);
		sendBtn.setOnClickListener(sendTabClickListener);
		addActor(sendBtn);
		sendText = new Label("SEND GIFTS", Utils.TAB_SELECT_STYLE);
		sendText.x = sendBtn.x + 15;
		sendText.y = sendBtn.y + 5;
		sendText.setAlignment(1);
		sendText.width = 140;
		sendText.height = 45;
		addActor(sendText);
		
		// Each init starts on the collect tab, whatever tab was active before.
		currTab = COLLECT;
	}
	
	/**
	 * Drops cached textures, images and queued friend pictures first, then reloads bitmap textures
	 * at the end, after the rows that need them exist.
	 */
	public void buildGift() {
		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();
		Utils.getFriendPicQueue.reset();
		
		Gdx.app.log(tag, "build Gift");
		
		s.clear();
		
		// The short-list branches below shrink s and move it up, so the full size is restored here
		// or the last build's smaller frame would persist.
		s.y = 0f;
		s.height = 305;
		
		giftBtn_doodleId_map.clear();
		collectBtn_gift_map.clear();
		sendBackBtn_gift_map.clear();
		delete_gift_map.clear();
		messageBtn_user_map.clear();
		
		ArrayList<Gift> giftRecvArr = DMDataCenter.getRecvGiftArr();
		ArrayList<Friend> friendArr = DMDataCenter.getFriendArr();
		HashMap<String, User> friendsMap = DMDataCenter.getNewFriUserMap();
		HashMap<String, UserInfo> friendsInfoMap = DMDataCenter.getNewFriUserInfoMap();
		
		if (currTab == COLLECT) {
			// Only the active tab is disabled here; turning the other one back on is left to
			// enableAllTabButton in the tab listeners.
			collectBtn.touchable = false;
			collectText.setColor(Utils.TAB_YELLOW);
			sendText.setColor(Utils.TAB_WHITE);
			
			// Empty state: no received gifts, or no friend info map, shows a placeholder message
			// instead of rows.
			if (giftRecvArr == null || giftRecvArr.size() == 0 || friendsInfoMap == null) {
				Panel p = new Panel();
				p.width = 800f;
				p.height = s.height;
				
				
				Label noGifts = new Label("No gifts to collect!\nSend gifts to your friends first!", Utils.NAME_STYLE);
				noGifts.setWrap(true);
				noGifts.setAlignment(1);
				noGifts.x = p.width / 2 - noGifts.width / 2;
				noGifts.y = 200;

				p.addActor(noGifts);
				
				s.setWidget(p);
				// Both axes are left scrollable here, unlike the row lists, which lock horizontal
				// scrolling.
				s.setScrollingDisabled(false, false);
			} else {
				// Orders gifts newest first, so rows are created in that order.
				Collections.sort(giftRecvArr, comparator);

				Panel p = new Panel();
				p.width = 790;
				p.height = 0;

				
				for (int i = 0; i < giftRecvArr.size(); ++i) {

					Gift g = giftRecvArr.get(i);
					
					String doodleId = g.getDoodleId();
					String friendId = g.getFriendId();
					String type = g.getType();
					Long timestamp = g.getTimestamp();
					String status = g.getStatus();
					
					// Gifts from senders not found among friend users are skipped and logged.
					User u = DMDataCenter.getFriendUserById(friendId);
					
					if (u == null) {
						Gdx.app.error(tag, "User could not be found, doodleId: " + friendId);
						continue;
					}

					
					// A gift is hidden if this friend was already sent a gift back, if this exact
					// gift (key friendId#timestamp) was closed, or if its status is 4.
					if (DMDataCenter.isSendBackGiftFriendContain(friendId)) {
						Gdx.app.log(tag, "send gift back contain: " + friendId);
						continue;
					}
					
					if (DMDataCenter.isCloseFangGiftFriendContain(friendId + "#" + timestamp)) {
						Gdx.app.log(tag, "the gift is deleted." + friendId);
						continue;
					}
					
					if (Integer.parseInt(g.getStatus()) == 4) {
						Gdx.app.log(tag, "already send back: " + friendId);
						continue;
					}

					Panel row = new Panel(TextureUtils.bg_patch, 790, 73);

					Utils.addRow(row, u);
					
					Gdx.app.log(tag, "user: " + doodleId + " " + friendId + " " + timestamp);

					
					row.x = 5;
					// Rows stack at increasing y in list order, each 73 high; the third row sits
					// at y 146 and the panel grows to fit.
					row.y = p.height;

					p.addActor(row);
					
					p.height += row.height;

					// a gift can only be collected within 24 hours of being sent
					boolean expire = false;
					
					// Only a gift aged more than 0 and at most 86,400,000 ms (24 hours) is live.
					// One sent 25 hours ago has an age of 90,000,000 ms and is expired, and a
					// timestamp in the future gives an age of 0 or less, which also counts as
					// expired.
					if (System.currentTimeMillis() - timestamp > 0 && System.currentTimeMillis() - timestamp <= 86400 * 1000) {
						expire = false;
					} else {
						expire = true;
					}
					
					// The collect button appears only when status is not 3, the gift was not
					// collected locally and it has not expired; every other case gets send-back,
					// message and delete buttons instead.
					if (Integer.parseInt(status) != 3 && !DMDataCenter.isCollectGiftFriendContain(friendId) && !expire) {
						ButtonActor collect_btn = new ButtonActor(TextureUtils.collectBtn);
						collect_btn.x = 630;
						collect_btn.y = (row.height - collect_btn.height) / 2;
						collect_btn.setOnClickListener(collectGiftListener);
						collect_btn.shrink = true;
						row.addActor(collect_btn);
						
						collectBtn_gift_map.put(collect_btn, g);
						
						if (type.equals("1")) {
							Label descLabel = new Label("Sent you 1 diamond as a gift.", Utils.TEXT_STYLE);
							descLabel.x = 92;
							descLabel.y = 10;
							row.addActor(descLabel);
						}
						
					} else {
						
						
						ButtonActor sendBack_btn = new ButtonActor(TextureUtils.sendBackBtn);
						sendBack_btn.x = 470;
						sendBack_btn.y = (row.height - sendBack_btn.height) / 2;
						sendBack_btn.setOnClickListener(sendBackListener);
						sendBack_btn.shrink = true;
						row.addActor(sendBack_btn);
						
						sendBackBtn_gift_map.put(sendBack_btn, g);
						
						ButtonActor message_btn = new ButtonActor(TextureUtils.messageBtn);
						message_btn.x = 595;
						message_btn.y = (row.height - message_btn.height) / 2;
						message_btn.setOnClickListener(messageListener);
						message_btn.shrink = true;
						row.addActor(message_btn);
						
						messageBtn_user_map.put(message_btn, u);
						
						
						ButtonActor close_btn = new ButtonActor(TextureUtils.delete_gift);
						close_btn.x = 720;
						close_btn.y = (row.height - close_btn.height) / 2;
						close_btn.setOnClickListener(deleteGiftListener);
						close_btn.shrink = true;
						row.addActor(close_btn);
						
						delete_gift_map.put(close_btn, g);
						
						// Reaching this else means the gift was collected or has expired, so
						// exactly one of these texts fits; a collected gift whose type is not "1"
						// gets no text.
						if (Integer.parseInt(status) == 3 || DMDataCenter.isCollectGiftFriendContain(friendId)) {
							if (type.equals("1")) {
								Label descLabel = new Label("You collected a gift of 1 diamond.", Utils.TEXT_STYLE);
								descLabel.x = 92;
								descLabel.y = 10;
								row.addActor(descLabel);
							}
						} else if (expire) {
							Label descLabel = new Label("Gift expired, collect in time next time!", Utils.TEXT_STYLE);
							descLabel.x = 92;
							descLabel.y = 10;
							row.addActor(descLabel);
						}
					}
					
					// Every row, in either branch, shows the send time.
					Label timeLabel = new Label(Utils.sdf.format(new Date(timestamp)), Utils.TIMESTAMP_STYLE);
					timeLabel.x = 350;
					timeLabel.y = 42;
					row.addActor(timeLabel);
				}
				// Reverses the child order only; row positions set above stay the same.
				p.reverseChildren();
				
				// When the rows are shorter than 301, the view shrinks to their height and its top
				// edge is kept at SCROLLVIEW_HEIGHT. Two rows give a height of 146 and y =
				// SCROLLVIEW_HEIGHT - 146.
				if (p.height < 301) {
					s.y = Utils.SCROLLVIEW_HEIGHT - p.height;
					s.height = p.height;
				}
				s.setWidget(p);
				s.setClamp(true);
				// Locks horizontal scrolling and leaves vertical scrolling on.
				s.setScrollingDisabled(true, false);
			}

		} else {
			sendBtn.touchable = false;
			collectText.setColor(Utils.TAB_WHITE);
			sendText.setColor(Utils.TAB_YELLOW);
						
			Panel p = new Panel();
			p.width = 790;
			p.height = 0;
			
			// Replaces the list with the order returned by Utils.sortFriendList, which uses the
			// user map.
			friendArr = Utils.sortFriendList(friendArr, friendsMap);
			
			for (int i = 0; i < friendArr.size(); ++i) {
				
				Friend f = friendArr.get(i);
				String friend_doodleId = f.getFriendId();
				int status = f.getRelationship();
				
				User u = friendsMap.get(friend_doodleId);
				UserInfo userInfo = friendsInfoMap.get(friend_doodleId);
				// Friends missing either a User or a UserInfo entry are skipped and logged.
				if (u == null || userInfo == null) {
					Gdx.app.error(tag, "friend info not found, doodleId: " + friend_doodleId);
					continue;
				}
				Gdx.app.log(tag, "User: " + u.toJSONString() + " status: " + status);
				

				Panel row = new Panel(TextureUtils.bg_patch, 791, 73);

				
				// Only friends who were accepted, were added through Facebook or were accepted
				// locally, and who were not unfriended, get a row; the row panel for anyone else
				// is dropped.
				if ((status == Friend.REQUEST_AC || status == Friend.FACEBOOK_ADD || DMDataCenter.isAcceptFriendContain(friend_doodleId)) && !DMDataCenter.isUnFriendContain(friend_doodleId)) {
		    		Utils.addRow(row, u, userInfo);
				} else {
					continue;
				}

				// The send button shows only if no gift was recorded as sent by Utils, by the
				// local send set or by the send-back set; otherwise a wait message takes its
				// place.
				if (!Utils.isGiftAlreadySent(friend_doodleId) && !DMDataCenter.isSendGiftFriendContain(friend_doodleId) && !DMDataCenter.isSendBackGiftFriendContain(friend_doodleId)) {
					ButtonActor giftBtn = new ButtonActor(TextureUtils.giftBtn);
					giftBtn.x = 660;
					giftBtn.shrink = true;
					giftBtn.y = (row.height - giftBtn.height) / 2;
					giftBtn.setOnClickListener(giftSendListener);
					row.addActor(giftBtn);
					giftBtn_doodleId_map.put(giftBtn, friend_doodleId);
				} else {
					Label alreadySent = new Label("Gift already sent!\nTry again in 24 hours.", Utils.CREATE_ID_STYLE);
					
					alreadySent.x = 500;
					alreadySent.y = 10;
					alreadySent.setAlignment(1);
					alreadySent.setWrap(true);
					row.addActor(alreadySent);
				}

				row.x = 5;
				row.y = p.height;

				p.addActor(row);
				p.height += row.height;
			}
			p.reverseChildren();
			
			if (p.height < 301) {
				s.y = Utils.SCROLLVIEW_HEIGHT - p.height;
				s.height = p.height;
				
				Gdx.app.log(tag, "y: " + s.y + " height: " + p.height);
			}
			
			s.setWidget(p);
			s.setClamp(true);
			s.setScrollingDisabled(true, false);
		}
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
		
	}

	/**
	 * Deletes the gift by friend id and timestamp. This listener does not rebuild the list.
	 */
	private ClickListener deleteGiftListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				Gift g = delete_gift_map.get((ButtonActor) actor);
				if (g != null) {
					GiftAPI.deleteGiftRequest(g.getFriendId(), g.getTimestamp()).execute();
					FlurryAgent.logEvent("gb-col-sendback");
				}
			}
		}
	};
	
	private ClickListener collectTabClickListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			// Enabling both tabs first and then disabling the clicked one leaves exactly the
			// active tab untouchable.
			enableAllTabButton();
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = COLLECT;
				buildGift();
				FlurryAgent.logEvent("gb-collect");
			}
		}
	};
	
	private ClickListener sendTabClickListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			enableAllTabButton();
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = SEND;
				buildGift();
				FlurryAgent.logEvent("gb-send");
			}
		}
	};
	
	private ClickListener giftSendListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				
				// Gifts sent today, gifts sent to friends in the local set and gifts sent back all
				// count toward one quota. If the quota were 5, counts of 3, 1 and 1 would post
				// message 10020 instead of sending.
				int sendgiftcount1 = DMDataCenter.getSendGiftCountInToday();
				int sendgiftcount2 = DMDataCenter.getSendGiftFriendIdSetSize();
				int sendbackgiftcount3 = DMDataCenter.getSendBackGiftFriendIdSize();
				LogUtils.important("====== gift  " + sendgiftcount1+ " 2 " + sendgiftcount2 + " 3 " + sendbackgiftcount3);
				// daily gift limit reached
			    if ((sendgiftcount1 + sendgiftcount2 + sendbackgiftcount3) >= DMDataCenter.SEND_GIFT_QUOTA) {
			    	((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10020);
			    }
				else {
					GiftAPI.sendGiftRequest(giftBtn_doodleId_map.get((ButtonActor) actor), "1").execute();
					FlurryAgent.logEvent("gb-sen-gift");
				}
			}
		}
	};
	
	private ClickListener collectGiftListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				Gift g = collectBtn_gift_map.get((ButtonActor) actor);
				if (g != null) {
					GiftAPI.acceptGiftRequest(g.getFriendId(), g.getTimestamp(), screen.getProfileGroup()).execute();
					FlurryAgent.logEvent("gb-col-collect");
				}
			}
		}
	};
	

	
	/**
	 * Sending back uses the same combined quota check as sending a new gift, and it passes the
	 * original gift's timestamp.
	 */
	private ClickListener sendBackListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				Gift g = sendBackBtn_gift_map.get((ButtonActor) actor);
				if (g != null) {
					int sendgiftcount1 = DMDataCenter.getSendGiftCountInToday();
					int sendgiftcount2 = DMDataCenter.getSendGiftFriendIdSetSize();
					int sendbackgiftcount3 = DMDataCenter.getSendBackGiftFriendIdSize();
					LogUtils.important("====== gift  " + sendgiftcount1+ " 2 " + sendgiftcount2 + " 3 " + sendbackgiftcount3);
					// daily gift limit reached
				    if ((sendgiftcount1 + sendgiftcount2 + sendbackgiftcount3) >= DMDataCenter.SEND_GIFT_QUOTA) {
				    	((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10020);
				    }
					else {
						GiftAPI.sendBackGiftRequest(g.getFriendId(), "1", g.getTimestamp()).execute();  
						FlurryAgent.logEvent("gb-col-sendback");
					}
				}
			}
		}
	};
	
	private ClickListener messageListener = new ClickListener() {
		
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				User toFriend = messageBtn_user_map.get((ButtonActor) actor);
				if (toFriend != null) {
					// The recipient is stored in a static field before the message is posted, so
					// it is set by the time the handler runs.
					ReplyMessageDialog.toFriend = toFriend;
					((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10009);
					FlurryAgent.logEvent("gb-col-message");
				}
			}
		}
	};
	
	private void enableAllTabButton() {
		collectBtn.touchable = true;
		sendBtn.touchable = true;
	}
	
	/**
	 * Orders gifts by descending timestamp. For timestamps 100 and 200, compare returns 200
	 * compared to 100, a positive value, so the 200 gift sorts first.
	 */
	private static class MyComparator implements Comparator<Gift> {


		// newest gifts first
		@Override
		public int compare(Gift o1, Gift o2) {
			// A null on either side compares as equal and keeps no defined place.
			if (o1 == null || o2 == null)
				return 0;
			else {
				return Long.valueOf(o2.getTimestamp()).compareTo(Long.valueOf(o1.getTimestamp()));
			}
		}
		
	}
}
