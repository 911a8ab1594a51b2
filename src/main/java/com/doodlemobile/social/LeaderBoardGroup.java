/*
 * Builds a scene2d leaderboard panel with two tabs, one listing the leader set and one listing
 * accepted friends plus the local player, and a button that visits a random player. init must run
 * first, because it creates the scroll view and tab buttons that both build methods later reuse
 * and restyle. Each build method reads lists and maps from DMDataCenter and filters them down to
 * UserInfo entries. It turns each entry into a 73-high row with rank, icon, name, level, an
 * optional coin balance and a visit button. The static visitBtn_doodleId_map ties each visit
 * button to its player id for the shared visitPlayerListener, and the static currTab decides which
 * list and which columns are built.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.module.Friend;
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
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.network.NetManager;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LeaderBoardGroup extends Group {
	
	static final String tag = "LeaderBoardGroup";

	public static final int CURR_WEEK = 1;
	public static final int FRIENDS = 2;
	/**
	 * Static, so its value is shared by every instance. init resets it to CURR_WEEK and the tab
	 * listeners set it before rebuilding. The build methods read it to choose the list and whether
	 * to add coin balances.
	 */
	public static int currTab = CURR_WEEK;
	
	private ButtonActor curr_weekButton;
	private ButtonActor friendsButton;
	private Label curr_weekText;
	private Label friendsText;
	
	/**
	 * Holds a single Panel of rows. Each build clears it, re-sets its y and height, and calls
	 * setWidget again.
	 */
	private ScrollView scrollView = new ScrollView();
	
	/**
	 * Maps each visit button created in a row to the doodle id of that row's player.
	 * buildLeaderBoard clears it, while buildLeaderBoardFriendsTab only adds to it. It is static,
	 * so entries are shared by all instances.
	 */
	private static HashMap<ButtonActor, String> visitBtn_doodleId_map = new HashMap<ButtonActor, String>();
	
	/**
	 * Shared by every visit button. It finds the player through visitBtn_doodleId_map rather than
	 * from the row, so a button resolves to a player only after the build method has put it in the
	 * map.
	 */
	private ClickListener visitPlayerListener = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
			if (actor instanceof ButtonActor) {
				String player_doodle_id = visitBtn_doodleId_map.get((ButtonActor)actor);				
				// The display name comes from getFriendUserMap, not the new-friend map used by
				// buildLeaderBoardFriendsTab. When no user is found, the visit name is set to
				// null.
				User user = DMDataCenter.getFriendUserMap().get(player_doodle_id);
				if (user != null) {
					DoodleHelper.getInstance().setVisitPlayerName(user.getUserName());
				} else {
					DoodleHelper.getInstance().setVisitPlayerName(null);
				}
				// A row whose id matches the device's Android id calls setLeaveScene(28) instead
				// of requesting a visit through NetManager.
				if (player_doodle_id.equals(DoodleHelper.getAndroidId())) {
					DoodleHelper.getInstance().getSocialScene().setLeaveScene(28);
				} else {
					NetManager.visitFriend(player_doodle_id).execute();
				}	
			}
		}
	};
	
	private ClickListener currTabClickListener = new ClickListener() {		
		@Override
		public void click(Actor actor, float x, float y) {
			// Re-enables both tabs first, then disables only the clicked one, so the active tab
			// cannot be clicked again while the other stays clickable.
			enableAllTabButton();	
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = CURR_WEEK;
				buildLeaderBoard();
				FlurryAgent.logEvent("leader-thisweek");
			}
		}
	};
	private ClickListener friendsTabClickListener = new ClickListener() {
		@Override
		public void click(Actor actor, float x, float y) {
			// Same pattern as the week tab. currTab must be FRIENDS before the build runs, or the
			// rows are built without the coin balance.
			enableAllTabButton();
			if (actor instanceof ButtonActor) {
				((ButtonActor) actor).touchable = false;
				currTab = FRIENDS;
				buildLeaderBoardFriendsTab();
				FlurryAgent.logEvent("leader-friends");
			}
		}
	};
	
	/**
	 * Must be called once before either build method, since it creates the tab buttons and labels
	 * those methods restyle. The scroll view is added first, so the tabs and random button added
	 * after it are drawn above it.
	 */
	public void init(float width, float height) {
		currTab = CURR_WEEK;
		this.width = width;
		this.height = height;
		
		scrollView.width = width;
		// Starts 172 short of the full height. Both build methods later override this height.
		scrollView.height = height - 172;
		this.addActor(scrollView);
		
		curr_weekButton = new ButtonActor(TextureUtils.label11, TextureUtils.label21, null);
		curr_weekButton.setPosition(176, 304);
		curr_weekButton.setOnClickListener(currTabClickListener);
		this.addActor(curr_weekButton);
		curr_weekText = new Label("LATEST", Utils.TAB_SELECT_STYLE);
		// Each label is offset into its button: the week label 18 right and 5 up, the friends
		// label 12 right and 5 up, both sized 140 by 45.
		curr_weekText.x = curr_weekButton.x + 18;
		curr_weekText.y = curr_weekButton.y + 5;
		curr_weekText.width = 140;
		curr_weekText.height = 45;
		curr_weekText.setAlignment(1);
		this.addActor(curr_weekText);		
		
		friendsButton = new ButtonActor(TextureUtils.label12, TextureUtils.label22, null);
		friendsButton.setPosition(360, 304);
		friendsButton.setOnClickListener(friendsTabClickListener);
		this.addActor(friendsButton);
		friendsText = new Label("FRIENDS", Utils.TAB_SELECT_STYLE);
		friendsText.x = friendsButton.x + 12;
		friendsText.y = friendsButton.y + 5;
		friendsText.setAlignment(1);
		friendsText.width = 140;
		friendsText.height = 45;		
		this.addActor(friendsText);
		
		ButtonActor button_visit_random = new ButtonActor(TextureUtils.randomBtn);
		button_visit_random.setTouchColor(0.7f, 0.7f, 0.7f);
		button_visit_random.shrink = true;
		button_visit_random.setOnClickListener(new ClickListener() {
			@Override
			public void click(Actor actor, float x, float y) {
				// Clears the visit name, as the row listener does for unknown users, before
				// sending the random visit request.
				DoodleHelper.getInstance().setVisitPlayerName(null);
				NetManager.visitRandomPlayer().execute();
			}
		});
		// Right-aligned with a margin of 10. With width 800 and a 100-wide button, x = 800 - 10 -
		// 100 = 690.
		button_visit_random.setPosition(width - 10 - button_visit_random.width, 309);
		this.addActor(button_visit_random);
	}
	
	/**
	 * Builds the friends list from DMDataCenter's new-friend maps, unlike buildLeaderBoard, which
	 * uses the regular friend maps. Only friendsArr is checked for null. It styles the tabs for
	 * FRIENDS but sets only the friends button's touchable flag.
	 */
	public void buildLeaderBoardFriendsTab() {
		Gdx.app.log(tag, "buildLeaderBoardFriendsTab");				
		// Releases textures and resets the friend picture queue before any row is made. The
		// matching reload runs at the end, after all rows exist.
		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();
		Utils.getFriendPicQueue.reset();
			
		scrollView.clear();
		scrollView.y = 0;
		// Resets the scroll view to full size on each build, since a previous short list may have
		// moved and shrunk it.
		scrollView.height = Utils.SCROLLVIEW_HEIGHT;
				
		ArrayList<Friend> friendsArr = DMDataCenter.getFriendArr();
		HashMap<String, User> friendsMap = DMDataCenter.getNewFriUserMap();
		HashMap<String, UserInfo> userInfoMap = DMDataCenter.getNewFriUserInfoMap();
		
		friendsButton.touchable = false;
		curr_weekText.setColor(Utils.TAB_WHITE);
		friendsText.setColor(Utils.TAB_YELLOW);
		
		Gdx.app.log(tag, " friendsArr: " + friendsArr);
		// With no friend array, only a centred message panel is shown.
		if (friendsArr == null) {
			Panel p = new Panel();
			p.width = 800;
			p.height = scrollView.height;
			Label noLeader = new Label("Community is pending.\nTry again later.", Utils.NAME_STYLE);
			noLeader.setWrap(transform);
			noLeader.setAlignment(1);
			// Centres the label horizontally in the 800-wide panel.
			noLeader.x = p.width / 2 - noLeader.width / 2;
			noLeader.y = 200;
			p.addActor(noLeader);
			
			scrollView.setWidget(p);
			scrollView.setScrollingDisabled(false, false);
		} else {
			Panel p = new Panel();
			p.width = 791;
			p.height = 0;			
			ArrayList<UserInfo> userArr = new ArrayList<UserInfo>();
			// A friend is kept when the relationship is REQUEST_AC or FACEBOOK_ADD, or the id is
			// in the accepted set, and the id is not in the unfriend set. Kept friends with no
			// UserInfo are logged and skipped.
			for (Friend friend : friendsArr) {
				String friendId = friend.getFriendId();
				int status = friend.getRelationship();
				if ((status == Friend.REQUEST_AC 
						|| status == Friend.FACEBOOK_ADD 
						|| DMDataCenter.isAcceptFriendContain(friendId))
						&& !DMDataCenter.isUnFriendContain(friendId)) {
					UserInfo friendInfo = userInfoMap.get(friendId);
					if (friendInfo == null) {
						Gdx.app.error(tag, "user info not found, doodleId: " + friendId);
						continue;
					}
					userArr.add(friendInfo);
				}					
			}						
			// The local player is added last, even when the lookup returns null. Null entries are
			// skipped in the row loop below.
			UserInfo selfInfo = userInfoMap.get(DMDataCenter.getSelf().getDoodleId());
			userArr.add(selfInfo);
			Gdx.app.log(tag, "userArr: " + userArr.toString());
			
			// Counts only rows actually built, so skipped users leave no gap. For example, if the
			// second of three entries has no User, the ranks shown are 1 and 2.
			int rankIndex = 0;
			for (UserInfo userInfo : userArr) {
				if (userInfo != null) {
					// A row needs both the UserInfo and the User, looked up by the same doodle id.
					User u = friendsMap.get(userInfo.getDoodleId());
					if (u == null) {
						Gdx.app.error(tag, "friend info not found, doodleId: " + userInfo.getDoodleId());
						continue;
					}
					
					LogUtils.important("=== " + u.getDoodleId());
					
					// bg
					Panel row = new Panel(TextureUtils.bg_patch, 790, 73);
					row.x = 5;
					// Rows stack upward. The first row gets y 0 and each later one sits at the
					// panel's current height, so with 73-high rows the third is at 146.
					row.y = p.height;
					
					// rank
					Label font = new Label(String.valueOf(rankIndex + 1), Utils.NAME_STYLE);				
					font.setAlignment(1);
					// Centres the rank in a 45-wide column starting at x 5. A 15-wide label gets x
					// = 5 + (45 - 15) / 2 = 20.
					font.x = 5 + (45 - font.width) / 2;
					font.y = 22;
					row.addActor(font);
					
					// Icon
					if (Utils.isNull(u.getFacebookId())) {
						Image d = new Image();
						d.width = 55;
						d.height = 55;
						d.x = 50;
						// Vertically centred in the 73-high row: (73 - 55) / 2 = 9.
						d.y = (row.height - d.height) / 2;
						d.setRegion(Utils.getSmallIconByUser(u));
						row.addActor(d);
					} else {
						DownloadImage d = new DownloadImage(FacebookUtils.getFacebookIconById(u.getFacebookId()),
										Utils.getSmallIconByUser(u));
						d.width = 55;
						d.height = 55;
						d.x = 50;
						d.y = (row.height - d.height) / 2;
						row.addActor(d);
					}
					
					// Name					
					if (!Utils.isNull(u.getUserName())) {
						Label font1 = new Label(String.valueOf(u.getUserName()), Utils.NAME_STYLE);
						font1.x = 120;
						font1.y = 37;
						row.addActor(font1);
					}
					
					// Lv.
					Label bet = new Label("Lv." + ItemManager.getLevelFromExperience(userInfo.getExp().longValue()),
							Utils.CREATE_ID_STYLE);
					bet.setAlignment(16);
					bet.y = 5;
					bet.x = 120;
					row.addActor(bet);
				
					// Money
					if (currTab == FRIENDS) {
						Label balance = new Label(Utils.toNumber(userInfo.getMoney().longValue()),
								Utils.CREATE_ID_STYLE);
						balance.setAlignment(8);
						balance.x = 220;
						balance.y = 5;
						row.addActor(balance);
						
						Image coin = new Image(TextureUtils.coin);
						// Places the coin image 5 to the left of the balance label's x.
						coin.x = balance.x - coin.width - 5;
						coin.y = balance.y + 3;
						row.addActor(coin);
					}
								
					// Visit Button
					ButtonActor visitButton = new ButtonActor(TextureUtils.visitBtn);
					visitButton.x = 630;
					visitButton.y = (row.height - visitButton.height) / 2;
					visitButton.setOnClickListener(visitPlayerListener);
					visitButton.setTouchColor(0.8f, 0.8f, 0.8f);
					visitButton.shrink = true;
					row.addActor(visitButton);
					// Registers the button so visitPlayerListener can resolve its player id.
					visitBtn_doodleId_map.put(visitButton, userInfo.getDoodleId());	
					
					rankIndex++;
					
					p.addActor(row);
					p.height += row.height;
				}
			}
			// Reverses the panel's child order once all rows have been added.
			p.reverseChildren();
			
			// A list shorter than 301 shrinks the scroll view to the list's height and raises its
			// y by the difference. Three rows give height 219 and y = SCROLLVIEW_HEIGHT - 219.
			if (p.height < 301) {
				scrollView.y = Utils.SCROLLVIEW_HEIGHT - p.height;
				scrollView.height = p.height; 
				Gdx.app.log(tag, "y: " + scrollView.y + " height: " + p.height);
			}
			
			scrollView.setWidget(p);
			scrollView.setClamp(true);
			scrollView.setScrollingDisabled(true, false);
		}
		
		// Runs after every row and icon has been created, pairing with the cleanup at the start.
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();		
	}
	
	/**
	 * Rebuilds for whichever tab currTab names. CURR_WEEK lists the leader set, and any other
	 * value lists accepted friends plus the local player from the regular friend maps. It sets
	 * both tabs' touchable flags and colours itself.
	 */
	public void buildLeaderBoard() {
		Gdx.app.log(tag, "build LeaderBoard");
				
		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();
		Utils.getFriendPicQueue.reset();
		
		// Cleared here, so the map holds only buttons from this build.
		visitBtn_doodleId_map.clear();
		
		scrollView.clear();
		scrollView.y = 0;
		// Fixed at 305 here, while buildLeaderBoardFriendsTab uses Utils.SCROLLVIEW_HEIGHT.
		scrollView.height = 305;
				
		List<String> leaderSet = DMDataCenter.getLeaderUserSet();
		ArrayList<Friend> friendsArr = DMDataCenter.getFriendArr();
		HashMap<String, User> friendsMap = DMDataCenter.getFriendUserMap();
		HashMap<String, UserInfo> userInfoMap = DMDataCenter.getFriendUserInfoMap();
		
		if (currTab == CURR_WEEK) {
			curr_weekButton.touchable = false;
			friendsButton.touchable = true;
			curr_weekText.setColor(Utils.TAB_YELLOW);
			friendsText.setColor(Utils.TAB_WHITE);
		} else {
			curr_weekButton.touchable = true;
			friendsButton.touchable = false;
			curr_weekText.setColor(Utils.TAB_WHITE);
			friendsText.setColor(Utils.TAB_YELLOW);
		}
		
		Gdx.app.log(tag, "leaderSet: " + leaderSet 
				+ " friendsArr: " + friendsArr
				+ " friendsMap: " + friendsMap
				+ " userInfoMap: " + userInfoMap);
		// The message panel is shown if any source is null or the leader set is empty. This
		// applies to the friends list too, even though that list does not read the leader set.
		if (leaderSet == null || leaderSet.size() == 0 
				|| friendsMap == null
				|| userInfoMap == null
				|| friendsArr == null) {
			Panel p = new Panel();
			p.width = 800;
			p.height = scrollView.height;
			Label noLeader = new Label("Community is pending.\nTry again later.", Utils.NAME_STYLE);
			noLeader.setWrap(transform);
			noLeader.setAlignment(1);
			noLeader.x = p.width / 2 - noLeader.width / 2;
			noLeader.y = 200;
			p.addActor(noLeader);
			
			scrollView.setWidget(p);
			scrollView.setScrollingDisabled(false, false);
		} else {
			Panel p = new Panel();
			p.width = 790;
			p.height = 0;
			
			ArrayList<UserInfo> userArr = new ArrayList<UserInfo>();
			if (currTab == CURR_WEEK) {
				// Leaders keep the order of the leader list. Ids with no UserInfo are logged and
				// skipped, so ranks count only the entries kept.
				for (String leaderId : leaderSet) {
					UserInfo userInfo = userInfoMap.get(leaderId);
					if (userInfo == null) {
						Gdx.app.error(tag, "user info not found, doodleId: " + leaderId);
						continue;
					}
					userArr.add(userInfo);
				}
			} else {
				// Same friend filter and self entry as buildLeaderBoardFriendsTab, but drawn from
				// the regular friend maps.
				for (Friend friend : friendsArr) {
					String friendId = friend.getFriendId();
					int status = friend.getRelationship();
					if ((status == Friend.REQUEST_AC 
							|| status == Friend.FACEBOOK_ADD 
							|| DMDataCenter.isAcceptFriendContain(friendId))
							&& !DMDataCenter.isUnFriendContain(friendId)) {
						UserInfo friendInfo = userInfoMap.get(friendId);
						if (friendInfo == null) {
							Gdx.app.error(tag, "user info not found, doodleId: " + friendId);
							continue;
						}
						userArr.add(friendInfo);
					}					
				}						
				UserInfo selfInfo = userInfoMap.get(DMDataCenter.getSelf().getDoodleId());
				userArr.add(selfInfo);				
			}
			Gdx.app.log(tag, "userArr: " + userArr.toString());
			
			// Rank numbering and row layout match buildLeaderBoardFriendsTab.
			int rankIndex = 0;
			for (UserInfo userInfo : userArr) {
				if (userInfo != null) {
					User u = friendsMap.get(userInfo.getDoodleId());
					if (u == null) {
						Gdx.app.error(tag, "friend info not found, doodleId: " + userInfo.getDoodleId());
						continue;
					}
					
					LogUtils.important("=== " + u.getDoodleId());
					
					// bg
					Panel row = new Panel(TextureUtils.bg_patch, 790, 73);
					row.x = 5;
					row.y = p.height;
					
					// rank
					Label font = new Label(String.valueOf(rankIndex + 1), Utils.NAME_STYLE);
					font.setAlignment(1);
					font.x = 5 + (45 - font.width) / 2;
					font.y = 22;
					row.addActor(font);
					
					// Icon
					if (Utils.isNull(u.getFacebookId())) {
						Image d = new Image();
						d.width = 55;
						d.height = 55;
						d.x = 50;
						d.y = (row.height - d.height) / 2;
						d.setRegion(Utils.getSmallIconByUser(u));
						row.addActor(d);
					} else {
						DownloadImage d = new DownloadImage(FacebookUtils.getFacebookIconById(u.getFacebookId()),
								Utils.getSmallIconByUser(u));
						d.width = 55;
						d.height = 55;
						d.x = 50;
						d.y = (row.height - d.height) / 2;
						row.addActor(d);
					}
					
					// Name					
					if (!Utils.isNull(u.getUserName())) {
						Label font1 = new Label(String.valueOf(u.getUserName()), Utils.NAME_STYLE);
						font1.x = 120;
						font1.y = 37;
						row.addActor(font1);
					}
					
					// Lv.
					Label bet = new Label("Lv." + ItemManager.getLevelFromExperience(userInfo.getExp().longValue()),
							Utils.CREATE_ID_STYLE);
					bet.setAlignment(16);
					bet.y = 5;
					bet.x = 120;
					row.addActor(bet);
				
					// Money
					if (currTab == FRIENDS) {
						Label balance = new Label(Utils.toNumber(userInfo.getMoney().longValue()),
								Utils.CREATE_ID_STYLE);
						balance.setAlignment(8);
						balance.x = 220;
						balance.y = 5;
						row.addActor(balance);
						
						Image coin = new Image(TextureUtils.coin);
						coin.x = balance.x - coin.width - 5;
						coin.y = balance.y + 3;
						row.addActor(coin);
					}
								
					// Visit Button
					ButtonActor visitButton = new ButtonActor(TextureUtils.visitBtn);
					visitButton.x = 630;
					visitButton.y = (row.height - visitButton.height) / 2;
					visitButton.setOnClickListener(visitPlayerListener);
					visitButton.setTouchColor(0.8f, 0.8f, 0.8f);
					visitButton.shrink = true;
					row.addActor(visitButton);
					visitBtn_doodleId_map.put(visitButton, userInfo.getDoodleId());	
					
					rankIndex++;
					
					p.addActor(row);
					p.height += row.height;
				}
			}
			p.reverseChildren();
			
			// Same short-list adjustment as the friends tab. It uses SCROLLVIEW_HEIGHT even though
			// this method set the height to 305.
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
	 * Used by both tab listeners before they disable the clicked button again.
	 */
	private void enableAllTabButton() {
		curr_weekButton.touchable = true;
		friendsButton.touchable = true;
	}
}
