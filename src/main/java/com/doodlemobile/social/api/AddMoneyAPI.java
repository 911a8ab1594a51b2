/*
 * Asks the server for the device's pending grants and applies them locally. prepareRequest keys
 * the request by the Android id instead of the session key used by the other requests. onSuccess
 * runs on the render thread and reads counts from the decoded JSON, storing each through
 * GamePreferences.savePurchase. It then updates the new-version and shop-sold flags.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AddMoneyAPI extends ConnectAPI{
	static final String tag = "AddMoneyAPI";
	
	public AddMoneyAPI() {
		super(tag);
	}
	
	public static AddMoneyAPI getDefaultRequest() {
		AddMoneyAPI mAddMoneyDialogRequest = new AddMoneyAPI();
		mAddMoneyDialogRequest.setShowingProgress(false);
		return mAddMoneyDialogRequest;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("doodleId", DoodleHelper.getAndroidId());
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("api", "addMoney"));
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String.valueOf(CLIENTVERSION)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			// json-simple yields whole numbers as Long. A fractional value would fail its cast,
			// the catch below would stop processing, and later fields such as flag would keep
			// their previous values.
			JSONObject obj = (JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));
			Gdx.app.log(tag, "onSuccess obj: " + obj.toJSONString());
			Long money = (Long) obj.get("coincount");
			if (money != null && money > 0) {
				GamePreferences.savePurchase(Gdx.activity, 1, money);
			}
			Long gem = (Long) obj.get("diamondcount");
			if (gem != null && gem > 0) {
				GamePreferences.savePurchase(Gdx.activity, 2, gem);
			}
			
			Long food = (Long) obj.get("foodcount");
			if (food != null && food > 0) {
				GamePreferences.savePurchase(Gdx.activity, 3, food);
			}
			
			// Unlike the three counts above, exprcount is saved whenever present, including zero
			// or negative values. For {"coincount":50,"exprcount":0} the calls are
			// savePurchase(...,1,50) and savePurchase(...,0,0).
			Long exp = (Long) obj.get("exprcount");
			if (exp != null) {
				GamePreferences.savePurchase(Gdx.activity, 0, exp);
			}
			
			Long serverVersion = (Long) obj.get("version");
			if (serverVersion != null && GamePreferences.getClientVersion() < serverVersion) {
				DoodleHelper.new_version_released = true;
			}
			
			Long sell_flag = (Long) obj.get("flag");
			// Only a flag of exactly 1 marks the item sold; a missing flag or any other value
			// clears it.
			if (sell_flag != null && sell_flag == 1) {
				DMDataCenter.shop_item_sold = true;
			} else {
				DMDataCenter.shop_item_sold = false;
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
