/*
 * Fetches a news feed and shows it in the news dialog. prepareRequest posts api newspaper with an
 * empty JSON object as param and no session key. onSuccess turns each distinct '#'-separated
 * string in newslist into a NewsData entry and keeps only entries whose item maps to a dragon
 * resource the player owns. It also maps user doodleIds to names and hands both collections to
 * DialogNews before popping it.
 */
package com.doodlemobile.social.api;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.data.DataDragon;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class NewspaperAPI extends ConnectAPI {
	static final String tag = "NewspaperAPI";

	public NewspaperAPI() {
		super(tag);
	}

	/**
	 * Turns on both progress and error display.
	 */
	public static NewspaperAPI getDefaultRequest() {
		NewspaperAPI request = new NewspaperAPI();
		request.setShowingProgress(true);
		request.setShowingError(true);
		return request;
	}

	@Override
	public HttpPost prepareRequest() {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("api", "newspaper"));
			nameValuePairs.add(new BasicNameValuePair("clientversion", String
					.valueOf(2)));
			JSONObject obj = new JSONObject();
			nameValuePairs.add(new BasicNameValuePair("param", Utils
					.encodeBase64String(obj)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httppost;
	}

	/**
	 * Needs at least seven '#'-separated fields. For example, "id#3#itemA#2#500#x#true" gives
	 * doodle_id "id", item_type 3, item_name "itemA", item_level 2, item_price 500 and is_money
	 * true. Index 5 is never read. Fewer fields return null, and a non-numeric type, level or
	 * price also returns null through the catch.
	 */
	private static DialogNews.NewsData convertStringToNews(String is) {
		DialogNews.NewsData news = null;
		String[] arr = is.split("#");
		try {
			if (arr.length < 7) {
				return news;
			}
			news = new DialogNews.NewsData();
			news.doodle_id = arr[0];
			news.item_type = Long.valueOf(arr[1]);
			news.item_name = arr[2];
			news.item_level = Long.valueOf(arr[3]);
			news.item_price = Long.valueOf(arr[4]);
			news.is_money = Boolean.valueOf(arr[6]);
		} catch (Exception e) {
			news = null;
		}
		return news;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			JSONObject obj = (JSONObject) JSONValue.parse(Utils
					.decodeBase64String(response.getData()));
			JSONArray arr = (JSONArray) obj.get("newslist");
			ArrayList<DialogNews.NewsData> news_list = new ArrayList<DialogNews.NewsData>();
			// Repeated raw strings are skipped, so an identical entry is parsed and shown once.
			Set<String> news_set = new HashSet<String>();
			if (arr != null) {
				for (Object o : arr) {
					if (o != null && o instanceof String
							&& !news_set.contains((String) o)) {
						news_set.add((String) o);
						DialogNews.NewsData news = convertStringToNews((String) o);
                        // Malformed entries are dropped without stopping the loop.
                        if(news == null)
                            continue;
                        // The item name is mapped to a type, and only owned resources reach the
                        // dialog.
                        if(DataDragon.isDragonResourceOwned(DataDragon.getType(news.item_name)))
                            news_list.add(news);
					}
				}
			}
			news_set.clear();
			JSONArray friendUserArr = (JSONArray) obj.get("user");
			HashMap<String,String> userMap = new HashMap<String, String>();
			if(friendUserArr != null){
				for(Object o: friendUserArr){
					if(o != null && o instanceof JSONObject){
						JSONObject obb = (JSONObject)o;
						// Entries without a doodleId are skipped. A later entry with the same
						// doodleId replaces the earlier name.
						if(!Utils.isNull((String) obb.get("doodleId"))){
							userMap.put((String) obb.get("doodleId"), (String)obb.get("userName"));
						}						
					}
				}
			}
			// The dialog comes from the TinyDragon registry under Var.DIALOG_NEWS and is filled by
			// init before popDialog shows it.
			DialogNews dialog = (DialogNews) DoodleHelper.getInstance()
					.getTinyDragon().getDialog(Var.DIALOG_NEWS);
			dialog.init(news_list, userMap);
			DoodleHelper.getInstance().getTinyDragon()
					.popDialog(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(Response response) {
		// Failure is only logged; no dialog is shown.
		Gdx.app.error(tag, "server error");
	}

}
