/*
 * Binds the current session to a Facebook identity by posting a "BindWithFacebook" form request
 * and handling the reply. The two getDefaultRequest factories build an instance with or without a
 * SocialScene and turn the progress flag off. setOnsuccessListener can then attach a callback.
 * prepareRequest fills the inherited httppost with the api name, the JSON parameters encoded by
 * Utils.encodeBase64String, and clientversion "2". onSuccess decodes the reply, stores its "user"
 * as self in DMDataCenter, notifies the scene and clears the need-sign-up flag; exceptions are
 * printed and swallowed.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.SocialScene;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ConnectWithFacebook extends ConnectAPI {
	static final String tag = "ConnectWithFacebook";
	private String facebookId, userName;
	private SocialScene currScreen;
	public interface OnsuccessListener{
		public void DoOnsuccess();
	}
	
	/**
	 * Optional callback. onSuccess calls it after any parsed reply, whether or not that reply
	 * contained a user.
	 */
	OnsuccessListener l ;
	
	
	private ConnectWithFacebook(String facebookId, String userName,
			SocialScene screen) {
		super(tag);
		this.facebookId = facebookId;
		this.userName = userName;
		this.currScreen = screen;
	}
	
	/**
	 * Leaves currScreen null, so a successful bind does not call onSignUpSuccess on any scene.
	 */
	private ConnectWithFacebook(String facebookId, String userName) {
		super(tag);
		this.facebookId = facebookId;
		this.userName = userName;
	}
	
	public static ConnectWithFacebook getDefaultRequest(String facebookId, String userName,
			SocialScene screen) {
		ConnectWithFacebook api = new ConnectWithFacebook(facebookId, userName, screen);
		api.setShowingProgress(false);
		return api;
	}
	
	public static ConnectWithFacebook getDefaultRequest(String facebookId, String userName) {
		ConnectWithFacebook api = new ConnectWithFacebook(facebookId, userName);
		api.setShowingProgress(false);
		return api;
	}
	
	/**
	 * Returns this so the call can be chained onto getDefaultRequest.
	 */
	public ConnectWithFacebook setOnsuccessListener(OnsuccessListener listener){
		this.l = listener;
		return this;
	}
	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			// The session key is sent under doodleId, next to the Facebook name and id given to
			// the factory.
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("facebookName", userName);
			obj.put("facebookId", facebookId);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "BindWithFacebook"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));
			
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
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			JSONObject u = (JSONObject) obj.get("user");
			// A reply without a user object only logs an error, and self, the scene and the
			// sign-up flag stay unchanged.
			if (u != null) {
				DMDataCenter.setSelf(Utils.convertJSONObjectToUser(u));
				if (currScreen != null)
					currScreen.onSignUpSuccess();
				SessionManager.setNeedSignUp(false);
			} else {
				Gdx.app.error(tag, "sign up with facebook error");
			}
			if (l!=null) {
				l.DoOnsuccess();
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
