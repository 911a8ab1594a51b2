/*
 * Builds and handles one gift-related server call. A static factory picks the request type (send,
 * accept, send back or delete) and fills the fields that type uses. prepareRequest then packs them
 * with the session key into a Base64-encoded JSON parameter on the inherited HttpPost. onSuccess
 * decodes the reply. On a true result it posts a type-specific code to the activity handler and
 * queues a Runnable that records the friend in DMDataCenter and rebuilds the visible social list.
 * A false result, a parse failure or onError each post code 10018 instead.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.ProfileGroup;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.TaskManager;
import com.zentelio.dragon.data.Var;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GiftAPI extends ConnectAPI {
	static final String tag = "GiftAPI";

	/**
	 * Fields a factory does not set stay null and are still put into the JSON object, which
	 * serializes them as null.
	 */
	private String friendId;
	private String requestType;
	private String giftType;
	/**
	 * Set by the delete, accept and send-back factories; on a successful delete it is joined with
	 * friendId to key the closed gift.
	 */
	private Long timestamp;
	/**
	 * Set only by acceptGiftRequest; onSuccess rebuilds it after an accept when it is not null.
	 */
	private ProfileGroup profileGroup;

	/**
	 * requestType must match one of the four strings onSuccess compares against, ignoring case.
	 * With any other value a true result posts nothing and changes nothing.
	 */
	public GiftAPI(String friendId, String requestType) {
		super(tag);
		this.friendId = friendId;
		this.requestType = requestType;
	}

	private void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	private void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	private void setProfileGroup(ProfileGroup pg){
		profileGroup = pg;
	}

	public static GiftAPI deleteGiftRequest(String friendId, Long timestamp) {
		GiftAPI request = new GiftAPI(friendId, "delete_gift");
		request.setTimestamp(timestamp);
		request.setShowingProgress(true);
		return request;
	}

	public static GiftAPI sendGiftRequest(String friendId, String giftType) {
		GiftAPI request = new GiftAPI(friendId, "send_gift");
		request.setGiftType(giftType);
		request.setShowingProgress(true);
		return request;
	}

	public static GiftAPI acceptGiftRequest(String friendId, Long timestamp, ProfileGroup pg) {
		GiftAPI request = new GiftAPI(friendId, "accept_gift");
		request.setTimestamp(timestamp);
		request.setShowingProgress(true);
		request.setProfileGroup(pg);
		return request;
	}

	/**
	 * The only factory that sets both giftType and timestamp.
	 */
	public static GiftAPI sendBackGiftRequest(String friendId, String giftType,
			Long timestamp) {
		GiftAPI request = new GiftAPI(friendId, "sendBack_gift");
		request.setGiftType(giftType);
		request.setTimestamp(timestamp);
		request.setShowingProgress(true);
		return request;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			// The session key is sent under the name doodleId.
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("friendId", friendId);
			obj.put("requestType", requestType);
			obj.put("giftType", giftType);
			obj.put("timestamp", timestamp);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "Gift"));
			// The whole JSON object travels Base64-encoded in the single form field param, next to
			// the api name and the fixed client version 2.
			nameValuePairs.add(new BasicNameValuePair("param", Utils
					.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));
			Gdx.app.log(tag, "requestType: " + requestType);
			// On any exception while building, the trace is printed and the post is returned as it
			// stands.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			// Reply data is Base64-decoded before JSON parsing. A missing or non-Boolean result
			// throws when unboxed, and the outer catch then reports failure with 10018.
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			if ((Boolean) obj.get("result")) {
				Gdx.app.log(tag, "send request successful");
				if (requestType.equalsIgnoreCase("send_gift")) {
					((MainActivity) Gdx.app).mHandler
							.sendEmptyMessage(10011);
					// postRunnable runs the data and UI updates on the libGDX render thread, not
					// on the thread that called onSuccess.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								DMDataCenter
										.addSendGiftFriendId(GiftAPI.this.friendId);
								SocialScene social_scene = DoodleHelper
										.getInstance().getSocialScene();
								if (social_scene != null) {
									// Rebuilds the tab being shown: the gift list when chooseTab
									// is GIFT_STAGE, otherwise the friends list.
									if (SocialScene.chooseTab == SocialScene.GIFT_STAGE) {
										DoodleHelper.getInstance()
												.getSocialScene()
												.getGiftGroup().buildGift();
									} else {
										DoodleHelper.getInstance()
												.getSocialScene()
												.getFriendsGroup()
												.buildFriends();
									}
								}
								// Sits outside the scene null check, so the task update runs even
								// when no social scene exists.
								TaskManager.getInstance().update(19, null, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (requestType.equalsIgnoreCase("accept_gift")) {
					((MainActivity) Gdx.app).mHandler
							.sendEmptyMessage(10013);
					Gdx.app.log(tag, "accept_gift");
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								DMDataCenter
										.addCollectGiftFriendId(GiftAPI.this.friendId);
								// These steps share one try block, so an exception in the rebuild
								// skips the diamond grant and profile rebuild below it.
								DoodleHelper.getInstance().getSocialScene()
										.getGiftGroup().buildGift();
								// A successful accept adds one X_DIAMOND through ItemManager.
								ItemManager.getInstance().add(Var.X_DIAMOND, 1L);
								if(profileGroup != null){
									profileGroup.buildProfile();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (requestType.equalsIgnoreCase("sendBack_gift")) {
					((MainActivity) Gdx.app).mHandler
							.sendEmptyMessage(10011);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								DMDataCenter
										.addSendBackGiftFriendId(GiftAPI.this.friendId);
								DoodleHelper.getInstance().getSocialScene()
										.getGiftGroup().buildGift();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else if (requestType.equalsIgnoreCase("delete_gift")) {
					((MainActivity) Gdx.app).mHandler
							.sendEmptyMessage(10023);
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							try {
								// The closed gift is keyed as friendId + "#" + timestamp; for
								// example, friend "abc" with timestamp 1500 gives "abc#1500".
								DMDataCenter
										.addCloseFangGiftFriendAndTimeStampId(GiftAPI.this.friendId + "#"
												+ String.valueOf(GiftAPI.this.timestamp));
								// The gift list is rebuilt only when the gift tab is chosen; on
								// other tabs only the data-center record changes.
								if (SocialScene.chooseTab == SocialScene.GIFT_STAGE) {
									DoodleHelper.getInstance().getSocialScene()
											.getGiftGroup().buildGift();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				((MainActivity) Gdx.app).mHandler
						.sendEmptyMessage(10018);
			}
		} catch (Exception e) {
			// Any exception, including a null or non-Boolean result, posts the same code as a
			// false result.
			e.printStackTrace();
			((MainActivity) Gdx.app).mHandler
					.sendEmptyMessage(10018);
		}
	}

	@Override
	public void onError(Response response) {
		// A transport-level error is logged and reported with the same failure code as a rejected
		// request.
		Gdx.app.error(tag, "server error");
		((MainActivity) Gdx.app).mHandler
				.sendEmptyMessage(10018);
	}

}
