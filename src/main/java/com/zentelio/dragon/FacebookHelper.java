/*
 * Manages a Facebook session for the game: it restores a saved token and expiry from shared
 * preferences, logs the user in when no valid session exists, fetches the user's name and friend
 * list, sends app requests and posts feed stories. Most state is static and reached through the
 * instance set by the constructor, so the constructor must run before the static methods, which
 * use mFacebook, mAsyncRunner, instance.mActivity and mPrefs. Share text built by shareIt travels
 * to the main activity's handler as message 81 in "subject///body" form, and share splits it
 * again. Share then either posts the feed dialog at once or logs in first and posts from the login
 * listener.
 */
package com.zentelio.dragon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.api.AddFacebookFriendAPI;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.zentelio.dragon.facebook.AsyncFacebookRunner;
import com.zentelio.dragon.facebook.BaseRequestListener;
import com.zentelio.dragon.facebook.DialogError;
import com.zentelio.dragon.facebook.Facebook;
import com.zentelio.dragon.facebook.FacebookError;
import com.zentelio.dragon.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.simple.JSONObject;

public class FacebookHelper {
	public static final String tag = "FacebookHelper";
	
	/**
	 * Requested by both login paths, AuthorizeFacebook and connect.
	 */
	private static String[] PERMISSIONS = new String[] { "publish_stream" };
	
	/**
	 * The constructor reads these keys and refreshFacebookSession writes them.
	 */
	private static final String FACEBOOK_ACCESS_TOKEN = "facebook_token";
	private static final String FACEBOOK_EXPIRATION_TIME = "facebook_expiration";
	
	private static final String settingFile = "FacebookSetting";
	private JSONObject actions;
	static final int AUTHORIZE_ACTIVITY_RESULT_CODE = -1;

	private static final String MARKET_URL = "https://play.google.com/store/apps/details?id=com.zentelio.dragon";
	private static final String MOBILE_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TITLE = "Dinos Island";
	private static final String ICON_URL = "http://assets.example/icons/icon_dragon_name.png";
	
	private static Facebook mFacebook;
	private static AsyncFacebookRunner mAsyncRunner;
	
	/**
	 * Set by share when no valid session exists, so FacebookLoginListener posts the pending story
	 * once login completes, then cleared.
	 */
	private boolean mPostAfterConnect;
	/**
	 * Static and filled by share before _share reads them; until share has run both are null.
	 */
	private static String caption;
	private static String description;

	/**
	 * Only ever set to true in this class, so FacebookLoginListener's first-connect branch can run
	 * once per process.
	 */
	private static boolean has_facebook_connect;
	
	private static String facebook_access_token = null;
	private static long facebook_expiration_time = 0;
	
	private Activity mActivity;
	private static SharedPreferences mPrefs;
		
	private static FacebookHelper instance;

	/**
	 * Starts empty, so SendRequest adds no message until a name has been fetched.
	 */
	public static String facebookName = "";
	
	/**
	 * Which fields shareIt reads depends on the dialog kind; fields a constructor does not set
	 * stay 0.
	 */
	public static final class ShareData{
		public int arg1;
		public int arg2;
		public int arg3;
		
		public ShareData(int arg1, int arg2, int arg3){
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
		}			
		
		public ShareData(int arg1, int arg2){
			this.arg1 = arg1;
			this.arg2 = arg2;
		}	
		
		public ShareData(int arg1){
			this.arg1 = arg1;
		}	
		
	}
	
	/**
	 * Returns null until the constructor has run.
	 */
	public static FacebookHelper getDefaultInstance(){
		return instance;
	}
	
	public Facebook getFacebook(){
		return mFacebook;
	}
	
	public AsyncFacebookRunner getAsyncFacebookRunner(){
		return mAsyncRunner;
	}
	
	/**
	 * Unlike the other static methods, this one checks mFacebook for null first.
	 */
	public static boolean isSessionValid(){
		return mFacebook != null && mFacebook.isSessionValid();
	}
	
	
	/**
	 * On completion it saves the new token, then requests the user's name and friends if the
	 * session is valid; otherwise it sends message 10006 to the activity handler. Errors and
	 * cancel are only logged.
	 */
	public static void AuthorizeFacebook(){
		mFacebook.authorize(instance.mActivity, PERMISSIONS,
				AUTHORIZE_ACTIVITY_RESULT_CODE, new Facebook.DialogListener(){
					@Override
					public void onComplete(Bundle values) {
						((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10005);	
						
						refreshFacebookSession(mFacebook.getAccessToken(), mFacebook.getAccessExpires());		
						Gdx.app.log(tag, "token expires " + mFacebook.getAccessExpires());
						LogUtils.important(tag+"  +++  "+mFacebook.isSessionValid()+"  "+ItemManager.getInstance().getLevelFromExperience());
						
						if (mFacebook.isSessionValid()){
							TaskManager.getInstance().update(15, "facebook", null);
							Bundle params = new Bundle();
							params.putString("fields", "name");
							mAsyncRunner.request("me", params, new UserRequestListener());
							
							fetchFriends();
							
							FlurryAgent.logEvent("facebook-succeed");
						}else{
							((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
						}
					}

					@Override
					public void onFacebookError(FacebookError e) {
						Gdx.app.error(tag, e.getMessage());
						e.printStackTrace();						
					}

					@Override
					public void onError(DialogError e) {		
						Gdx.app.error(tag, e.getMessage());
						e.printStackTrace();						
					}

					@Override
					public void onCancel() {	
						Gdx.app.error(tag, "cancel");					
					}
			});
	}
	
	/**
	 * Without a valid session it starts login instead, and the request is not sent; the caller
	 * must call again after login.
	 */
	public static void SendRequest(){
		if(mFacebook.isSessionValid()){
			Bundle params = new Bundle();
			if(!Utils.isNull(facebookName)){
				params.putString("message", facebookName + " has added you as a Dinos Island buddy. Click to confirm " + facebookName +  " as a buddy");	
			}
			mFacebook.dialog(instance.mActivity, "apprequests", params, new AppRequestsListener());
		}else{
			AuthorizeFacebook();
		}
	}
	
	public static class AppRequestsListener implements Facebook.DialogListener{
		@Override
		public void onComplete(Bundle values) {
			Gdx.app.log(tag, "app request success");
		}

		@Override
		public void onFacebookError(FacebookError e) {							
			Gdx.app.error(tag, "facebook error: " + e.getMessage());			
		}

		@Override
		public void onError(DialogError e) {			
			Gdx.app.error(tag, "error: " + e.getMessage());			
		}

		@Override
		public void onCancel() {			
			Gdx.app.log(tag, "app request cancel");
		}
		
	}
	
	/**
	 * Does nothing without a valid session; fetchFriends behaves the same way.
	 */
	public static void fetchFacebookName(){
		if(mFacebook.isSessionValid()){
			Bundle params = new Bundle();
			params.putString("fields", "name");
			mAsyncRunner.request("me", params, new FetchFacebookNameListener());			
		}
	}
	
	public static void fetchFriends(){
		if(mFacebook.isSessionValid()){
			Bundle params = new Bundle();
			params.putString("fields", "id, name");
			mAsyncRunner.request("me/friends", params, new FetchFriendListener());		
		}
	}
	
	
	/**
	 * Passes the raw friends response unparsed to the backend, together with the stored Facebook
	 * id.
	 */
	public static class FetchFriendListener extends BaseRequestListener{
		@Override
		public void onComplete(String response, final Object state) {
			Gdx.app.log(tag, "fetch friends success: " + response);			
			AddFacebookFriendAPI.getDefaultRequest(DMDataCenter.getFacebookId(), response).execute();
		}
	}
	
	
	public static  class FetchFacebookNameListener extends BaseRequestListener{
		@Override
		public void onComplete(String response, Object state) {
			// The name is assigned on the render thread; a parse failure is printed and leaves
			// facebookName unchanged.
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(response);
				final String name = jsonObject.getString("name");
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {
						Gdx.app.log(tag, "update Facebook Name: " + name);
						facebookName = name;
					}				
				});							
			} catch (Exception e) {
				e.printStackTrace();
			}
		}					
	}
	
	/**
	 * Every outcome, whether success, parse failure or request error, sends message 10006 to the
	 * activity handler, so the caller gets one signal either way.
	 */
	public static class UserRequestListener extends BaseRequestListener {
		public void onComplete(String response, final Object state) {		
			try {								
				org.json.JSONObject jsonObject = new org.json.JSONObject(response);

				final String name = jsonObject.getString("name");
				final String facebookId = jsonObject.getString("id");
				
				// Set here on the request thread, while the DMDataCenter updates below are posted
				// to the render thread.
				facebookName = name;
				
				Gdx.app.log(tag, "login success, facebookId: "+ facebookId + " username: " + name);
				
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run() {				
						DMDataCenter.setFacebookId(facebookId);					
						if (Utils.isValidUserName(name)) {
							DMDataCenter.setUserName(name);
						} else {
							// Replaces an invalid name with a number below 100000; for example,
							// millis ending in 1234567 gives 1234567 % 100000 = 34567, so the name
							// is "Player34567".
							DMDataCenter.setUserName("Player"+System.currentTimeMillis()%100000);
						}									
						
						SessionManager.updateRegister();		
						
						((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
					}				
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
			}			
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			super.onFacebookError(e, state);
			((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			super.onFileNotFoundException(e, state);
			((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
		}

		@Override
		public void onIOException(IOException e, Object state) {
			super.onIOException(e, state);
			((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			super.onMalformedURLException(e, state);
			((MainActivity) Gdx.app).mHandler.sendEmptyMessage(10006);
		}			
	}
		
	/**
	 * Because the fields are static, constructing a second helper replaces the shared instance,
	 * Facebook object and runner. The saved token and expiry are applied only when they differ
	 * from the defaults null and 0.
	 */
	public FacebookHelper(Activity activity) {
		instance = this;
		mActivity = activity;
		mPostAfterConnect = false;
		mPrefs = activity.getSharedPreferences(settingFile, Context.MODE_PRIVATE);	
		
		facebook_access_token = mPrefs.getString(FACEBOOK_ACCESS_TOKEN, null);
		facebook_expiration_time = mPrefs.getLong(FACEBOOK_EXPIRATION_TIME, 0);		
		
		mFacebook = new Facebook(MOBILE_APP_ID);
		
		if(getFacebookExpirationTime() != 0){
			mFacebook.setAccessExpires(getFacebookExpirationTime());
		}
		
		if(getFacebookAccessToken() != null){
			mFacebook.setAccessToken(getFacebookAccessToken());
		}			
		
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		
		// Built once and sent as the actions parameter of every feed post.
		actions = new JSONObject();				
		actions.put("name", "Play "+TITLE);
		actions.put("link", MARKET_URL);		
	}

	/**
	 * Does nothing when the session is already valid or the activity is missing or finishing; an
	 * exception from authorize is printed and swallowed.
	 */
	public void connect() {
		if (mFacebook != null) {
			if (!mFacebook.isSessionValid()) {
				if (mActivity != null && !mActivity.isFinishing()) {
					try {
						mFacebook.authorize(mActivity, PERMISSIONS,
								AUTHORIZE_ACTIVITY_RESULT_CODE, 
								new FacebookLoginListener());
					} catch (Exception e) {
						e.printStackTrace();						
					}					
				}
			}
		}
	}

	private class FacebookLoginListener extends DefaultDialogListener {		
		
		@Override
		public void onComplete(Bundle values) {
			TaskManager.getInstance().update(15, "facebook", null);
			
			refreshFacebookSession(mFacebook.getAccessToken(), mFacebook.getAccessExpires());
			if (!hasFacebookConnected()) {
				setFacebookConnected();				
				if (!mPostAfterConnect) {
					_share();
				}
			}
			if (mPostAfterConnect) {
				_share();
			}
			mPostAfterConnect = false;
		}
	}

	// Share it with FB
	public static void shareIt(final int dialog, ShareData data) {
		try{
			String shareSubject = "Subject Here";
			String shareBody = "Here is the share content body";
			switch(dialog){
				case 0:
					if(data.arg3 == 1){
						shareSubject = "Wow! Levelup and reward " + data.arg2 + " coin bonus!";					
					}else{
						shareSubject = "Wow! Levelup and reward " + data.arg2 + " diamond bonus!";
					}
					shareBody = "I just made a levelup to level "+data.arg1+" and won an amazing reward!\nJoin me in Dino Island, visit my charming islands and create one of your own on Android Phone.";										
					break;
				case 1:					
					int i = 0;
					LogUtils.important("===init "+data.arg1+"  "+data.arg2+"  "+data.arg3);
					// arg1 is a bit mask of the reward kinds, arg2 and arg3 their amounts
					String[] rewardNames = new String[2];
					if((data.arg1 & 0x01) != 0){
						rewardNames[i++]=" coin";
					}
					if((data.arg1 & 0x02) != 0){
						rewardNames[i++]=" diamond";						
					}
					if((data.arg1 & 0x04) != 0){
						rewardNames[i++]=" food";						
					}
					if((data.arg1 & 0x08) != 0){
						rewardNames[i++]=" exp";
					}
					
					// Example: arg1 = 0x05, arg2 = 100, arg3 = 1 gives names " coin" and " food",
					// so the text is "100 coins and 1 food"; the plural "s" is dropped only when
					// the amount is exactly 1.
					String re = data.arg2+rewardNames[0]+(data.arg2 == 1?"":"s");
					// An arg3 of -1 means there is only one reward kind.
					if(data.arg3 != -1){
						re += " and "+data.arg3+rewardNames[1]+(data.arg3 == 1?"":"s");
					}
					
					shareSubject = "Unbelievable! I have completed a wonderful goal!";
					shareBody = "I just completed a wonderful goal, and won " + re + " as a reward!\nJoin me in Dino Island, let's complete the following goals together.";
					break;
					
				case 3:
					shareSubject = "Yeah! I have completed all the tutorials!";
					shareBody = "I have completed all the tutorials.\nHundreds of dinosaurs with 10 different properties: Fire, Ice, Rock, Air, Plant, Jewel, Machine, Undead & Alien to discover, join me and let's begin our amazing adventure life together.";					
					break;
					
				default:
					break;
			}
			FBShare(shareSubject, shareBody);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void FBShare(final String shareSubject, final String shareBody){
		// Posted to the render thread, which hands the text to the activity handler; the "///"
		// separator is what share splits on.
		Gdx.app.postRunnable(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 81;
				msg.obj = shareSubject + "///" + shareBody;
				((MainActivity) Gdx.app).mHandler.sendMessage(msg);		
			}
			
		});
	}

	/**
	 * The info must contain "///", or reading s[1] throws. The method always returns null.
	 */
	public String share(String info) {		
		String[] s = info.split("///");
		description = s[1];
		caption = s[0];
		
		if (mFacebook != null && mFacebook.isSessionValid()) {
			mPostAfterConnect = false;
			_share();
		} else {
			mPostAfterConnect = true;
			connect();
		}
		return null;
	}

	/**
	 * Skipped when the activity is missing or finishing; the dialog's outcome is ignored by
	 * DefaultDialogListener.
	 */
	private void _share() {
		Bundle params = new Bundle();
		params.putString("caption", caption);
		params.putString("description", description);
		
		params.putString("picture", ICON_URL);
		params.putString("link", MARKET_URL);		

		params.putString("actions", actions.toJSONString());
		if (mActivity != null && !mActivity.isFinishing()) {
			try {
				mFacebook.dialog(mActivity, "feed", params,
						new DefaultDialogListener());
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}
	}

	public boolean hasFacebookConnected() {
		return has_facebook_connect;
	}

	public void setFacebookConnected() {		
		has_facebook_connect = true;
	}

	public static String getFacebookAccessToken() {
		return facebook_access_token;
	}

	public static long getFacebookExpirationTime() {
		return facebook_expiration_time;
	}

	/**
	 * The in-memory values change first, so they stay updated even if saving fails. mPrefs comes
	 * from the constructor, and commit writes synchronously.
	 */
	public static void refreshFacebookSession(String token, long time) {				
		FacebookHelper.facebook_access_token = token;
		FacebookHelper.facebook_expiration_time = time;		
		try {
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(FACEBOOK_ACCESS_TOKEN, facebook_access_token);
			editor.putLong(FACEBOOK_EXPIRATION_TIME, facebook_expiration_time);
			editor.commit();					
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Passes the activity result on to the Facebook object so a pending authorize can finish and
	 * call its listener.
	 */
	public void authorizeCallback(final int requestCode, final int resultCode,
			final Intent data) {
		if (mFacebook != null) {
			try {
				mFacebook.authorizeCallback(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores every outcome; it is used for feed posts and as the base of the login listener.
	 */
	private static class DefaultDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(final Bundle values) {			
		}

		@Override
		public void onFacebookError(final FacebookError error) {
		}

		@Override
		public void onError(final DialogError error) {
		}

		@Override
		public void onCancel() {
		}
	}
}
