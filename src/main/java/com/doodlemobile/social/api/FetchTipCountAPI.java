/*
 * Fetches three news-feed counters (friend, gift and message) and refreshes the game UI's social
 * indicator. The request is keyed by the device's Android id rather than a session key.
 * getDefaultRequest zeroes all three counters in ExternalDataCenter when the request is created,
 * so they read zero until a reply arrives. onSuccess stores each counter, turning a missing or
 * non-positive value into 0, and then calls setSocialMessage on the game scene's UI stage.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.ExternalDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FetchTipCountAPI extends ConnectAPI {

	final static String tag = "FetchTipCountAPI";

	public FetchTipCountAPI() {
		super("FetchTipCountAPI");
	}

	/**
	 * Only the progress display is switched off here. The error display is left as ConnectAPI sets
	 * it.
	 */
	public static FetchTipCountAPI getDefaultRequest() {
		FetchTipCountAPI access = new FetchTipCountAPI();
		ExternalDataCenter.setFriendNewsFeedCount(0L);
		ExternalDataCenter.setGiftNewsFeedCount(0L);
		ExternalDataCenter.setMessageNewsFeedCount(0L);
		access.setShowingProgress(false);
		return access;
	}

	@Override
	public HttpPost prepareRequest() {
		try {

			JSONObject obj = new JSONObject();
			obj.put("doodleId", DoodleHelper.getAndroidId());// 本机androidid

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Server-side operation name for the counter query.
			nameValuePairs.add(new BasicNameValuePair("api", "getNewsFeedCount"));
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
			// json-simple parses whole numbers as Long, hence the cast. For example,
			// {"friendNewsFeedCount":3,"giftNewsFeedCount":-1} stores friend 3, gift 0 and message
			// 0, the last because the key is missing.
			Long friendNewsFeedCount = (Long) obj.get("friendNewsFeedCount");
			if (null != friendNewsFeedCount && friendNewsFeedCount > 0) {
				ExternalDataCenter.setFriendNewsFeedCount(friendNewsFeedCount);
			} else {
				ExternalDataCenter.setFriendNewsFeedCount(0L);
			}
			// A value of another JSON type fails its cast and jumps to the catch. Counters not yet
			// processed keep the zeros set by the factory.
			Long giftNewsFeedCount = (Long) obj.get("giftNewsFeedCount");
			if (null != giftNewsFeedCount && giftNewsFeedCount > 0) {
				ExternalDataCenter.setGiftNewsFeedCount(giftNewsFeedCount);

			} else {
				ExternalDataCenter.setGiftNewsFeedCount(0L);
			}
			Long messageNewsFeedCount = (Long) obj.get("messageNewsFeedCount");
			if (null != messageNewsFeedCount && messageNewsFeedCount > 0) {
				ExternalDataCenter.setMessageNewsFeedCount(messageNewsFeedCount);
			} else {
				ExternalDataCenter.setMessageNewsFeedCount(0L);
			}
			// The UI refresh is reached only if all three counters were read without an exception.
			DoodleHelper.getInstance().getGameScene().getUIStage().setSocialMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Response response) {
		// On error the counters stay at the zeros set when the request was created.
		Gdx.app.error(tag, "server error");
	}
}
