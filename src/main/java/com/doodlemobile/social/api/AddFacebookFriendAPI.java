/*
 * Builds and sends an addFacebookFriend request for the session user and only logs the reply.
 * getDefaultRequest creates the instance with the progress message turned off. The base class
 * execute then has Client call prepareRequest on a worker thread, and onSuccess or onError runs
 * afterwards on the render thread.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

public class AddFacebookFriendAPI extends ConnectAPI{
	/**
	 * Also passed to the base constructor as the API name, so Client's timing log shows this
	 * value.
	 */
	static final String tag = "AddFacebookFriendAPI";
	
	private String facebookId;
	private String friendFacebookId;

	private AddFacebookFriendAPI(String facebookId, String friendFacebookId) {
		super(tag);
		this.facebookId = facebookId;
		this.friendFacebookId = friendFacebookId;
	}
	
	/**
	 * The second argument is stored as friendFacebookId and sent unchanged under the friendIdList
	 * key.
	 */
	public static AddFacebookFriendAPI getDefaultRequest(String facebookId, String friendIdList) {
		AddFacebookFriendAPI mRequest = new AddFacebookFriendAPI(facebookId, friendIdList);
		mRequest.setShowingProgress(false);
		return mRequest;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("facebookId", facebookId);
			obj.put("friendIdList", friendFacebookId);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("api", "addFacebookFriend"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(CLIENTVERSION)));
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
			Gdx.app.log(tag, "addFacebookFriend success");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
	}
}
