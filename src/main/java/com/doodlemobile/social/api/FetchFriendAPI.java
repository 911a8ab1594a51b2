/*
 * Fetches pages of friend requests from the server, merges them into DMDataCenter and then redraws
 * whichever social tab is showing. getFriendRequest is the way to build an instance and turns on
 * the progress and error flags. The request carries the session key, a fetchtype and two paging
 * positions (ac and recv). The fetchtype echoed in the reply selects a branch in onSuccess.
 * "REQUEST_AC_and_FACEBOOK_ADD" saves the next ac position and merges friends, users and user
 * infos. "REQUEST_RECV" saves the next recv position, merges received friends, optionally counts
 * and sent gifts, and the same user and user-info maps. After storing, a UI refresh chosen by
 * fetchtype and DMDataCenter.currentGroup runs.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.GiftGroup;
import com.doodlemobile.social.MessageGroup;
import com.doodlemobile.social.module.Friend;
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

//WARN: this class must be instantiated using getFriendRequest method
public class FetchFriendAPI extends ConnectAPI {
	static final String tag = "FetchFriendAPI----------";

	/**
	 * Sent as fetchtype. The reply carries its own fetchtype, and that value, not this field,
	 * picks the branch in onSuccess.
	 */
	private String fetchtype;
	/**
	 * Paging position for the ac list, sent as aclastkey and aclastrangekey. The reply returns the
	 * next position as requestaclastkey and requestaclastrangekey, which onSuccess saves in
	 * DMDataCenter.
	 */
	private String acLastKey;
	private String acLastRangeKey;
	/**
	 * Paging position for the received list, sent as recvlastkey and recvlastrangekey. The next
	 * pair comes back as requestrecvlastkey and requestrecvlastrangekey.
	 */
	private String recvLastKey;
	private String recvLastRangeKey;
	/**
	 * Sent to the server. In the REQUEST_RECV branch it is the reply's own bincludeacfriendandgift
	 * field that decides whether counts and sent gifts are read.
	 */
	private boolean bincludeAcFriendAndGift = false;

	/**
	 * Private, so instances come from getFriendRequest, which also sets the progress and error
	 * flags.
	 */
	private FetchFriendAPI(String fetchtype_, String acLastKey_,
			String acLastRangeKey_, String recvLastKey_,
			String recvLastRangeKey_, boolean bincludeacfriendandgift) {
		super("FetchFriendAPI");
		fetchtype = fetchtype_;
		acLastKey = acLastKey_;
		acLastRangeKey = acLastRangeKey_;
		recvLastKey = recvLastKey_;
		recvLastRangeKey = recvLastRangeKey_;
		bincludeAcFriendAndGift = bincludeacfriendandgift;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("bincludeacfriendandgift", bincludeAcFriendAndGift);
			obj.put("fetchtype", fetchtype);
			obj.put("aclastkey", acLastKey);
			obj.put("aclastrangekey", acLastRangeKey);
			obj.put("recvlastkey", recvLastKey);
			obj.put("recvlastrangekey", recvLastRangeKey);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "FetchFriend"));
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

	public static FetchFriendAPI getFriendRequest(String fetchtype,
			String acLastKey, String acLastRangeKey, String recvLastKey,
			String recvLastRangeKey, boolean bincludeacfriendandgift) {
		FetchFriendAPI request = new FetchFriendAPI(fetchtype, acLastKey,
				acLastRangeKey, recvLastKey, recvLastRangeKey,
				bincludeacfriendandgift);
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
			String fetchtype = (String) obj.get("fetchtype");
			// Matched ignoring case, so "request_recv" also selects the second branch. Any other
			// value stores nothing and triggers no refresh.
			if (fetchtype.equalsIgnoreCase("REQUEST_AC_and_FACEBOOK_ADD")) {
				String requestaclastkey = (String) obj.get("requestaclastkey");
				String requestaclastrangekey = (String) obj
						.get("requestaclastrangekey");
				DMDataCenter.setrequestAcLastKeyStr(requestaclastkey);
				DMDataCenter.setrequestAcLastRangeKeyStr(requestaclastrangekey);
				
				JSONArray friendArr = (JSONArray) obj.get("acFriendList");
				if (friendArr != null) {
					Gdx.app.log(
							tag,
							"friendArr size: " + friendArr.size()
									+ "   friendArr: " + friendArr);

					ArrayList<Friend> friendList = new ArrayList<Friend>();
					// Entries that are not JSON objects are skipped. The converted friends reach
					// addFriendArr as one batch.
					for (Object o : friendArr) {
						if (o != null && o instanceof JSONObject) {
							Friend f = Utils.convertJSONObjectToFriend((JSONObject) o);
							friendList.add(f);
						}
					}

					DMDataCenter.addFriendArr(friendList);
				}

				JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
				if (friendUserArr != null) {
					Gdx.app.log(tag, "-----friendUserArr size: "
							+ friendUserArr.size() + "   friendUserArr: "
							+ friendUserArr);

					// Keyed by doodleId. Users whose id Utils.isNull rejects are left out. If two
					// entries share an id, say both "a", the later one replaces the earlier before
					// the map reaches addNewFriUserArr.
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
			} else if (fetchtype.equalsIgnoreCase("REQUEST_RECV")) {
				String requestrecvlastkey = (String) obj.get("requestrecvlastkey");
				String requestrecvlastrangekey = (String) obj.get("requestrecvlastrangekey");
				DMDataCenter.setrequestRecvLastKeyStr(requestrecvlastkey);
				DMDataCenter.setrequestRecvLastRangeKeyStr(requestrecvlastrangekey);
				Gdx.app.log("requestrecvlastkey----------------REQUEST_RECV", "  "+ requestrecvlastkey);
				Gdx.app.log("requestrecvlastrangekey----------------REQUEST_RECV","  "+ requestrecvlastrangekey);

				JSONArray recvFriendArr = (JSONArray) obj.get("recvFriendList");
				if (recvFriendArr != null) {
					Gdx.app.log(tag, "onSuccess------recvFriendArr size: "
							+ recvFriendArr.size() + "   recvFriendArr: "
							+ recvFriendArr);
					ArrayList<Friend> friendList = new ArrayList<Friend>();
					for (Object o : recvFriendArr) {
						if (o != null && o instanceof JSONObject) {
							Friend f = Utils.convertJSONObjectToFriend((JSONObject) o);
							friendList.add(f);
						}
					}
					// Received friends are added to both the received list and the general friend
					// list.
					DMDataCenter.addFriendRecvArr(friendList);
					DMDataCenter.addFriendArr(friendList);
				} else {
					Gdx.app.log(tag, "onSucceed------recvFriendArr == null ");
				}
				Boolean bincludeacfriendandgift = (Boolean) obj.get("bincludeacfriendandgift");
				if(bincludeacfriendandgift){
					// json-simple parses whole numbers as Long, which is why these fields are cast
					// to Long.
					Long requestrecvCount = (Long) obj.get("recvCount");
					DMDataCenter.setRequestRecvCount(requestrecvCount);
					Long requestAcCount = (Long) obj.get("acCount");
					DMDataCenter.setRequestAcCount(requestAcCount);
					
					JSONArray giftSendArr = (JSONArray) obj.get("giftSendList");
					if (giftSendArr != null) {
						Gdx.app.log(tag, "SENDLIST--------------giftSendList: "+ giftSendArr);
						ArrayList<Gift> sendGiftList = new ArrayList<Gift>();
						for (Object o : giftSendArr) {
							if (o != null && o instanceof JSONObject) {
								Gift g = Utils.convertJSONObjectToGift((JSONObject) o);
								sendGiftList.add(g);
							}
						}
						Gdx.app.log(tag, "SENDLIST--------------sendGiftList: "+ sendGiftList.toString());

						DMDataCenter.addSendGiftArr(sendGiftList);
					}
				}

				JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
				if (friendUserArr != null) {
					Gdx.app.log(tag, "onSuccess------friendUserArr size: "
							+ friendUserArr.size() + "   friendUserArr: "
							+ friendUserArr);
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
				} else {
					Gdx.app.log(tag, "onSucceed------friendUserArr == null ");
				}

				JSONArray friendUserInfoArr = (JSONArray) obj.get("friendUserInfoList");
				if (friendUserInfoArr != null) {
					Gdx.app.log(tag, "friendUserInfoList  size: "
							+ friendUserInfoArr.size() + " friendUserInfoList:"
							+ friendUserInfoArr);

					HashMap<String, UserInfo> friendUserInfoMap = new HashMap<String, UserInfo>();
					for (Object o : friendUserInfoArr) {
						if (o != null && o instanceof JSONObject) {
							UserInfo userInfo = Utils.convertJSONObjectToUserInfo((JSONObject) o);
							if(!Utils.isNull(userInfo.getDoodleId())){
								friendUserInfoMap.put(userInfo.getDoodleId(),
										userInfo);
							}
						}
					}
					DMDataCenter.addNewFriUserInfoMap(friendUserInfoMap);
				} else {
					Gdx.app.log(tag, "onSucceed------friendUserInfoArr == null ");
				}
			}
			// The refresh runs only after every list has been stored, so the rebuilt tabs read the
			// merged data.
			if(fetchtype.equalsIgnoreCase("REQUEST_AC_and_FACEBOOK_ADD")){
				// In the ac branch, currentGroup picks the friends tab or the leaderboard friends
				// tab. The message and gift groups are rebuilt whichever group is current.
				if(DMDataCenter.currentGroup == DMDataCenter.FRIENDS_GROUP){
					if(DMDataCenter.m_globalSocialScreen!=null)
						DMDataCenter.m_globalSocialScreen.buildFriendsTab();
				}else if(DMDataCenter.currentGroup == DMDataCenter.LEADER_GROUP){
					if(DMDataCenter.m_globalLeaderBoardGroup!=null)
						DMDataCenter.m_globalLeaderBoardGroup.buildLeaderBoardFriendsTab();
				}
				MessageGroup.currInstance.buildMessage();
				GiftGroup.currInstance.buildGift();
			}else if(fetchtype.equalsIgnoreCase("REQUEST_RECV")){
				// In the recv branch nothing is rebuilt unless the social screen exists, and then
				// only the friends or profile tab is redrawn.
				if(DMDataCenter.m_globalSocialScreen!=null){
					if(DMDataCenter.currentGroup == DMDataCenter.FRIENDS_GROUP){
						DMDataCenter.m_globalSocialScreen.buildFriendsTab();
					}else if(DMDataCenter.currentGroup == DMDataCenter.PROFILE_GROUP){
						DMDataCenter.m_globalSocialScreen.buildProfileTab();
					}
				}
			}
			if(DMDataCenter.m_globalFriendsGroup!=null){
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Response response) {
		// Only logs. No DMDataCenter state or UI is changed on a server error.
		Gdx.app.error(tag, "server error");
	}
}
