/*
 * Builds and handles the shop requests that ConnectAPI sends, one request type per instance. A
 * static factory sets the request type and the fields it needs. prepareRequest then packs those
 * fields into a JSON object, Base64-encodes it into a form POST, and names the server call in an
 * "api" field. onSuccess decodes the reply, stops with a toast unless "success" is true, and then
 * rebuilds the shop item list from "itemlist". That list is shown in the DragonShopScene, and for
 * the player's own shop it is also stored in DMDataCenter. onError only shows a toast and logs.
 */
package com.doodlemobile.social.api;

import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Scene;
import com.doodlemobile.social.module.ShopItem;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.DoodleHelper;
import com.zentelio.dragon.GamePreferences;
import com.zentelio.dragon.ItemManager;
import com.zentelio.dragon.MainActivity;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.dialog.DialogAddSlot;
import com.zentelio.dragon.dialog.DialogSellItem;
import com.zentelio.dragon.dialog.DialogWarning;
import com.zentelio.dragon.scene.DragonShopScene;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.friend.FriendScene;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ShopAPI extends ConnectAPI {

	/**
	 * Request type codes shared by the factories, prepareRequest and onSuccess. Zero is left for
	 * an instance whose type was never set, which prepareRequest turns into a null request.
	 */
	public static final int SHOP_GET_ITEMS=1;
	public static final int SHOP_SELL_ITEMS=2;
	public static final int SHOP_BUY_ITEMS=3;
	public static final int SHOP_CONFIRM_ITEM=4;
	public static final int SHOP_REMOVE_ITEM=5;
	public static final int SHOP_ADVERTISE_ITEM=6;
	public static final int SHOP_ADD_SLOT=7;

	/**
	 * Length of an advertisement in milliseconds: 3*60*60*1000 = 10,800,000. onSuccess marks a
	 * listed item as not on sale once its stored advertise time is older than this.
	 */
	public static final long THREE_HOUR=3*60*60*1000;
	@Override
	public int getTimeOutConnection() {
		return 40000;
	}
	@Override
	public int getTimeoutSocket() {
		return 40000;
	}
	
	/**
	 * Here item_id is a selector rather than a shop item id: prepareRequest sends doodle_id as
	 * "doodleId" only when it is 1, and onSuccess treats 6 as the player's own shop. The int is
	 * widened and boxed into the Long field.
	 */
	public static ShopAPI getGetItemsRequest(int item_id,String doodle_id){
		ShopAPI api=new ShopAPI();
		api.setShowingProgress(true);
		api.setRequestType(SHOP_GET_ITEMS);
		api.setShowingError(true);
		api.item_id=(long)item_id;
		api.friend_id=doodle_id;
		return api;
	}
	
	public static ShopAPI getSellItemsRequest(ShopItem shop_item){
		ShopAPI api=new ShopAPI();
		api.setShowingProgress(true);
		api.setRequestType(SHOP_SELL_ITEMS);
		api.setShowingError(true);
		api.setShopItem(shop_item);
		return api;
	}
	
	/**
	 * item_id is copied from the item so that prepareRequest can send it as "itemid" next to the
	 * seller's friend_id. shop_item is kept so onSuccess can charge its price and apply it.
	 */
	public static ShopAPI getBuyItemRequest(String friend_id,ShopItem shop_item){
		ShopAPI api=new ShopAPI();
		api.setShowingProgress(true);
		api.setRequestType(SHOP_BUY_ITEMS);
		api.setShowingError(true);
		api.setShopItem(shop_item);
		api.item_id=shop_item.getId();
		api.friend_id=friend_id;
		return api;
	}
	
	public static ShopAPI getConfirmItemRequest(long item_id){
		ShopAPI api=new ShopAPI();
		api.setShowingError(true);
		api.setShowingProgress(true);
		api.setRequestType(SHOP_CONFIRM_ITEM);
		api.item_id=item_id;
		return api;
	}
	
	public static ShopAPI getAdvertiseItemRequest(long item_id){
		ShopAPI api=new ShopAPI();
		api.setShowingProgress(true);
		api.setRequestType(SHOP_ADVERTISE_ITEM);
		api.setShowingError(true);
		api.item_id=item_id;

		return api;
	}
	
	public static ShopAPI getRemoveItemRequest(long item_id){
		ShopAPI api=new ShopAPI();
		api.setShowingError(true);
		api.setShowingProgress(true);
		api.item_id=item_id;
		api.setRequestType(SHOP_REMOVE_ITEM);
		
		return api;
	}
	
	/**
	 * Carries no data: the requested slot count is read from DMDataCenter only when prepareRequest
	 * runs.
	 */
	public static ShopAPI getAddSlotRequest(){
		ShopAPI api=new ShopAPI();
		api.setShowingError(true);
		api.setShowingProgress(true);
		api.setRequestType(SHOP_ADD_SLOT);
		
		return api;
	}
	
	/**
	 * tag is a static constant, so it is already set when the constructor passes it to ConnectAPI.
	 */
	public ShopAPI(){
		super(tag);
		
	}

	/**
	 * Stays 0 until setRequestType is called, and every branch of prepareRequest and onSuccess is
	 * chosen by it.
	 */
	private int request_type;
	/**
	 * Boxed Long, so item_id==1 and item_id==6 unbox it; it is null for sell and add-slot
	 * requests, which never read it in those comparisons.
	 */
	private Long item_id;
	private ShopItem shop_item;
	private String friend_id;
	public void setRequestType(int type){
		this.request_type=type;
	}
	public void setShopItem(ShopItem item){
		this.shop_item=item;
	}

	static final String tag="ShopAPI";
	@Override
	public HttpPost prepareRequest() {
		// Without a request type there is nothing to send, so the caller receives null instead of
		// httppost.
		if(request_type==0){
			return null;
		}

		try {
			JSONObject obj=new JSONObject();
			// The friend's id is used as "doodleId" only for a get-items request with selector 1.
			// Every other request identifies the player by the device's Android id.
			if(request_type==SHOP_GET_ITEMS&&item_id==1){
				obj.put("doodleId", friend_id);
			}else{
				obj.put("doodleId", DoodleHelper.getAndroidId());
			}
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			switch(request_type){
			case SHOP_GET_ITEMS:
				nameValuePairs.add(new BasicNameValuePair("api","shopGet"));
				break;
			case SHOP_SELL_ITEMS:
				nameValuePairs.add(new BasicNameValuePair("api", "shopSell"));
				obj.put("sellitem", shop_item);
				break;
			case SHOP_BUY_ITEMS:
				nameValuePairs.add(new BasicNameValuePair("api", "shopBuy"));
				obj.put("friendId", friend_id);
				obj.put("itemid", (Long)item_id);
				break;
			case SHOP_CONFIRM_ITEM:
				nameValuePairs.add(new BasicNameValuePair("api","shopConf"));
				obj.put("itemid", item_id);
				break;
			case SHOP_REMOVE_ITEM:
				nameValuePairs.add(new BasicNameValuePair("api","shopDel"));
				obj.put("itemid", item_id);
				break;
			case SHOP_ADVERTISE_ITEM:
				nameValuePairs.add(new BasicNameValuePair("api","shopAds"));
				obj.put("itemid", item_id);
				break;
			case SHOP_ADD_SLOT:
				nameValuePairs.add(new BasicNameValuePair("api","shopCount"));
				// Asks for one slot more than DMDataCenter now holds, for example 3 becomes 4;
				// onSuccess then stores whatever count the server returns.
				obj.put("count", DMDataCenter.getShopCurrentCount()+1);
				break;
			}
			Gdx.app.log(tag, "prepareRequest: "+obj.toJSONString());
			// The JSON object travels Base64-encoded in the "param" field, followed by a fixed
			// "clientversion" of 2, as a URL-encoded form body.
			nameValuePairs.add(new BasicNameValuePair("param", Utils.encodeBase64String(obj)));
			nameValuePairs.add(new BasicNameValuePair("clientversion",String.valueOf(2)));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return httppost;
	}

	@Override
	public void onSuccess(Response response) {
		try {
			JSONObject obj=(JSONObject) JSONValue.parse(Utils.decodeBase64String(response.getData()));

			Gdx.app.log(tag, "onSuccess obj: "+obj.toJSONString());
			Boolean success=(Boolean) obj.get("success");
			// A reply without "success", or with it false, changes no state: it only shows a retry
			// toast. Toasts are posted with runOnUiThread because Android shows them only from the
			// UI thread.
			if(success!=null){
					Gdx.app.log(tag, "result: "+success);
					if(!success){
						Gdx.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText((MainActivity)Gdx.app, "request not success, try again.", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
			}else{
				Gdx.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText((MainActivity)Gdx.app, "request not success, try again.", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			switch(request_type){
			case SHOP_GET_ITEMS:
				Long count=(Long)obj.get("count");
				String item_list_string=(String) obj.get("itemlist");
				// Only this branch checks for a missing item list before parsing it.
				if(item_list_string==null){
					Gdx.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText((MainActivity)Gdx.app, "request not success, try again.", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				List<ShopItem> item_list=new ArrayList<ShopItem>();
				JSONArray data=(JSONArray) JSONValue.parse(item_list_string);
				// The shop is treated as the player's own when the selector is 6 or when friend_id
				// equals the device id, ignoring case.
				boolean is_self_island=item_id==6||(friend_id!=null&&friend_id.equalsIgnoreCase(DoodleHelper.getAndroidId()));
				long now=System.currentTimeMillis();
				for(Object item:data){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					
					if(s!=null){
						
						LogUtils.important(""+GamePreferences.getAdvertiseTime(s.getId()));
						// Expiry example: an item advertised 4 hours ago gives 14,400,000 >
						// 10,800,000, so it is shown as not on sale. It runs only for the player's
						// own shop; a friend's items keep the server's on-sale flag.
						if(is_self_island&&s.getOnSale()&&now-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list.add(s);
					}
				}
				DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_NEWS);
				// Only the player's own shop is written to DMDataCenter, and the scene is then
				// built from those stored values. A friend's shop is shown straight from the reply
				// and never stored.
				if(is_self_island){

					DMDataCenter.setShopCurrentCount(count.intValue());
					DMDataCenter.setShopItemList(item_list);
					DragonShopScene scene=DoodleHelper.getInstance().getTinyDragon().getDragonShopScene();
					scene.init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), true);

				}else{
					DragonShopScene scene=DoodleHelper.getInstance().getTinyDragon().getDragonShopScene();
					scene.init(1, friend_id, (int) count.longValue(), item_list, false);
				}
				// After the shop scene is set up, the current scene is given setLeaveScene(63,-1)
				// if it is a GameScene or a FriendScene. Any other scene is left as it is.
				Scene scene_current=DoodleHelper.getInstance().getTinyDragon().getCurrentScene();
				if(scene_current instanceof GameScene){
					scene_current=(GameScene)scene_current;
					((GameScene)scene_current).setLeaveScene(63,-1);
				}else if(scene_current instanceof FriendScene){
					scene_current=(FriendScene)scene_current;
					((FriendScene)scene_current).setLeaveScene(63,-1);
				}
				
				break;
			case SHOP_SELL_ITEMS:
				String item_list_string_sell=(String) obj.get("itemlist");
				List<ShopItem> item_list_sell=new ArrayList<ShopItem>();
				long now_sell=System.currentTimeMillis();
				JSONArray data_sell=(JSONArray) JSONValue.parse(item_list_string_sell);
				for(Object item:data_sell){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						// The item just sold is exempt from the three-hour check. Its advertise
						// time is only recorded below, so an older stored time would otherwise
						// hide it at once.
						if(s.getId().longValue()!=shop_item.getId().longValue()&&s.getOnSale()&&now_sell-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list_sell.add(s);
					}
				}
				DMDataCenter.setShopItemList(item_list_sell);
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), true);
				
				Long flag_sell=(Long)obj.get("flag");
				// Flag 0 records the advertise time for an item listed as on sale, then syncs its
				// price into the game scene. With any other flag, only the sell dialog is closed.
				if(flag_sell==0){
					if(shop_item.getOnSale()){
						GamePreferences.saveAdvertiseTime(System.currentTimeMillis());
						GamePreferences.setAdvertiseTime(shop_item.getId());
					}
					DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_SELL);
					DoodleHelper.getInstance().getGameScene().setDragonShopStatusById(shop_item.getId(), shop_item.getPrice());
				}else{
					DoodleHelper.getInstance().getTinyDragon().dismissDialog(Var.DIALOG_SELL);

				}
				break;
			case SHOP_BUY_ITEMS:
				// The bought-from shop belongs to the friend, so its list gets no expiry check and
				// is not stored in DMDataCenter.
				Long count_buy=(Long)obj.get("count");
				String item_list_string_buy=(String) obj.get("itemlist");
				List<ShopItem> item_list_buy=new ArrayList<ShopItem>();
				JSONArray data_buy=(JSONArray) JSONValue.parse(item_list_string_buy);
				for(Object item:data_buy){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						item_list_buy.add(s);
					}
				}
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(1, friend_id, (int) count_buy.longValue(), item_list_buy, false);

				Long flag_buy=(Long)obj.get("flag");
				// Flag 1 charges the price in coins or diamonds, depending on getIsMoney, adds the
				// dragon and shows a success warning. Flag 2 only warns that the dragon was
				// already sold. Any other flag just leaves the refreshed list.
				if(flag_buy==1){
					if(shop_item.getIsMoney()){
						ItemManager.getInstance().add(Var.X_COIN, -shop_item.getPrice());
					}else{
						ItemManager.getInstance().add(Var.X_DIAMOND, -shop_item.getPrice());
					}
					DoodleHelper.getInstance().getGameScene().buyDragonFromOtherShop(shop_item);
					DialogWarning dialog= (DialogWarning)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
					dialog.setOnClickListener(DoodleHelper.getInstance().getTinyDragon().getDragonShopScene());;
					dialog.init(Var.WARN_DRAGON_BOUGHT_SUCCESS, -1L);
					DoodleHelper.getInstance().getTinyDragon().popDialog(dialog,false);
				}else if(flag_buy==2){
					DialogWarning dialog= (DialogWarning)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
					dialog.setOnClickListener(DoodleHelper.getInstance().getTinyDragon().getDragonShopScene());
					dialog.init(Var.WARN_DRAGON_ALREADY_SOLD, -1L);
					DoodleHelper.getInstance().getTinyDragon().popDialog(dialog,false);
				}	
				break;
			case SHOP_CONFIRM_ITEM:
				String item_list_string_confirm=(String) obj.get("itemlist");
				List<ShopItem> item_list_confirm=new ArrayList<ShopItem>();
				long now_confirm=System.currentTimeMillis();
				JSONArray data_confirm=(JSONArray) JSONValue.parse(item_list_string_confirm);
				for(Object item:data_confirm){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						if(s.getOnSale()&&now_confirm-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list_confirm.add(s);
					}
				}
				DMDataCenter.setShopItemList(item_list_confirm);
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), false);
				Long flag_confirm=(Long)obj.get("flag");
				// Only flag 1 confirms the sale in the shop scene and removes the dragon, by this
				// item id, from the game scene.
				if(flag_confirm==1){
					DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().confirmSellItem(item_id);
					DoodleHelper.getInstance().getTinyDragon().getGameScene().removeDragonByDragonId(item_id);
					
				}
				break;
			case SHOP_REMOVE_ITEM:
				String item_list_string_remove=(String) obj.get("itemlist");
				List<ShopItem> item_list_remove=new ArrayList<ShopItem>();
				long now_remove=System.currentTimeMillis();
				JSONArray data_remove=(JSONArray) JSONValue.parse(item_list_string_remove);
				for(Object item:data_remove){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						if(s.getOnSale()&&now_remove-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list_remove.add(s);
					}
				}
				DMDataCenter.setShopItemList(item_list_remove);
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), false);
				
				Long flag_remove=(Long)obj.get("flag");
				// The sell status is reset to 0 whatever flag the server returns, before the flag
				// is checked.
				GamePreferences.setDragonSellStatus((long)item_id, 0);
				// Flag 2 charges 2 diamonds only if the player has at least 2. Otherwise the
				// removal goes through at no charge.
				if(flag_remove==2){
					if(ItemManager.getInstance().isEnough(Var.X_DIAMOND,2L)){
						ItemManager.getInstance().add(Var.X_DIAMOND, -2L);
					}
					DialogSellItem dialog= (DialogSellItem)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_SELL_ITEM);
					dialog.dismiss();
					DoodleHelper.getInstance().getGameScene().restoreDragonStatusById(item_id,null);
				}else if(flag_remove==1){
					DialogSellItem dialog= (DialogSellItem)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_SELL_ITEM);
					dialog.dismiss();
					DialogWarning dialog_warning= (DialogWarning)DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_WARNING);
					dialog_warning.setOnClickListener(DoodleHelper.getInstance().getTinyDragon().getDragonShopScene());
					dialog_warning.init(Var.WARN_DRAGON_BUYED_BY_OTHER, -1L);
					DoodleHelper.getInstance().getTinyDragon().popDialog(dialog_warning,false);
				}
				break;
			case SHOP_ADVERTISE_ITEM:
				String item_list_string_advs=(String) obj.get("itemlist");
				List<ShopItem> item_list_advs=new ArrayList<ShopItem>();
				long now_advs=System.currentTimeMillis();
				JSONArray data_advs=(JSONArray) JSONValue.parse(item_list_string_advs);
				for(Object item:data_advs){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						// The advertised item is exempt from expiry because its new advertise time
						// is saved only after the dialog callback, below.
						if(s.getId().longValue()!=item_id.longValue()&&s.getOnSale()&&now_advs-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list_advs.add(s);
					}
				}
				DMDataCenter.setShopItemList(item_list_advs);
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), true);
				
				DialogSellItem dialog=(DialogSellItem) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_SELL_ITEM);
				dialog.advertiseCallBack();
				GamePreferences.setAdvertiseTime(item_id);
				break;
			case SHOP_ADD_SLOT:
				// The count is stored first so that the scene init below reads the new slot count
				// from DMDataCenter.
				Long count_add=(Long)obj.get("count");
				DMDataCenter.setShopCurrentCount(count_add.intValue());
				
				String item_list_string_add=(String) obj.get("itemlist");
				List<ShopItem> item_list_add=new ArrayList<ShopItem>();
				long now_add=System.currentTimeMillis();
				JSONArray data_add=(JSONArray) JSONValue.parse(item_list_string_add);
				for(Object item:data_add){
					if(item==null||!(item instanceof JSONObject)){
						continue;
					}
					ShopItem s=Utils.convertJSONObjectToShopItem((JSONObject)item);
					if(s!=null){
						if(s.getOnSale()&&now_add-GamePreferences.getAdvertiseTime(s.getId())>THREE_HOUR){
							s.setOnSale(false);
						}
						item_list_add.add(s);
					}
				}
				DMDataCenter.setShopItemList(item_list_add);
				DoodleHelper.getInstance().getTinyDragon().getDragonShopScene().init(6, null, DMDataCenter.getShopCurrentCount(), DMDataCenter.getShopItemsList(), true);
				
				DialogAddSlot dialog_add=(DialogAddSlot) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_ADD_SLOT);
				dialog_add.dismiss();
				// The cost is taken from slot_money at index count-1, so a new count of 4 costs
				// slot_money[3]. It is deducted only when enough diamonds are held.
				int slot_cost=DMDataCenter.slot_money[(int)count_add.longValue()-1];
				if(ItemManager.getInstance().isEnough(Var.X_DIAMOND, slot_cost)){
					ItemManager.getInstance().add(Var.X_DIAMOND, -slot_cost);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onError(Response response) {
		Gdx.activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText((MainActivity)Gdx.app, "connection time out. please try again.", Toast.LENGTH_SHORT).show();
			}
		});
		
		Gdx.app.error(tag, "server error");;
	}

}
