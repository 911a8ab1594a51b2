/*
 * Fetches the player's sent and received gifts, together with user data for the friends involved,
 * and redraws the social screen. getFetchGiftRequest builds the request with the progress and
 * error flags on. prepareRequest posts a "FetchGift" form whose encoded JSON holds only the
 * session key. onSuccess decodes the reply and passes sent gifts to addSendGiftArr and received
 * gifts to setRecvGiftArr. It merges user and user-info maps keyed by doodleId into DMDataCenter,
 * then rebuilds the friends or gift tab. Exceptions are printed and swallowed.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.module.Gift;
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

public class FetchGiftAPI extends ConnectAPI {
	static final String tag = "FetchGiftAPI----------";

	/**
	 * Calling this constructor directly skips the progress and error settings that
	 * getFetchGiftRequest applies.
	 */
	public FetchGiftAPI() {
		super("FetchMessageAPI");
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			// No paging keys are sent, unlike FetchFriendAPI, so each call asks for the gift lists
			// with the session key alone.
			obj.put("doodleId", DMDataCenter.getSessionKey());

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "FetchGift"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils
					.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));

			Gdx.app.log(tag, "obj: " + obj.toString());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	public static FetchGiftAPI getFetchGiftRequest() {
		FetchGiftAPI request = new FetchGiftAPI();
		request.setShowingProgress(true);
		request.setShowingError(true);
		return request;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			JSONArray giftSendArr = (JSONArray) obj.get("giftSendList");
			if (giftSendArr != null) {
				Gdx.app.log(tag, "SENDLIST--------------giftSendList: "+ giftSendArr);
				ArrayList<Gift> sendGiftList = new ArrayList<Gift>();
				// Entries that are not JSON objects are dropped. Each remaining one becomes a Gift
				// through Utils.convertJSONObjectToGift.
				for (Object o : giftSendArr) {
					if (o != null && o instanceof JSONObject) {
						Gift g = Utils.convertJSONObjectToGift((JSONObject) o);
						sendGiftList.add(g);
					}
				}
				Gdx.app.log(tag, "SENDLIST--------------sendGiftList: "+ sendGiftList.toString());
				DMDataCenter.addSendGiftArr(sendGiftList);
			}
			JSONArray giftRecvArr = (JSONArray) obj.get("giftRecvList");
			if (giftRecvArr != null) {
				Gdx.app.log(tag, "giftRecvList: " + giftRecvArr);
				ArrayList<Gift> recvGiftList = new ArrayList<Gift>();
				for (Object o : giftRecvArr) {
					if (o != null && o instanceof JSONObject) {
						Gift g = Utils.convertJSONObjectToGift((JSONObject) o);
						recvGiftList.add(g);
					}
				}
				DMDataCenter.setRecvGiftArr(recvGiftList);
			}
			
			JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
			if (friendUserArr != null) {
				Gdx.app.log(tag,
						"friendUserArr size: " + friendUserArr.size()
								+ "   friendUserArr: " + friendUserArr);

				// Same keying as in FetchFriendAPI: ids rejected by Utils.isNull are dropped, and
				// a repeated doodleId keeps only its last entry.
				HashMap<String, User> friendUserMap = new HashMap<String, User>();
				for (Object o : friendUserArr) {
					if (o != null && o instanceof JSONObject) {
						User user = Utils.convertJSONObjectToUser((JSONObject) o);
						if(!Utils.isNull(user.getDoodleId())){
							friendUserMap.put(user.getDoodleId(), user);
						}
					}
				}

				DMDataCenter.addNewFriUserArr(friendUserMap);
			}

			JSONArray friendUserInfoArr = (JSONArray) obj
					.get("friendUserInfoList");
			if (friendUserInfoArr != null) {
				Gdx.app.log(tag, "friendUserInfoList  size: "
						+ friendUserInfoArr.size() + " friendUserInfoList:"
						+ friendUserInfoArr);

				HashMap<String, UserInfo> friendUserInfoMap = new HashMap<String, UserInfo>();
				for (Object o : friendUserInfoArr) {
					if (o != null && o instanceof JSONObject) {
						UserInfo userInfo = Utils.convertJSONObjectToUserInfo((JSONObject) o);
						if(!Utils.isNull(userInfo.getDoodleId())){
							friendUserInfoMap.put(userInfo.getDoodleId(), userInfo);
						}
					}
				}
				DMDataCenter.addNewFriUserInfoMap(friendUserInfoMap);
			}
			// When the friends group is current, the friends tab is rebuilt. In any other group
			// the gift tab is rebuilt. In both cases this happens only if the social screen
			// exists.
			if(DMDataCenter.currentGroup == DMDataCenter.FRIENDS_GROUP){
				if(DMDataCenter.m_globalSocialScreen!=null)
					DMDataCenter.m_globalSocialScreen.buildFriendsTab();
			}else if(DMDataCenter.m_globalSocialScreen!=null){
				DMDataCenter.m_globalSocialScreen.buildGiftTab();
			}
			
		} catch (Exception e) {
			// A parse or cast failure ends the handler here, so later lists and the tab rebuild
			// are skipped.
			e.printStackTrace();
		}
  	}
	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
	}
}
