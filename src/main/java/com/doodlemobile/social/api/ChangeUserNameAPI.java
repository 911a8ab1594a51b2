/*
 * Renames the session user on the server and mirrors the new name locally once the server
 * confirms. getDefaultRequest turns on error messages, so a failed request also makes
 * ConnectAPI.execute send the network or error code to the activity's handler. On success, which
 * runs on the render thread, the cached self user and the stored name are updated before the
 * optional dialog and profile group are refreshed.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.ProfileGroup;
import com.doodlemobile.social.dialog.ChangeNameDialog;
import com.doodlemobile.social.module.User;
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

public class ChangeUserNameAPI extends ConnectAPI{
	/**
	 * Differs from the class name; this is what Client's timing log shows as the API name.
	 */
	static final String tag = "ChangeNameDialogAPI";
	
	private String newName;
	private ProfileGroup group;
	private ChangeNameDialog dialog;

	private ChangeUserNameAPI(String newName, ProfileGroup group, ChangeNameDialog dialog) {
		super(tag);
		this.newName = newName;
		this.group = group;
		this.dialog = dialog;
	}
	
	public static ChangeUserNameAPI getDefaultRequest(String newName, ProfileGroup group, ChangeNameDialog dialog) {
		ChangeUserNameAPI mChangeNameDialogRequest = new ChangeUserNameAPI(newName, group, dialog);
		mChangeNameDialogRequest.setShowingError(true);
		return mChangeNameDialogRequest;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("userName", newName);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("api", "ChangeId"));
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
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			// success must be a Boolean true; a missing key or false takes the else branch and
			// leaves local data untouched.
			Boolean res = (Boolean) obj.get("success");
			if (res != null && res) {
				Gdx.app.log(tag, "changeUserName success");
				// The renamed user is written back with setSelf, and changeUserName also receives
				// the user's doodleId along with the new name.
				User u = DMDataCenter.getSelf();
				u.setUserName(newName);
				DMDataCenter.setSelf(u);
				DMDataCenter.changeUserName(u.getDoodleId(), newName);
				// dialog and group may each be null; the request then only updates data and posts
				// the handler message.
				if (dialog != null)
					dialog.dismiss();
				if (group != null)
					group.buildProfile();
				((MainActivity)Gdx.app).mHandler.sendEmptyMessage(10010);
			} else {
				Gdx.app.error(tag, "change username error");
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
