/*
 * Asks the server for the current session's message data and loads the reply into DMDataCenter.
 * prepareRequest fills the inherited httppost with three form fields: api, param (base64 JSON
 * carrying the session key under doodleId) and clientversion. onSuccess decodes the base64 reply
 * to a JSON object and reads four optional arrays one after another: sent messages, received
 * messages, friend users and friend user infos. Each array that is present is converted and handed
 * to its own DMDataCenter call, and an absent array causes no call. Once all four have been
 * handled, the social screen's message tab is rebuilt if a global screen exists.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.module.Message;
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

public class FetchMessageAPI extends ConnectAPI {

	/**
	 * Log tag used by every log line in this class.
	 */
	final static String tag = "FetchMessageAPI----------";

	public FetchMessageAPI() {
		super("FetchMessageAPI");
	}

	 
	/**
	 * Any exception while building the entity is printed and swallowed, and the same httppost is
	 * still returned, so the caller gets it without the new entity in that case.
	 */
	@Override
	public HttpPost prepareRequest() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("doodleId", DMDataCenter.getSessionKey());
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("api", "FetchMessage"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));//将明文转换成base64编码形式的字符串,防止文本中的特殊字符否影响到请求参数
			// The version goes out as the string "2".
			nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(2)));
			Gdx.app.log(tag, "obj: " + obj.toString());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}
	/**
	 * Factory that turns on both the progress and the error display before the request is handed
	 * back.
	 */
	public static FetchMessageAPI getFetchMessageRequest() {
		FetchMessageAPI fapi = new FetchMessageAPI();
		fapi.setShowingProgress(true);
		fapi.setShowingError(true);
		return fapi;
	}
	@Override
	public void onSuccess(Response response) {
		try {
			// The response data is base64 text of a JSON object. A reply that parses to something
			// other than an object fails the cast, and one that fails to parse makes the log call
			// below throw. Both cases end in the catch at the bottom.
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			//处理发信件列表
			JSONArray messageSendArr = (JSONArray) obj.get("messageSendList");
			if (null != messageSendArr) {
				Gdx.app.log(tag, "messageSendList: " + messageSendArr);
				ArrayList<Message> sendMessageList = new ArrayList<Message>();
				for (Object mObj : messageSendArr) {
					// Null entries and entries that are not JSON objects are skipped, so the list
					// can be shorter than the array.
					if (null != mObj && mObj instanceof JSONObject) {
						Message m = Utils.convertJSONObjectToMessage((JSONObject) mObj);
						sendMessageList.add(m);
					}
				}
				// An empty array still reaches the setter, as an empty list.
				DMDataCenter.setSendMessageArr(sendMessageList);
			}
			//处理收信列表
			JSONArray messageRecvArr = (JSONArray) obj.get("messageRecvList");
			if (null != messageRecvArr) {
				Gdx.app.log(tag, "messageRecvList: " + messageRecvArr);
				ArrayList<Message> recvMessageList = new ArrayList<Message>();
				for (Object mObj : messageRecvArr) {
					if (null != mObj && mObj instanceof JSONObject) {
						Message m = Utils.convertJSONObjectToMessage((JSONObject) mObj);
						recvMessageList.add(m);
					}
				}
				DMDataCenter.setRecvMessageArr(recvMessageList);
			}
			//获得好友列表user
			JSONArray friendUserArr = (JSONArray) obj.get("friendUserList");
			
			if(null!=friendUserArr){
				Gdx.app.log(tag, "friendUserArr size: "+friendUserArr.size()+ "   friendUserArr: "+friendUserArr);
				HashMap<String,User> friendUserMap = new HashMap<String, User>();
				for (Object uObj : friendUserArr) {
					if (null!=uObj && uObj instanceof JSONObject) {
						User user = Utils.convertJSONObjectToUser((JSONObject) uObj);
						// Users without a doodleId are dropped. Entries sharing an id overwrite
						// one another, so for two entries with id "a" the map keeps the later one.
						if(!Utils.isNull(user.getDoodleId())){
							friendUserMap.put(user.getDoodleId(), user);
						}
					}
				}
				DMDataCenter.addNewFriUserArr(friendUserMap);
			}
			//获得好友列表userInfo
			JSONArray friendUserInfoArr = (JSONArray) obj.get("friendUserInfoList");
			if(null!=friendUserInfoArr){
				Gdx.app.log(tag, "friendUserInfoList  size: "+friendUserInfoArr.size()+ " friendUserInfoList:"  +friendUserInfoArr);
				
				HashMap<String,UserInfo> friendUserInfoMap=new HashMap<String, UserInfo>();
				for (Object uObj : friendUserInfoArr) {
					if (null!=uObj && uObj instanceof JSONObject) {
						UserInfo userInfo = Utils.convertJSONObjectToUserInfo((JSONObject) uObj);
						// Same filtering as for users: entries with no id are dropped, and the
						// last duplicate wins.
						if(!Utils.isNull(userInfo.getDoodleId())){
							friendUserInfoMap.put(userInfo.getDoodleId(), userInfo);
						}
					}
				}
				DMDataCenter.addNewFriUserInfoMap(friendUserInfoMap);
			}
			// The tab rebuild runs even when none of the four arrays were in the reply.
			if(null!=DMDataCenter.m_globalSocialScreen){
				DMDataCenter.m_globalSocialScreen.buildMessageTab();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onError(Response response) {
		// Failure is only logged. No stored data or UI changes.
		Gdx.app.error(tag, "server error");
	}
}
