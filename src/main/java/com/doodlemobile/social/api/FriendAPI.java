/*
 * Sends one of four friend actions (request_send, request_accept, request_decline or
 * request_unfriend) for a target friendId, with the action fixed by the static factory used.
 * prepareRequest sends the session key, friendId and requestType under the api name Friend.
 * onSuccess branches on the requestType echoed in the reply. For request_send it posts handler
 * code 10019, records the id and refreshes whichever friend UI is current. For the other types it
 * needs a true result field, and only an accept then updates counters and the friends tab. onError
 * logs and posts handler code 10018.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.scene.friend.FriendScene;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FriendAPI extends ConnectAPI {
	/**
	 * 好友相关的网络连接处理类
	 */
	final static String tag = "FriendAPI";
	/**
	 * One of the four action strings, set only by the factories.
	 */
	private String requestType;
	/**
	 * Target user id. It is also the id recorded locally on success.
	 */
	private String friendId;

	private FriendAPI(String requestType) {
		super("FriendAPI");
		
		this.requestType = requestType;
	}

	private void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	/**
	 * Sending and accepting show progress. Declining and unfriending do not.
	 */
	public static FriendAPI sendFriendRequest(String friendId) {
		FriendAPI access = new FriendAPI("request_send");
		access.setFriendId(friendId);
		access.setShowingProgress(true);
		return access;
	}

	public static FriendAPI acceptFriendRequest(String friendId) {
		FriendAPI access = new FriendAPI("request_accept");
		access.setFriendId(friendId);
		access.setShowingProgress(true);
		return access;
	}

	public static FriendAPI declineFriendRequest(String friendId) {
		FriendAPI access = new FriendAPI("request_decline");
		access.setFriendId(friendId);
		access.setShowingProgress(false);
		return access;
	}

	public static FriendAPI unFriendRequest(String friendId) {
		FriendAPI access = new FriendAPI("request_unfriend");
		access.setFriendId(friendId);
		access.setShowingProgress(false);
		return access;
	}

	@Override
	public HttpPost prepareRequest() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("friendId", friendId);
			obj.put("requestType", requestType);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("api", "Friend"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(2)));
			Gdx.app.log(tag, "obj: " + obj.toString());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			// The branch follows the reply's requestType, compared ignoring case, not the field
			// stored on this instance. A missing value throws and is caught below.
			String requestType = (String) obj.get("requestType");
			if (requestType.equalsIgnoreCase("request_send")) {
				final MainActivity activity = (MainActivity) Gdx.app;
				activity.mHandler.sendEmptyMessage(10019);
				
				// A failure in recording or refreshing is printed here. The handler message has
				// already been sent by this point.
				try{
					DMDataCenter.addSendRequestId(friendId);
					Scene current_scene=DoodleHelper.getInstance().getTinyDragon().getCurrentScene();
					// The social scene rebuilds the add-friend dialog list, and the friend scene
					// switches its UI stage state. In other scenes only the id is recorded.
					if(current_scene instanceof SocialScene){
						((AddFriendDialog) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_ADD_FRIENDS)).buildAddFriendList();
					}else if(current_scene instanceof FriendScene){
						((FriendScene) current_scene).getUIStage().changeState(0, -1);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			} else {
				// The Boolean is unboxed, so a missing result throws into the outer catch. A false
				// result does nothing further.
				Boolean result = (Boolean) obj.get("result");
				if (result) {
					Gdx.app.log(tag, "send request successful;requestType:" + requestType);

					if (requestType.equalsIgnoreCase("request_accept")) {
						// An accept moves one request from the received count to the accepted
						// count and records the friend id.
						DMDataCenter.decrementRequestRecvCount();
						DMDataCenter.incrementRequestAcCount();
						DMDataCenter.addAcceptSucceedFriendId(friendId);

						//刷新之前需要判断之前是否访问过好友界面
						SocialScene scene=DoodleHelper.getInstance().getSocialScene();
						// The friends tab is refreshed only if the social scene exists and its
						// statically chosen tab is the friends stage. Otherwise the new counts
						// show up later.
						if(scene!=null && SocialScene.chooseTab==SocialScene.FRIENDS_STAGE){
							DoodleHelper.getInstance().getSocialScene().getFriendsGroup().buildFriends();//刷新好友列表

							DoodleHelper.getInstance().getSocialScene().getFriendsGroup().buildFriendsTabText();// 更新好友邀请领取状态
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
		// Gdx.app is cast to MainActivity to reach its handler, the same as on the send path.
		final MainActivity activity = (MainActivity) Gdx.app;
		activity.mHandler.sendEmptyMessage(10018);
	}
}
