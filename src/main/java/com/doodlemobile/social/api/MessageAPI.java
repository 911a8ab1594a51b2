/*
 * Builds and handles one message call to the server for sending, deleting or blocking messages
 * with a friend. Each static factory fixes the request type and turns the progress display off.
 * prepareRequest sends the session key, friendId, request type and content as a Base64 JSON form
 * field named param, with api set to Message. In onSuccess only a true result for send_message
 * posts a handler code (10012). A true result for delete or block posts nothing, while a false
 * result or onError posts 10018.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MessageAPI extends ConnectAPI {
	static final String tag = "MessageAPI";

	private String friendId;
	private String requestType;
	/**
	 * Set only by sendMessageRequest; delete and block requests send it as null.
	 */
	private String content;

	public MessageAPI(String friendId, String requestType) {
		super(tag);
		this.friendId = friendId;
		this.requestType = requestType;
	}

	private void setContent(String content) {
		this.content = content;
	}

	public static MessageAPI sendMessageRequest(String friendId, String content) {
		MessageAPI request = new MessageAPI(friendId, "send_message");
		request.setContent(content);
		// Progress display is off for all three message factories, unlike the gift requests.
		request.setShowingProgress(false);
		return request;
	}

	public static MessageAPI deleteMessageRequest(String friendId) {
		MessageAPI request = new MessageAPI(friendId, "delete_message");
		request.setShowingProgress(false);
		return request;
	}

	public static MessageAPI blockMessageRequest(String friendId) {
		MessageAPI request = new MessageAPI(friendId, "block_message");
		request.setShowingProgress(false);
		return request;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("friendId", friendId);
			obj.put("requestType", requestType);
			obj.put("content", content);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "Message"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils
					.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));
			Gdx.app.log(tag, "requestType: " + requestType);
			// If building the entity throws, the trace is printed and the post is returned without
			// the new entity.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			// A null or missing result throws when unboxed. The catch below only prints the trace
			// and, unlike a false result, posts no failure code.
			if ((Boolean) obj.get("result")) {
				if (requestType.equalsIgnoreCase("send_message")) {
					((MainActivity) Gdx.app).mHandler
							.sendEmptyMessage(10012);
				}
			} else {
				((MainActivity) Gdx.app).mHandler
						.sendEmptyMessage(10018);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the failure code without logging, unlike the other request classes.
	 */
	@Override
	public void onError(Response response) {
		((MainActivity) Gdx.app).mHandler
				.sendEmptyMessage(10018);
	}

}
