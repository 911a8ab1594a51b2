/*
 * Sends the chosen icon index for the session user and, when the server confirms, notifies the
 * activity's handler. getDefaultRequest keeps the base defaults, so progress messages are sent but
 * error messages are not. onSuccess runs on the render thread after ConnectAPI.execute has
 * finished the request.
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

public class ChangeIconAPI extends ConnectAPI{
	static final String tag = "ChangeIconAPI";
	
	private int iconIndex;

	private ChangeIconAPI(int iconIndex) {
		super(tag);
		this.iconIndex = iconIndex;
	}
	
	public static ChangeIconAPI getDefaultRequest(int iconIndex) {
		return new ChangeIconAPI(iconIndex);
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			// The index travels as a string, so 3 becomes "3".
			obj.put("iconIndex", String.valueOf(iconIndex));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("api", "ChangeIcon"));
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
			// An unparsable body makes JSONValue.parse return null, and the exception raised on
			// the next line is caught and printed.
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			Boolean res = (Boolean) obj.get("success");
			// A missing or false success value does nothing, not even a log entry.
			if (res != null && res) {
				Gdx.app.log(tag, "changeIcon success");
				((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10014);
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
