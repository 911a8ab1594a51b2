/*
 * Sends a sign-up request that links a Facebook id and user name to the current session key. On a
 * successful reply, it stores the returned profile, leaderboard ids and friend data in
 * DMDataCenter. Instances come only from getDefaultRequest, which turns off the progress
 * indicator. The ConnectAPI base then uses prepareRequest to fill the inherited httppost and
 * reports back through onSuccess or onError. The reply is a Base64-encoded JSON object, and
 * nothing is stored and the scene is not notified unless it carries a "user" object.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.module.UserInfo;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;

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

public class SignUpWithFacebook extends ConnectAPI {
	final static String tag = "SignUpWithFacebook";
	private SocialScene currScreen;
	
	private String facebookId;
	private String userName;
	
	private SignUpWithFacebook(String facebookId, String userName,
			SocialScene screen) {
		super("SignUpWithFacebook");
		this.facebookId = facebookId;
		this.userName = userName;
		this.currScreen = screen;
	}

	public static SignUpWithFacebook getDefaultRequest(String facebookId, String userName, SocialScene screen) {
		SignUpWithFacebook api = new SignUpWithFacebook(facebookId, userName, screen);
		api.setShowingProgress(false);
        return api;
    }

	
	/**
	 * Packs the session key (sent under "doodleId"), userName and facebookId into JSON, then
	 * Base64-encodes it as the "param" form field next to the api name and a fixed client version
	 * of 2. If any step throws, the trace is printed and httppost is still returned without the
	 * new entity.
	 */
	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("userName", userName);
			obj.put("facebookId", facebookId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", tag));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(2)));
			// the session key is left out of the log
			Gdx.app.log(tag, "obj: userName=" + userName + ", facebookId=" + facebookId);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			// The response data is Base64 text that decodes to JSON; a decode, parse or cast
			// failure jumps to the catch below and nothing further is stored.
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: "+obj.toJSONString());
			

			//self Info
			JSONObject u = (JSONObject) obj.get("user");
			// A missing "user" object counts as failure: only an error is logged, and the stored
			// data and the sign-up flag stay as they were.
			if (u != null) {
				User self = Utils.convertJSONObjectToUser(u);
				DMDataCenter.setSelf(self);

				// save leaderboard
				JSONArray leaderArr = (JSONArray) obj.get("community_list");
				// Each list is optional: an absent key skips its setter, so the value already in
				// DMDataCenter is kept. Non-string entries are dropped.
				if (leaderArr != null) {
					Gdx.app.log(tag, "leaderArr: " + leaderArr);
					ArrayList<String> leaderSet = new ArrayList<String>();
					for (Object o : leaderArr) {
						if (o != null && o instanceof String) {
							String leaderId = (String) o;
							leaderSet.add(leaderId);
						}
					}
					DMDataCenter.setLeaderUser(leaderSet);
				}
				
				// save friends
				JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
				if (friendUserArr != null) {
					Gdx.app.log(tag, "friendUserArr: " + friendUserArr);
					HashMap<String, User> friendUserMap = new HashMap<String, User>();
					// Friends are keyed by doodleId; entries whose id Utils.isNull rejects are
					// skipped, and a repeated id keeps the later entry. The info list below
					// follows the same rule.
					for (Object o : friendUserArr) {
						if (o != null && o instanceof JSONObject) {
							User user = Utils.convertJSONObjectToUser((JSONObject) o);
							if (!Utils.isNull(user.getDoodleId())) {
                                friendUserMap.put(user.getDoodleId(), user);
                            }
						}
					}
					DMDataCenter.setFriendUserArr(friendUserMap);
				}

				JSONArray friendUserInfoArr = (JSONArray) obj.get("friendUserInfoList");
				if (friendUserInfoArr != null) {
					Gdx.app.log(tag, "friendUserInfoList: " + friendUserInfoArr);
					HashMap<String, UserInfo> friendUserInfoMap = new HashMap<String, UserInfo>();
					for (Object o : friendUserInfoArr) {
						if (o != null && o instanceof JSONObject) {
							UserInfo userInfo = Utils.convertJSONObjectToUserInfo((JSONObject) o);
							if (!Utils.isNull(userInfo.getDoodleId()))
                                friendUserInfoMap.put(userInfo.getDoodleId(), userInfo);
						}
					}
					DMDataCenter.setFriendUserInfoMap(friendUserInfoMap);
				}

				// Runs only after every list is stored, so the scene sees the new data; an
				// exception earlier skips both this callback and the flag reset.
				currScreen.onSignUpSuccess();
				SessionManager.setNeedSignUp(false);
			} else {
				Gdx.app.error(tag, "sign up with facebook error");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
	}

}
