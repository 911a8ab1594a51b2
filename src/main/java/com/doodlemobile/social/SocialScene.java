/*
 * Builds the social screen: a fixed 800x480 stage holding header art, five tab buttons, badge
 * counters on three of them, a close button, and five content groups of which only the chosen one
 * is attached at a time. A tab click either fires an API fetch or, when DMDataCenter already holds
 * the data, calls the matching build*Tab method. Each build method re-enables every tab, disables
 * the chosen one, swaps the content group and clears that tab's badge. render shows a loading
 * screen for 30 frames, then draws the stage, runs once-per-visit work, and leaves once
 * leave_scene is set and leave_alpha is exactly 1. show resets those per-visit flags and reloads
 * textures, so it must run before each visit's rendering.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.api.ConnectWithFacebook;
import com.doodlemobile.social.api.FetchFriendAPI;
import com.doodlemobile.social.api.FetchGiftAPI;
import com.doodlemobile.social.api.FetchMessageAPI;
import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.ExternalDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.FontImage;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.MarketLoading;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.engine.actor.ButtonActor;

import java.util.ArrayList;

/**
 * Also registers as the session listener (onSessionUpdate) and as the click listener shared by the
 * five tabs and the close button.
 */
public class SocialScene extends Scene implements
		SessionManager.SessionUpdateRegister, ClickListener {
	/**
	 * Log tag used by every Gdx.app.log call in this class.
	 */
	final static String tag = "SocialScreen";

	/**
	 * Virtual screen size; the stage, the content groups and the close button's corner position
	 * all use these values.
	 */
	public static final float width = 800, height = 480;

	private Stage stage = new Stage(false, width, height, true);

	public static final int LOGIN_STAGE = 0, LEADER_STAGE = 1, FRIENDS_STAGE = 2, PROFILE_STAGE = 3,
			GIFT_STAGE = 4, MESSAGE_STAGE = 5;
	
	/**
	 * Static, so it keeps its value across scene instances; it is set by the leaderboard click and
	 * by every build*Tab method, but not by onLoginSuccess or onSignUpSuccess.
	 */
	public static int chooseTab = LOGIN_STAGE;

	private LeaderBoardGroup leaderBoardStage = new LeaderBoardGroup();

	private FriendsGroup friendStage = new FriendsGroup();

	private ProfileGroup profileStage = new ProfileGroup();

	private GiftGroup giftStage = new GiftGroup();

	private MessageGroup messageStage = new MessageGroup();

	private ButtonActor close_button;

	private ButtonActor leaderBoardTab;

	private ButtonActor friendsTab;

	private ButtonActor profileTab;

	private ButtonActor giftTab;

	private ButtonActor messageTab;

	private Image friendsTip;

	private Image giftTip;

	private Image messageTip;

	private Label friendsTipText;

	private Label giftTipText;

	private Label messageTipText;

	/**
	 * Exit code handed to leave_scene_listener in render; the close button and the back key set
	 * 28, and setLeaveScene sets whatever the caller passes.
	 */
	private int button_id;

	public SocialScene() {
		// The stage shares the Scene's camera, so stage coordinates match those used by
		// MarketLoading in render.
		stage.setCamera(camera);

		// Publishes this instance globally so other code can reach the scene and its group
		// getters.
		DMDataCenter.m_globalSocialScreen = this;

		// background
		Image title = new Image(TextureUtils.title);
		title.x = 0;
		// Pins the title to the top edge: y = 480 - title.height.
		title.y = height - title.height;
		stage.addActor(title);

		Image title_slot = new Image(TextureUtils.title_slot);
		title_slot.setPosition(312, 422);
		stage.addActor(title_slot);

		ButtonActor addFriends = new ButtonActor(TextureUtils.addFriends);
		addFriends.x = 7;
		addFriends.y = 418;
		addFriends.shrink = true;
		addFriends.setOnClickListener(addFriendsClickListener);
		stage.addActor(addFriends);

		leaderBoardTab = new ButtonActor(TextureUtils.tab,
				TextureUtils.tabClick, null);
		leaderBoardTab.setOnClickListener(this);
		// Tabs sit at x = 0, 161, 322, 483, 644, a step of 161, all at y = 365.
		leaderBoardTab.setPosition(0, 365);
		stage.addActor(leaderBoardTab);

		FontImage leaderBoardText = new FontImage(TextureUtils.font20,
				"community");
		// Centers the label on its tab: with a 160-wide tab and 100-wide text, the text starts 30
		// units past the tab's x.
		leaderBoardText.x = leaderBoardTab.x
				+ (leaderBoardTab.width - leaderBoardText.width) / 2;
		leaderBoardText.y = leaderBoardTab.y + 22;
		stage.addActor(leaderBoardText);

		// friends
		friendsTab = new ButtonActor(TextureUtils.tab, TextureUtils.tabClick,
				null);
		friendsTab.setOnClickListener(this);
		friendsTab.setPosition(161, 365);
		stage.addActor(friendsTab);

		FontImage friendsText = new FontImage(TextureUtils.font20, "friends");
		friendsText.x = friendsTab.x
				+ (friendsTab.width - friendsText.width) / 2;
		friendsText.y = leaderBoardTab.y + 22;
		stage.addActor(friendsText);

		friendsTip = new Image(TextureUtils.tip3);
		// The badge is placed 35 units in from the tab's top-right corner, so it overlaps that
		// corner.
		friendsTip.x = friendsTab.x + friendsTab.width - 35;
		friendsTip.y = friendsTab.y + friendsTab.height - 35;
		stage.addActor(friendsTip);

		// Starts empty; updateTip fills in the count or hides the badge.
		friendsTipText = new Label("", Utils.TIP_STYLE);

		friendsTipText.x = friendsTip.x;
		friendsTipText.y = friendsTip.y + 1;
		// The label is given the badge image's bounds, so its alignment is applied within the
		// badge.
		friendsTipText.width = friendsTip.width;
		friendsTipText.height = friendsTip.height;
		friendsTipText.setAlignment(1);
		stage.addActor(friendsTipText);

		// profile
		profileTab = new ButtonActor(TextureUtils.tab, TextureUtils.tabClick,
				null);
		profileTab.setPosition(322, 365);
		profileTab.setOnClickListener(this);
		stage.addActor(profileTab);

		FontImage profileText = new FontImage(TextureUtils.font20, "profile");
		profileText.x = profileTab.x
				+ (profileTab.width - profileText.width) / 2;
		profileText.y = leaderBoardTab.y + 22;
		stage.addActor(profileText);

		// gift
		giftTab = new ButtonActor(TextureUtils.tab, TextureUtils.tabClick, null);
		giftTab.setPosition(483, 365);
		giftTab.setOnClickListener(this);
		stage.addActor(giftTab);

		FontImage giftText = new FontImage(TextureUtils.font20, "gift box");
		giftText.x = giftTab.x + (giftTab.width - giftText.width) / 2;
		giftText.y = leaderBoardTab.y + 22;
		stage.addActor(giftText);

		// tip
		giftTip = new Image(TextureUtils.tip3);
		giftTip.x = giftTab.x + giftTab.width - 35;
		giftTip.y = giftTab.y + giftTab.height - 35;
		stage.addActor(giftTip);

		giftTipText = new Label("", Utils.TIP_STYLE);
		giftTipText.x = giftTip.x;
		giftTipText.y = giftTip.y + 1;
		giftTipText.width = giftTip.width;
		giftTipText.height = giftTip.height;
		giftTipText.setAlignment(1);
		stage.addActor(giftTipText);

		// message
		messageTab = new ButtonActor(TextureUtils.tab, TextureUtils.tabClick,
				null);
		messageTab.setPosition(644, 365);
		messageTab.setOnClickListener(this);
		stage.addActor(messageTab);

		FontImage messageText = new FontImage(TextureUtils.font20, "message");
		messageText.x = messageTab.x
				+ (messageTab.width - messageText.width) / 2;
		messageText.y = leaderBoardTab.y + 22;
		stage.addActor(messageText);

		// tip
		messageTip = new Image(TextureUtils.tip3);
		messageTip.x = messageTab.x + messageTab.width - 35;
		messageTip.y = messageTab.y + messageTab.height - 35;
		stage.addActor(messageTip);

		messageTipText = new Label("", Utils.TIP_STYLE);
		messageTipText.x = messageTip.x;
		messageTipText.y = messageTip.y + 1;
		messageTipText.width = messageTip.width;
		messageTipText.height = messageTip.height;
		messageTipText.setAlignment(1);
		stage.addActor(messageTipText);

		close_button = new ButtonActor(TextureUtils.closeBtn);
		close_button.x = width - 1 - close_button.width;
		close_button.y = height - 1 - close_button.height;
		close_button.setOnClickListener(this);
		stage.addActor(close_button);

		Image line = new Image(TextureUtils.line);
		line.setPosition(0, 357);
		stage.addActor(line);

		// The groups are initialised here but none is added to the stage; a tab, a login or a
		// sign-up attaches one later.
		leaderBoardStage.init(width, height);
		friendStage.init(width, height, this);
		profileStage.init(width, height, this);
		giftStage.init(width, height, this);
		messageStage.init(width, height, this);

		// Runs after the badge actors exist, because updateTip writes to all six of them.
		updateTip();
		SessionManager.setSessionUpdateRegister(this);

		// Registers the fully built stage with the Scene last, after every actor is in place.
		addStage(stage);
	}
	
	/**
	 * After sign-up the profile group is shown and its tab is locked; chooseTab is left unchanged.
	 */
	public void onSignUpSuccess() {
		removeAllStage();
		enableAllTabButton();
		stage.addActor(profileStage);
		profileStage.buildProfile();
		
		profileTab.touchable = false;
	}

	public void onLoginSuccess() {
		removeAllStage();
		enableAllTabButton();
		stage.addActor(leaderBoardStage);
		// The leaderboard's static tab selection is set to 1 before buildLeaderBoard runs.
		LeaderBoardGroup.currTab = 1;
		leaderBoardStage.buildLeaderBoard();
		leaderBoardTab.touchable = false;
	}

	/**
	 * Sets each badge from its feed count: 0 or less hides the badge and its text, 1 to 9 shows
	 * the digit, and anything above 9 shows "N", so the text stays one character (12 shows "N", 3
	 * shows "3").
	 */
	private void updateTip() {
		long friendTipCnt = ExternalDataCenter.getFriendNewsFeedCount();
		if (friendTipCnt > 0) {
			friendsTip.visible = true;
			friendsTipText.visible = true;
			if (friendTipCnt > 9) {
				friendsTipText.setText("N");
			} else {
				friendsTipText.setText(String.valueOf(friendTipCnt));
			}
		} else {
			friendsTip.visible = false;
			friendsTipText.visible = false;
		}

		long giftTipCnt = ExternalDataCenter.getGiftNewsFeedCount();
		if (giftTipCnt > 0) {
			giftTip.visible = true;
			giftTipText.visible = true;
			if (giftTipCnt > 9) {
				giftTipText.setText("N");
			} else {
				giftTipText.setText(String.valueOf(giftTipCnt));
			}
		} else {
			giftTip.visible = false;
			giftTipText.visible = false;
		}

		long messageTipCnt = ExternalDataCenter.getMessageNewsFeedCount();
		if (messageTipCnt > 0) {
			messageTip.visible = true;
			messageTipText.visible = true;
			if (messageTipCnt > 9) {
				messageTipText.setText("N");
			} else {
				messageTipText.setText(String.valueOf(messageTipCnt));
			}
		} else {
			messageTip.visible = false;
			messageTipText.visible = false;
		}
	}

	/**
	 * Used before locking a single tab, so exactly one tab is non-touchable afterwards and the
	 * open tab cannot be clicked again.
	 */
	private void enableAllTabButton() {
		leaderBoardTab.touchable = true;
		friendsTab.touchable = true;
		profileTab.touchable = true;
		giftTab.touchable = true;
		messageTab.touchable = true;
	}

	/**
	 * Detaches all five groups, whichever one is attached, so that adding one afterwards leaves
	 * exactly one group on the stage.
	 */
	private void removeAllStage() {
		stage.removeActor(leaderBoardStage);
		stage.removeActor(friendStage);
		stage.removeActor(profileStage);
		stage.removeActor(giftStage);
		stage.removeActor(messageStage);
	}

	public ProfileGroup getProfileGroup() {
		return profileStage;
	}

	public GiftGroup getGiftGroup() {
		return giftStage;
	}

	public MessageGroup getMessageGroup() {
		return messageStage;
	}

	public FriendsGroup getFriendsGroup() {
		return friendStage;
	}

	@Override
	public void pause() {
		super.pause();
	}

	/**
	 * Reloads bitmap textures on resume, in the same clean, invalidate, load order as show, but
	 * without resetting the friend picture queue.
	 */
	@Override
	public void resume() {
		super.resume();
		TextureUtils.cleanTexture();
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
	}

	/**
	 * Starts the same exit as the close button, with a caller-chosen code; render performs the
	 * actual leave.
	 */
	public void setLeaveScene(int button_id) {
		this.button_id = button_id;
		leave_scene = true;
		leave_alpha = 0;
	}

	// ClickListener
	@Override
	public void click(Actor actor, float x, float y) {
		if (actor == close_button) {
			// The fade starts from 0; render leaves only once leave_alpha reaches exactly 1, and
			// nothing in this class advances it.
			button_id = 28;

			leave_scene = true;
			leave_alpha = 0;
		} else if (actor == leaderBoardTab) {
			Gdx.app.log(tag, "click on leaderBoardTab");
			// Leaderboard, gift and message clicks do nothing while sign-up is still needed.
			if (!SessionManager.isNeedSignUp) {
				enableAllTabButton();
				leaderBoardTab.touchable = false;

				chooseTab = LEADER_STAGE;

				removeAllStage();
				stage.addActor(leaderBoardStage);
				leaderBoardStage.buildLeaderBoard();
				
				FlurryAgent.logEvent("tab-leaderboard");
			}
		} else if (actor == friendsTab) {
			Gdx.app.log(tag, "click on friendsTab");
			// currentGroup is set before either branch, so it is already FRIENDS_GROUP when the
			// fetch branch runs.
			DMDataCenter.currentGroup = DMDataCenter.FRIENDS_GROUP;
			Gdx.app.log(tag, "click on friendsTab---DataCenter.getFriendRecvArrSize():" + DMDataCenter.getFriendRecvArrSize());
			// Only the first click after the flag is cleared fetches received friend requests,
			// using the stored paging keys. The flag is set before the request executes, so a
			// second click goes straight to buildFriendsTab.
			if (DMDataCenter.bhaveloadfriendtab) {
				buildFriendsTab();
				FlurryAgent.logEvent("tab-friend");
			} else {
				DMDataCenter.bhaveloadfriendtab = true;
				FetchFriendAPI.getFriendRequest("REQUEST_RECV",
						DMDataCenter.getrequestAcLastKeyStr(),
						DMDataCenter.getrequestAcLastRangeKeyStr(),
						DMDataCenter.getrequestRecvLastKeyStr(),
						DMDataCenter.getrequestRecvLastRangeKeyStr(),
						true).execute();
				
				FlurryAgent.logEvent("tab-friend request");
			}
		} else if (actor == profileTab) {
			Gdx.app.log(tag, "click on profileTab");
			
			// Shares the friends-tab flag, so whichever of the two tabs is clicked first performs
			// the single fetch; here currentGroup is set only in the fetch branch.
			if (DMDataCenter.bhaveloadfriendtab) {
				buildProfileTab();
			} else {
				DMDataCenter.bhaveloadfriendtab = true;
				DMDataCenter.currentGroup = DMDataCenter.PROFILE_GROUP;
				FetchFriendAPI.getFriendRequest("REQUEST_RECV",
						DMDataCenter.getrequestAcLastKeyStr(),
						DMDataCenter.getrequestAcLastRangeKeyStr(),
						DMDataCenter.getrequestRecvLastKeyStr(),
						DMDataCenter.getrequestRecvLastRangeKeyStr(),
						true).execute();
				
				FlurryAgent.logEvent("tab-friend request");
			}
			
			FlurryAgent.logEvent("tab-profile");
		} else if (actor == giftTab) {
			Gdx.app.log(tag, "click on giftTab");
			if (!SessionManager.isNeedSignUp) {
				DMDataCenter.currentGroup = DMDataCenter.GIFT_GROUP;
				// Fetches only while the received-gift list is empty; an empty gift box therefore
				// triggers a new fetch on every click.
				if (DMDataCenter.getRecvGiftArr().size() == 0) {
					FetchGiftAPI.getFetchGiftRequest().execute();
				} else {
					buildGiftTab();
				}
				FlurryAgent.logEvent("tab-giftbox");
			}
		} else if (actor == messageTab) {
			Gdx.app.log(tag, "click on messageTab");
			if (!SessionManager.isNeedSignUp) {
					// Fetches only when both the sent and received message lists are empty;
					// otherwise it builds from the held data.
					if(DMDataCenter.getSendMessageArrSize() == 0 && DMDataCenter.getRecvMessageArrSize() == 0) {
						FetchMessageAPI.getFetchMessageRequest().execute();
					} else {
						buildMessageTab();
					}
				FlurryAgent.logEvent("tab-message");
			}
		}
	}

	/**
	 * Public so it can be called from outside the click handler; it checks isNeedSignUp itself,
	 * while buildGiftTab and buildMessageTab rely on their callers to do so.
	 */
	public void buildFriendsTab() {
		if (!SessionManager.isNeedSignUp) {
			enableAllTabButton();
			friendsTab.touchable = false;

			chooseTab = FRIENDS_STAGE;
			
			removeAllStage();
			stage.addActor(friendStage);
			friendStage.buildFriends();
			friendStage.buildFriendsTabText();
			
			// Opening the tab clears its badge and zeroes the stored feed count, so updateTip will
			// not show it again until the count grows.
			friendsTip.visible = false;
			friendsTipText.visible = false;
			ExternalDataCenter.setFriendNewsFeedCount(0);
			
		}
	}

	public void buildProfileTab() {
		if (!SessionManager.isNeedSignUp) {
			enableAllTabButton();
			profileTab.touchable = false;

			chooseTab = PROFILE_STAGE;
			
			removeAllStage();
			stage.addActor(profileStage);
			profileStage.buildProfile();
		}
	}

	public void buildGiftTab() {
		enableAllTabButton();
		giftTab.touchable = false;

		chooseTab = GIFT_STAGE;
		
		removeAllStage();
		stage.addActor(giftStage);
		giftStage.buildGift();
		giftTip.visible = false;
		giftTipText.visible = false;
		ExternalDataCenter.setGiftNewsFeedCount(0);
	}

	public void buildMessageTab() {
		enableAllTabButton();
		messageTab.touchable = false;

		chooseTab = MESSAGE_STAGE;
		
		removeAllStage();
		stage.addActor(messageStage);
		messageStage.buildMessage();
		messageTip.visible = false;
		messageTipText.visible = false;
		ExternalDataCenter.setMessageNewsFeedCount(0);
	}

	/**
	 * Opens the add-friends dialog through the game's dialog registry; it does nothing while
	 * sign-up is needed.
	 */
	private ClickListener addFriendsClickListener = new ClickListener() {

		@Override
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "inviteFbFriends on click");
			if (!SessionManager.isNeedSignUp) {
				AddFriendDialog dialog_add_friends = (AddFriendDialog)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_ADD_FRIENDS);
				DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_add_friends, true);
				
				FlurryAgent.logEvent("tab-add");
			}
		}
	};

	@Override
	public void onSessionUpdate() {
		Gdx.app.log(tag, "onSessionUpdate");

		// Reconnects with the stored social id and user name whenever the session changes, passing
		// this scene along with the request.
		ConnectWithFacebook.getDefaultRequest(DMDataCenter.getFacebookId(),
				DMDataCenter.getUserName(), this).execute();
	}

	/**
	 * Per-visit render state; show resets all three values.
	 */
	private int loading_frame_count = 0;
	private boolean task_checed = false;
	private boolean data_submitted = false;

	@Override
	public void render(SpriteBatch sprite_batch) {

		Gdx.gl.glClearColor(55f / 255f, 18f / 255f, 12f / 255f, 0);
		Gdx.gl.glClear(16384);

		// Render market loading screen.
		if (++loading_frame_count < 31) {
			MarketLoading.getInstance().render(sprite_batch, camera,
					loading_frame_count, this);
		} else {
			// try to unoverflow
			if (loading_frame_count > 1000000000)
				loading_frame_count = 31;
			if (!task_checed) {
				task_checed = true;
				// Reported once per visit, guarded by task_checed.
				TaskManager.getInstance().update(15, "social", null);
			}
			// Update screen information
			super.render(sprite_batch);

			// Enter here for the first time.
			if (!DoodleHelper.entered_social) {

				DoodleHelper.entered_social = true;

				DoodleHelper
						.getInstance()
						.getGameScene()
						.getUIStage()
						.setSocialMessage();
			}

			// Submit data when we enter into social page
			if (!data_submitted) {
				data_submitted = true;
				GamePreferences.setNeedSubmitData();
				DoodleHelper.getInstance().submitData();
			}
			// Leave social scene, clean all textures and images.
			if (leave_scene && leave_alpha == 1) {
				TextureUtils.cleanTexture();
				TextureUtils.invalidateImage();
				leave_scene_listener.leaveScene(button_id, -1);
			}
		}
		
	}

	@Override
	public void dispose(Scene next) {
		TextureUtils.cleanTexture();
		TextureUtils.invalidateImage();

		// Loads the social atlas by name and deactivates each of its textures after the shared
		// texture cleanup.
		ArrayList<Texture> textures = TextureAtlas.createTextureAtlas("dm_social/dm_social.pack").getTextures();
		for(int i=0; i<textures.size(); ++i) {
			textures.get(i).onDeactive();
		}
	}

	@Override
	public void show() {
		// Resets every per-visit flag so the loading screen, task update, data submit and leave
		// check all run afresh on this visit.
		task_checed = false;
		leave_alpha = 0;
		leave_scene = false;
		loading_frame_count = 0;
		data_submitted = false;
		// reload texture and image
		TextureUtils.cleanTexture();
		// Clears pending friend picture loads before reloading textures, so stale requests do not
		// target invalidated images.
		Utils.getFriendPicQueue.reset();
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
	}

	@Override
	public boolean keyUp(int keycode) {
		// The condition reduces to !leave_scene && leave_alpha <= 0. The else belongs to the inner
		// if, so any key other than 4 returns false. While a leave is pending, control skips the
		// inner if and falls to return true, so every key is consumed.
		if (!leave_scene && !(leave_scene == false && leave_alpha > 0))
			// 4 is the back key
			if (keycode == 4) {
			leave_scene = true;
			leave_alpha = 0;
			button_id = 28;
		} else
			return false;
		return true;
	}

}
