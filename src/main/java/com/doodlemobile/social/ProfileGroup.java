/*
 * Builds and refreshes a scene2d panel for the player's profile: an avatar picker with left, right
 * and confirm buttons, an ID line, level, coin and friend counts, a Facebook connect-or-invite
 * button and, outside the China build, a support ID. init creates every actor and must run before
 * buildProfile, which fills them from DMDataCenter, ItemManager and the Facebook session. Two
 * values drive the picker: the static curr_head_index is the icon being browsed and
 * DMDataCenter.headIndex is the confirmed one, and the confirm button shows only while they
 * differ. When the large icon's download reports back through callBack, a loaded picture hides the
 * arrows and confirm button.
 */
package com.doodlemobile.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.social.api.ChangeIconAPI;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.FacebookUtils;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.doodlemobile.supplement.DownloadImage;
import com.doodlemobile.supplement.FontImage;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.FacebookHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.engine.actor.ButtonActor;
import com.zentelio.dragon.engine.actor.NinePatchActor;
import com.zentelio.dragon.utils.Formatter;

public class ProfileGroup extends Group implements DownloadImage.PostExecute{
	/**
	 * Static, so the browsed icon survives across instances; the wrap and parse code keep it
	 * within 0 to 6.
	 */
	static int curr_head_index = 0;

	/**
	 * Points at whichever group ran init last.
	 */
	public static ProfileGroup currInstance;
	public void init(float width, float height, SocialScene screen){
		this.width = width;this.height = height;
		this.socialScreen = screen;
		currInstance = this;
		NinePatchActor background = new NinePatchActor(TextureUtils.bg_xx, 800, 312);
		this.addActor(background);
		
		shadow_self = new Image(TextureUtils.bg2_patch);
		shadow_self.width = 315;
		shadow_self.height = 47;
		shadow_self.x = 2;
		shadow_self.y = 310;
		this.addActor(shadow_self);
		
		// The small icon sits 10 px right of and 8 px above the shadow strip's corner, so it stays
		// inside the strip when buildProfile widens it.
		profileSmallIcon.x = shadow_self.x+10;
		profileSmallIcon.y = shadow_self.y+8;
		profileSmallIcon.width = 30;
		profileSmallIcon.height = 30;
		this.addActor(profileSmallIcon);
		
		// 8 = left alignment
		id_text.setAlign(8);
		id_text.x = 50;
		// With a height of 400 this puts the ID text at y = 262.
		id_text.y = height-118-20;
		this.addActor(id_text);	
		
		ButtonActor changeBtn = new ButtonActor(TextureUtils.changeId);
		changeBtn.setPosition(682, 310);
		changeBtn.shrink = true;
		changeBtn.setOnClickListener(changeNameListener);
		this.addActor(changeBtn);
						
		profileIcon.x = 80;
		profileIcon.y = 86; 
		profileIcon.width = 180;
		profileIcon.height = 180;	
		this.addActor(profileIcon);
		
		// Registers this group as the download callback, so profileIcon reports its result through
		// callBack.
		profileIcon.setPostExecuteCallback(this);
		
		leftBtn = new ButtonActor(TextureUtils.left_arrow);	
		leftBtn.setPosition(26, 164);	
		leftBtn.setWidthAndHeight(50, 50);
		leftBtn.setOnClickListener(left_click_listener);
		this.addActor(leftBtn);
		
		rightBtn = new ButtonActor(TextureUtils.right_arrow);
		rightBtn.setPosition(263, 164);
		rightBtn.setWidthAndHeight(50, 50);
		rightBtn.setOnClickListener(right_click_listener);
		this.addActor(rightBtn);
		
		confirmBtn = new ButtonActor(TextureUtils.confirmBtn);
		confirmBtn.setPosition(83, 17);
		confirmBtn.setOnClickListener(confirmListener);
		this.addActor(confirmBtn);
		
		connectWithFbBtn = new ButtonActor(TextureUtils.connectWithFb);
		// Both Facebook buttons are centred on x = 574 at the same spot; buildProfile makes
		// exactly one of them visible.
		connectWithFbBtn.x = 574-connectWithFbBtn.width/2;
		connectWithFbBtn.y = 43;
		connectWithFbBtn.setOnClickListener(connect_with_listener);
		this.addActor(connectWithFbBtn);
		
		inviteFriendsBtn = new ButtonActor(TextureUtils.inviteBtn);
		inviteFriendsBtn.x = 574-inviteFriendsBtn.width/2;
		inviteFriendsBtn.y = 43;
		inviteFriendsBtn.setOnClickListener(invite_listener);
		this.addActor(inviteFriendsBtn);	

		int x = 382;
		int y = 240;
		int between_of_label_y = 55;
		// alignment 8 = left, 16 = right
		Label level_label = new Label("Level:", Utils.CREATE_ID_STYLE);
		level_label.x = x;
		level_label.y = y;
		level_label.width = 200;
		level_label.setAlignment(8);
		this.addActor(level_label);
		
		level_number_label = new Label(Utils.toNumber(10001L), Utils.CREATE_ID_STYLE);
		// Each value label is right-aligned in a 180 px box starting 193 px right of its caption,
		// so numbers end at x = 382 + 193 + 180 = 755.
		level_number_label.x = level_label.x+193;
		level_number_label.y = level_label.y;
		level_number_label.width = 180;
		level_number_label.setAlignment(16);
		this.addActor(level_number_label);
		
		Label balance_label = new Label("Coins:", Utils.CREATE_ID_STYLE);
		balance_label.x = level_label.x;
		// Rows step down 55 px each, giving caption rows at y = 240, 185 and 130.
		balance_label.y = level_label.y-between_of_label_y;
		balance_label.width = 200;
		balance_label.setAlignment(8);
		this.addActor(balance_label);
		
		balance_number_label = new Label(Utils.toNumber(10000L), Utils.CREATE_ID_STYLE);
		balance_number_label.x = level_number_label.x;
		balance_number_label.y = balance_label.y;
		balance_number_label.width = 180;
		balance_number_label.setAlignment(16);
		this.addActor(balance_number_label);
		
		Label totalWin_label = new Label("Friends:", Utils.CREATE_ID_STYLE);
		totalWin_label.x = level_label.x;
		totalWin_label.y = balance_label.y-between_of_label_y;
		totalWin_label.width = 200;
		totalWin_label.setAlignment(8);
		this.addActor(totalWin_label);		
		
		totalWin_number_label = new Label(Utils.toNumber(300L), Utils.CREATE_ID_STYLE);
		totalWin_number_label.x = level_number_label.x;
		totalWin_number_label.y = totalWin_label.y;
		totalWin_number_label.width = 180;
		totalWin_number_label.setAlignment(16);
		this.addActor(totalWin_number_label);
		
		if(!DoodleHelper.ismadeinchina)
		{
			  Label.LabelStyle syle;
	
				// Screens narrower than 800 px use CREATE_ID_STYLE for the support text; wider
				// ones use TEXT_STYLE.
				if(DoodleHelper.getInstance().getTinyDragon().width<800)
					{
						syle=  Utils.CREATE_ID_STYLE;
					}
				else
					{
						syle=  Utils.TEXT_STYLE;
					}
					support_id= new Label(DoodleHelper.getAndroidId(),syle);
				
					support_id.x = 560;
					support_id.y = 10;
					support_id.width = 200;
					support_id.setAlignment(16);
					this.addActor(support_id);
					Label support = new Label("SUPPORT ID:", syle);
					// The caption is right-aligned in a 200 px box, so its right edge falls at 750
					// minus the ID's width, 10 px left of where the right-aligned ID text starts
					// (760 minus that width).
					support.x = 550-support_id.getPrefWidth();
					support.y = 10;
					support.width = 200;
					support.setAlignment(16);
					this.addActor(support);
		}
	
	}
	
	
	// wraps the head index around the 7 available icons
	private void makeCurrHeadIndex(){
		// For example, the left arrow from 0 gives -1, which becomes 6, and the right arrow from 6
		// gives 7, which becomes 0.
		if( curr_head_index < 0 )
			curr_head_index = 6;
		else if( curr_head_index >= 7 )
			curr_head_index = 0;
	}
	static final String tag = "ProfileGroup";
	private Label totalWin_number_label;
	private Label balance_number_label;
	private Label level_number_label;
	
	/**
	 * Reads the stored icon type into curr_head_index and copies the result into
	 * DMDataCenter.headIndex, so browsed and confirmed start equal.
	 */
	private void setCurrIconIndex(User self){
		if( self != null ){
			if( self.getIconType() != null ){
				try{
					int index = Integer.parseInt(self.getIconType());
					// "3" selects icon 3, but a number out of range such as "9" leaves the
					// previous index in place; non-numeric text or a null type falls back to 0.
					if( index < 7 && index >= 0 )
						curr_head_index = index;
				}catch(Exception e){
					e.printStackTrace();
					curr_head_index = 0;
				}
			}else
				curr_head_index = 0;
			DMDataCenter.headIndex = curr_head_index;
		}else{
			curr_head_index = 0;
			DMDataCenter.headIndex = curr_head_index;
		}
	}
	
	/**
	 * Shows the built-in big and small icons for the browsed index, then sets download URLs for
	 * the Facebook pictures when a session and a Facebook ID exist.
	 */
	private void setProfileIcon(){
		profileIcon.setDefaultRegion( Utils.getBigIconByIndex(curr_head_index) );
		profileSmallIcon.setDefaultRegion(Utils.getSmallIconByIndex(curr_head_index));
		String bigFacekbookUrl = FacebookUtils.getBigFacebookIconById(DMDataCenter.getFacebookId());
		String facebookUrl = FacebookUtils.getFacebookIconById(DMDataCenter.getFacebookId());
		if( FacebookHelper.isSessionValid() && !Utils.isNull(DMDataCenter.getFacebookId())){		
			profileIcon.setDownloadImageUrl(bigFacekbookUrl);
			profileSmallIcon.setDownloadImageUrl(facebookUrl);
		}
		// Confirm stays hidden while the browsed icon equals the confirmed one.
		if( confirmBtn != null )
			if( curr_head_index == DMDataCenter.headIndex )
				confirmBtn.visible = false;
			else
				confirmBtn.visible = true;		
	}
	
	public void buildProfile() {
		Gdx.app.log(tag, "build Profile");
		// Textures and the friend-picture queue are cleared first; the image invalidation and
		// bitmap load at the end of this method rebuild them afterwards.
		TextureUtils.cleanTexture();
		TextureUtils.cleanImage();
		Utils.getFriendPicQueue.reset();
		User self = DMDataCenter.getSelf();
		if( self != null && self.getUserName() != null ){
			String idString = "ID: "+self.getUserName();
			id_text.setText(idString);
			id_text.setColor(Color.BLACK);
			// The strip is resized to the ID text's width plus 60 px, leaving room for the small
			// icon, but only once font24 is loaded.
			shadow_self.validate();
			if( TextureUtils.font24 != null ){
						shadow_self.width = TextureUtils.font24.getBounds(idString).width+60;
						shadow_self.invalidate();
			}
			
			// The index must be set before setProfileIcon, because that call picks icons and
			// confirm visibility from it.
			setCurrIconIndex(self);
			setProfileIcon();
		}
		
		if( connectWithFbBtn != null && inviteFriendsBtn != null ){
			if( FacebookHelper.isSessionValid() ){
				connectWithFbBtn.visible = false;
				inviteFriendsBtn.visible = true;
			}else{
				connectWithFbBtn.visible = true;
				inviteFriendsBtn.visible = false;
			}
		}
		
		if( level_number_label != null ){
			level_number_label.setText(""+ItemManager.getInstance().getLevelFromExperience());
		}
		
		if( balance_number_label != null ){
			balance_number_label.setText(Formatter.format(ItemManager.getInstance().getMoney()));
		}
		
		if( totalWin_number_label != null ){
			totalWin_number_label.setText(""+Formatter.format(DMDataCenter.getrequestAcCount()));
		}
		
		if( FacebookHelper.isSessionValid() && DMDataCenter.getFacebookId() == null ){
			// The authorization call is posted to the Android UI thread instead of running on the
			// rendering thread that calls buildProfile.
			Gdx.activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					FacebookHelper.AuthorizeFacebook();
				}
			});
		}
				
		// Message 10003 is sent only when a session exists but no Facebook name is known yet.
		if( FacebookHelper.isSessionValid() && Utils.isNull(FacebookHelper.facebookName) ){
			((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10003);
		}
		
		TextureUtils.invalidateImage();
		TextureUtils.loadBitmapTextures();
	}
	
	private ClickListener changeNameListener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "changeNameBtn clicked");
			if( socialScreen != null ){
				((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10015);
				FlurryAgent.logEvent("profile-change");
			}
		}
	};
	@Override
	public void callBack(TextureRegion tex) {
		if( tex != null ){
			if( confirmBtn != null ){
				confirmBtn.visible = false;
				curr_head_index = DMDataCenter.headIndex;
			}
			if( leftBtn != null )
				leftBtn.visible = false;
			if( rightBtn != null )
				rightBtn.visible = false;
		}else{
			if( leftBtn != null )
				leftBtn.visible = true;
			if( rightBtn != null )
				rightBtn.visible = true;
		}
	}
	
	private ClickListener confirmListener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "confirm: "+curr_head_index);
			// Records the choice in the data center, on the user object and through ChangeIconAPI,
			// and hides confirm because browsed and confirmed now match.
			DMDataCenter.headIndex = curr_head_index;
			User user = DMDataCenter.getSelf();
			user.setIconType(curr_head_index+"");
			confirmBtn.visible = false;
			DMDataCenter.changeUserIcon(user.getDoodleId(), curr_head_index+"");
			ChangeIconAPI.getDefaultRequest(curr_head_index).execute();
		}
	};
	
	private ClickListener left_click_listener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			// Steps back one icon, wraps the index into range, then redraws the icons and confirm
			// state.
			--curr_head_index;
			makeCurrHeadIndex();
			setProfileIcon();
		}
	};
	
	private ClickListener right_click_listener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			// Steps forward one icon with the same wrap and redraw as the left arrow.
			++curr_head_index;
			makeCurrHeadIndex();
			setProfileIcon();
		}
	};
	
	private ClickListener connect_with_listener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "connect_with_listener click");
			((MainActivity)Gdx.app).mHandler.sendEmptyMessage(1000001);
			FlurryAgent.logEvent("profile-connectfb");
		}
	};
	
	private ClickListener invite_listener = new ClickListener(){
		@Override
		public void click(Actor actor, float x, float y) {
			Gdx.app.log(tag, "invite_listener click");
			((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10002);
			FlurryAgent.logEvent("profile-invitefb");
		}
	};
	
	private SocialScene socialScreen;
	
	
	/**
	 * Built with whatever font24 holds when the group is constructed.
	 */
	private FontImage id_text = new FontImage(TextureUtils.font24, "");
	private Image shadow_self;
	private Label support_id ;
	
	private ButtonActor leftBtn;
	private ButtonActor rightBtn;
	private ButtonActor confirmBtn;
	private ButtonActor connectWithFbBtn;
	private ButtonActor inviteFriendsBtn;
	private DownloadImage profileIcon = new DownloadImage();
	private DownloadImage profileSmallIcon = new DownloadImage();
}
