/*
 * Searches users by a name term for the add-friend dialog. The private constructor leaves
 * getDefaultRequest as the only way to build the request; it stores the term and the dialog that
 * will show the results. prepareRequest sends the session key, the term and two key-element fields
 * under the api name getUserByName. onSuccess builds a user list and a doodleId-to-UserInfo map
 * from the reply. It stores the map straight away. It then posts a runnable to the libGDX render
 * thread that stores the sorted user list and rebuilds the dialog's list, so the info map is
 * already set when the dialog reads both.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.dialog.AddFriendDialog;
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

public class FetchUserByNameAPI extends ConnectAPI {

	final static String tag = "FetchUserByNameAPI";
	/**
	 * Search term sent as userName.
	 */
	private String userName;
	private String hashKeyElement;
	private String rangeKeyElement;
	/**
	 * May be null. The results are then only stored and no dialog is rebuilt.
	 */
	private AddFriendDialog dialog;

	private FetchUserByNameAPI(String userName) {
		super("FetchUserByNameAPI");
		this.userName = userName;
	}
	
	private void setAddFriendDialog(AddFriendDialog dialog){
		this.dialog = dialog;
	}
	
	/**
	 * userName 根据条件搜索好友
	 * 
	 * @param userName 搜索内容
	 * @param dialog   搜索结果显示的对话框
	 * @return
	 */
	public static FetchUserByNameAPI getDefaultRequest(String userName, AddFriendDialog dialog) {
		FetchUserByNameAPI access = new FetchUserByNameAPI(userName);
		access.setAddFriendDialog(dialog);
		return access;
	}

	@Override
	public HttpPost prepareRequest() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			obj.put("userName", userName);// 搜索条件
			obj.put("hashKeyElement", hashKeyElement);
			obj.put("rangeKeyElement", rangeKeyElement);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("api", "getUserByName"));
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
			JSONArray userArr = (JSONArray) obj.get("userList");
			// This list is created even when userList is absent, so an empty result is still
			// sorted, stored and shown.
			final ArrayList<User> resultArr = new ArrayList<User>();
			if (null != userArr) {
				Gdx.app.log(tag, "userArr: " + userArr.toJSONString());
				for (Object uObj : userArr) {
					// Null and non-object entries are skipped.
					if (null != uObj && uObj instanceof JSONObject) {
						User u = Utils.convertJSONObjectToUser((JSONObject) uObj);
						resultArr.add(u);
					}
				}
			}
			
			JSONArray userInfoArr = (JSONArray) obj.get("userInfoList");
			if (null != userInfoArr) {
				Gdx.app.log(tag, "userInfoArr: " + userInfoArr.toJSONString());
				HashMap<String, UserInfo> userInfoMap = new HashMap<String, UserInfo>();
				for (Object uObj : userInfoArr) {
					if (null != uObj && uObj instanceof JSONObject) {
						UserInfo user = Utils.convertJSONObjectToUserInfo((JSONObject) uObj);
						// Infos without a doodleId are dropped. For duplicate ids, the later entry
						// replaces the earlier one.
						if (!Utils.isNull(user.getDoodleId()))
							userInfoMap.put(user.getDoodleId(), user);
					}
				}
				// Called only when userInfoList is present. An empty array passes an empty map.
				DMDataCenter.setFriendInfoSearchMap(userInfoMap);
			}

			// Utils.sortFacebookFriendToFirst reorders the results before display.
			final ArrayList<User> sortedFriendArr = Utils.sortFacebookFriendToFirst(resultArr);
			Gdx.app.log(tag, sortedFriendArr.toString());
			// Storing the list and rebuilding the dialog are deferred to the libGDX render thread.
			// The locals are final so that the anonymous Runnable can capture them.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					DMDataCenter.setFriendSearchArr(sortedFriendArr);
					if (dialog != null) { // 搜索好友
						Gdx.app.log(tag, "buildAddFriendList");
						dialog.buildAddFriendList();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Response response) {
		Gdx.app.error(tag, "server error");
	}

}
