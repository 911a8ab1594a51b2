/*
 * Starts a social session; the only way to get an instance is getDefaultRequest, which posts the
 * session key under api OnStartSession. On success it reloads textures, clears DMDataCenter and
 * resets the download queue before parsing the reply. It then refills the data center from the
 * reply: the current user, the two request keys, friends, server time, the community list, and
 * friend users and user infos keyed by doodleId. Finally it registers the social scene for session
 * updates and calls its sign-up or login callback according to DMDataCenter.isFirstLogin. It also
 * flags data for submission, clears the sign-up flag and calls setLeaveScene(23, -1) on a
 * GameScene or FriendScene that is on screen.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.module.Friend;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.friend.FriendScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class OnStartSessionAPI extends ConnectAPI {
	static final String tag = "OnStartSessionAPI";

	/**
	 * Private, so callers go through getDefaultRequest.
	 */
	private OnStartSessionAPI() {
		super(tag);
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "OnStartSession"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils
					.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));
			Gdx.app.log(tag, "start session request");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	public static OnStartSessionAPI getDefaultRequest() {
		OnStartSessionAPI request = new OnStartSessionAPI();
		// Error display is turned on; progress display keeps its inherited default.
		request.setShowingError(true);
		return request;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			// These resets run before the reply is parsed, so a parse exception afterwards leaves
			// the data center cleared.
			TextureUtils.loadTexture();
			
			DMDataCenter.clearDataCenter();
			
			Utils.initDownloadQueue();
			
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			// current user
			JSONObject u = (JSONObject) obj.get("user");
			DMDataCenter.setSelf(Utils.convertJSONObjectToUser(u));
			String requestaclastkey = (String) obj.get("requestaclastkey");
			String requestaclastrangekey = (String) obj
					.get("requestaclastrangekey");
			DMDataCenter.setrequestAcLastKeyStr(requestaclastkey);
			DMDataCenter.setrequestAcLastRangeKeyStr(requestaclastrangekey);

			// friendArr
			JSONArray friendArr = (JSONArray) obj.get("acFriendList");
			// Each list absent from the reply skips its setter and stays as the clear above left
			// it.
			if (friendArr != null) {
				Gdx.app.log(tag, "friendArr size: " + friendArr.size()
						+ "   friendArr: " + friendArr);
				ArrayList<Friend> friendList = new ArrayList<Friend>();
				for (Object o : friendArr) {
					if (o != null && o instanceof JSONObject) {
						Friend f = Utils.convertJSONObjectToFriend((JSONObject) o);
						friendList.add(f);
					}
				}

				// Non-object entries are skipped, and the collected friends are added in one call.
				DMDataCenter.addFriendArr(friendList);
			}

			// Updated only when present; json-simple parses integer literals as Long, which
			// matches the cast.
			Long servercurrenttime = (Long)obj.get("servercurrenttime");
			if(servercurrenttime != null){
				DMDataCenter.setServerCurrentTime(servercurrenttime);
			}
			
			// leaderArr
			JSONArray leaderArr = (JSONArray) obj.get("community_list");
			if (leaderArr != null) {
				Gdx.app.log(tag, "leaderArr: " + leaderArr);
				ArrayList<String> leaderSet = new ArrayList<String>();
				for (Object o : leaderArr) {
					// Only string entries are kept as community ids.
					if (o != null && o instanceof String) {
						String leaderId = (String) o;
						leaderSet.add(leaderId);
					}
				}
				DMDataCenter.setLeaderUser(leaderSet);
			}

			// frienduserArr
			JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
			if (friendUserArr != null) {
				Gdx.app.log(tag, "friendUserArr: " + friendUserArr);
				HashMap<String, User> friendUserMap = new HashMap<String, User>();
				for (Object o : friendUserArr) {
					if (o != null && o instanceof JSONObject) {
						User user = Utils.convertJSONObjectToUser((JSONObject) o);
						// Users without a doodleId are left out; for duplicate ids, the last one
						// wins.
						if (!Utils.isNull(user.getDoodleId())) {
							friendUserMap.put(user.getDoodleId(), user);
						}
					}
				}
				// The same map instance goes to both the setter and addNewFriUserArr.
				DMDataCenter.setFriendUserArr(friendUserMap);
				DMDataCenter.addNewFriUserArr(friendUserMap);
			}

			// friendUserInfoList
			JSONArray friendUserInfoArr = (JSONArray) obj
					.get("friendUserInfoList");
			if (friendUserInfoArr != null) {
				Gdx.app.log(tag, "friendUserInfoList: " + friendUserInfoArr);
				HashMap<String, UserInfo> friendUserInfoMap = new HashMap<String, UserInfo>();
				for (Object o : friendUserInfoArr) {
					if (o != null && o instanceof JSONObject) {
						UserInfo userInfo = Utils.convertJSONObjectToUserInfo((JSONObject) o);
						if (!Utils.isNull(userInfo.getDoodleId())) {
							friendUserInfoMap.put(userInfo.getDoodleId(),
									userInfo);
						}
					}
				}
				
				DMDataCenter.setFriendUserInfoMap(friendUserInfoMap);
				DMDataCenter.addNewFriUserInfoMap(friendUserInfoMap);
			}
			
			SocialScene socialScreen = DoodleHelper.getInstance()
					.getSocialScene();
			// Registration happens before the sign-up or login callback runs.
			SessionManager.setSessionUpdateRegister(socialScreen);
			if(DMDataCenter.isFirstLogin()){
				socialScreen.onSignUpSuccess();	
			}else{
				socialScreen.onLoginSuccess();
			}		 
			GamePreferences.setNeedSubmitData(); 
			SessionManager.setNeedSignUp(false);
			Scene scene = DoodleHelper.getInstance().getTinyDragon()
					.getCurrentScene();
			// Only a GameScene or FriendScene on screen gets setLeaveScene(23, -1); any other
			// scene is left as is.
			if (scene != null) {
				if (scene instanceof GameScene) {
					GameScene s = (GameScene) scene;
					s.setLeaveScene(23, -1);
				} else if (scene instanceof FriendScene) {
					FriendScene s = (FriendScene) scene;
					s.setLeaveScene(23, -1);
				}
			}
		} catch (Exception e) {
			// An exception stops all remaining steps, so later lists, callbacks and flags are
			// skipped.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
	}
}
