/*
 * Holds shared game state for the device id, tutorial progress, owned islands, dragon status bits
 * and a visited friend's data, behind a singleton that onCreate builds and onDestroy drops.
 * Start-session responses go through onStartResult into GameApi and the TinyDragon listener.
 * Friend visits go through visitFriendResult, which keeps the response, and then
 * loadFriendIslandData, which slices that response per island for the friend scene. Tutorial
 * changes go through setTutorialStep, which persists some steps and passes them to the registered
 * listeners. readAndroidId must run before the session and visit handlers, because both read the
 * stored id.
 */
package com.zentelio.dragon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.SessionManager;
import com.doodlemobile.social.SocialScene;
import com.zentelio.dragon.database.api.GameApi;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.dialog.DialogReward;
import com.zentelio.dragon.network.NetManager;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfo;
import com.zentelio.dragon.proto.DragonProto.CCDragonInfoList;
import com.zentelio.dragon.proto.DragonProto.CCItemInfo;
import com.zentelio.dragon.proto.DragonProto.CCItemInfoList;
import com.zentelio.dragon.proto.DragonProto.CCOnStartSessionResponse;
import com.zentelio.dragon.proto.DragonSingleProto.CCDragonList;
import com.zentelio.dragon.proto.DragonSingleProto.CCFeatured;
import com.zentelio.dragon.proto.DragonSingleProto.CCFeaturedArray;
import com.zentelio.dragon.proto.DragonSingleProto.CCItem;
import com.zentelio.dragon.proto.DragonSingleProto.CCItemList;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.UUID;

public class DoodleHelper {
	public interface TutorialStepListener {
		void tutorialStepChanged(int stepid);
	}

	public static boolean check_this_time = true;

	public static boolean new_version_released = false;
	public static boolean entered_featured = false;
	public static boolean entered_social = false;

	public static boolean ismadeinchina = false;

	private static String android_id = null;

	/**
	 * -2 is the initial value and -1 marks a finished tutorial; setTutorialStep grants the
	 * completion reward only when it leaves a value other than -2.
	 */
	private int tutorial_step = -2;
	/**
	 * Indexed by island number 0 to 5; any owned index other than 0 sets has_more_than_one_island.
	 */
	private boolean[] island_owned = new boolean[6];
	private boolean has_more_than_one_island = false;

	private MainActivity activity;
	private TinyDragon app_listener;
	private ArrayList<TutorialStepListener> tutorial_listener_list = new ArrayList<TutorialStepListener>();

	/**
	 * Must run before getInstance returns anything non-null; it also resets the static flags,
	 * which outlive an activity because they are static.
	 */
	public static void onCreate(MainActivity activity, TinyDragon app_listener) {
		_singleInstance = new DoodleHelper(activity, app_listener);
		new_version_released = false;
		entered_featured = false;
		entered_social = false;
		check_this_time = true;
	}

	/**
	 * Reads ANDROID_ID through Gdx.app, which must be the Activity. The fallback id is "_" plus a
	 * random UUID, kept under user_id in the "Setting" preferences so it stays the same across
	 * launches. Whichever id is chosen becomes the session key.
	 */
	public static void readAndroidId() {
		String user_id = Settings.Secure.getString(((Activity) Gdx.app).getContentResolver(), Settings.Secure.ANDROID_ID);
		// missing or shared device id: use a generated id stored in preferences instead
		if (user_id == null || user_id.equals("9774d56d682e549c")) {
			ismadeinchina = true;

			SharedPreferences preferences = ((Activity) Gdx.app).getSharedPreferences("Setting", 0);
			user_id = preferences.getString("user_id", null);
			if (user_id == null) {
				user_id = GeneratUserID();
				preferences.edit().putString("user_id", user_id).commit();
			}
		} else {
			ismadeinchina = false;
		}

		android_id = user_id;
		SessionManager.setSessionKey(android_id);
		LogUtils.important("DoodleHelper: setAndroidId(): " + android_id);
	}

	private static String GeneratUserID() {
		UUID uuid = UUID.randomUUID();
		return ("_" + uuid);
	}

	/**
	 * Clears the listeners so the list no longer holds them; if onCreate never ran, the null
	 * access is caught and printed.
	 */
	public static void onDestroy() {
		try {
			_singleInstance.tutorial_listener_list.clear();
			_singleInstance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static DoodleHelper _singleInstance = null;

	public static DoodleHelper getInstance() {
		return _singleInstance;
	}

	private DoodleHelper(MainActivity activity, TinyDragon app_listener) {
		this.activity = activity;
		this.app_listener = app_listener;
	}

	public boolean[] getIslandOwnedArray() {
		return island_owned;
	}

	public boolean hasMoreThanOneIsland() {
		return has_more_than_one_island;
	}

	/**
	 * Parses a comma list such as "0,2,5": flags 0, 2 and 5 are set, the rest are cleared, and
	 * has_more_than_one_island becomes true because 2 is not 0. Each entry must be an integer from
	 * 0 to 5, or parseInt or the array store throws.
	 */
	public void setIslandOwned(String island_owned_string) {
		int i = 0;
		for (i = 0; i < 6; i++) {
			island_owned[i] = false;
		}

		String[] strings = island_owned_string.split(",");
		has_more_than_one_island = false;
		for (i = 0; i < strings.length; i++) {
			int index = Integer.parseInt(strings[i]);
			island_owned[index] = true;
			if (index != 0) {
				has_more_than_one_island = true;
			}
		}
	}

	/**
	 * Builds the string form read by setIslandOwned; for example, flags 0, 2 and 5 give "0,2,5".
	 */
	public String getIslandOwned() {
		String island_string = "";
		for (int i = 0; i < island_owned.length; i++) {
			if (island_owned[i]) {
				if (i == 0) {
					island_string += "0";
				} else {
					island_string += "," + i;
				}
			}
		}

		return island_string;
	}

	private int[] dragon_status = null;

	public void setDragonStatus(int[] status) {
		this.dragon_status = status;
	}

	/**
	 * Returns 0 for a missing array or an out-of-range index instead of throwing.
	 */
	public int getDragonStatus(int type) {
		if (dragon_status == null || type < 0 || type >= dragon_status.length) {
			return 0;
		}

		return dragon_status[type];
	}

	/**
	 * Each int holds 30 flags, so type 65 sits in dragon_status[2] at bit 5. The bit is set and
	 * written to the user table only the first time; types from 20000 up are ignored.
	 */
	public void saveDragonStatus(int type) {
		if (type < 20000) {
			int array_index = type / 30;
			int x_type = type % 30;
			if (dragon_status == null || array_index < 0 || array_index >= dragon_status.length) {
				return;
			}

			int status = dragon_status[array_index];
			if ((status & (1 << x_type)) == 0) {
				dragon_status[array_index] |= 1 << x_type;
				TableUserApi.updateDragonStatus(array_index, dragon_status[array_index]);
			}
		}
	}

	/**
	 * With add equal to 1, the listener is told the current step at once, even if it is already
	 * registered. Registration compares by identity, so adding the same object twice keeps one
	 * entry.
	 */
	public void addTutorialStepListener(TutorialStepListener l, int add) {
		if (add == 1) {
			if (l != null) {
				l.tutorialStepChanged(tutorial_step);
			}
		}

		for (int i = 0; i < tutorial_listener_list.size(); i++) {
			if (tutorial_listener_list.get(i) == l) {
				return;
			}
		}

		tutorial_listener_list.add(l);
	}

	/**
	 * Ignored once the tutorial is finished (step -1) unless the step is 101 or 121. A non-zero
	 * add makes the step relative: from step 8 with add 1, the step becomes 9.
	 */
	public void setTutorialStep(int step, int add) {
		LogUtils.tutorial("doodleHelper: " + step + " " + add);

		if (step == 121 || step == 101 || tutorial_step != -1) {
			// Finishing from any real step adds the reward items and shows DialogReward; finishing
			// from -2 grants nothing.
			if (tutorial_step != -2 && step == -1) {
				ItemManager.getInstance().addAll(0, 100, 5, 0);
				DialogReward dialog = new DialogReward(800, 480, false);
				dialog.init(3, 0, 0, 5, 100, 0, null);
				app_listener.popDialog(dialog, false);
			}

			if (add != 0) {
				step = tutorial_step + add;
			}

			tutorial_step = step;
			// Steps 69, 117 and 129 end the tutorial through a nested call with -1. For 69,
			// tutorial_step is still 69 inside that call, so the reward is granted; 117 and 129
			// reset to -2 first, so they finish without it.
			if (step == 69 || step == 117 || step == 129) {
				if (step != 69) {
					tutorial_step = -2;
				}
				setTutorialStep(-1, 0);
				if (app_listener != null) {
					app_listener.tutorialDone();
				}
			} else {
				// Only -1 and every fourth step from 5 (5, 9, 13, and so on) are written to
				// GamePreferences.
				if (tutorial_step == -1 || (tutorial_step > 1 && (tutorial_step - 1) % 4 == 0)) {
					GamePreferences.setTutorialStep(tutorial_step);
				}

				for (int i = 0; i < tutorial_listener_list.size(); i++) {
					tutorial_listener_list.get(i).tutorialStepChanged(step);
				}

				if (tutorial_step != step) {
					for (int i = 0; i < tutorial_listener_list.size(); i++) {
						tutorial_listener_list.get(i).tutorialStepChanged(tutorial_step);
					}
				}
			}
		}
	}

	public int getTutorialStep() {
		return tutorial_step;
	}

	public static void setAndroidId(String android_id) {
		DoodleHelper.android_id = android_id;
	}

	public GameScene getGameScene() {
		return app_listener.getGameScene();
	}

	public TinyDragon getTinyDragon() {
		return app_listener;
	}

	public SocialScene getSocialScene() {
		return app_listener.getSocialScene();
	}

	public MarketGoldScene getMarketGoldScene() {
		return app_listener.getMarketGoldScene();
	}

	public static String getAndroidId() {
		return android_id;
	}

	/**
	 * Does nothing without an activity or a network connection; otherwise it uploads all islands
	 * only when GamePreferences reports pending data.
	 */
	public void submitData() {
		if (activity == null || activity.checkNetwork() == false) {
			return;
		}

		if (GamePreferences.needSubmitData()) {
			GameApi.submitAllIslands(NetManager.submitRequest());
		}
	}

	/**
	 * A null response or a new user gets a fresh local user built from android_id. A returning
	 * user is marked tutorial-done and flagged for resubmission, and the server snapshot is saved.
	 * That user is then set as current before its properties are loaded back.
	 */
	public void onStartResult(CCOnStartSessionResponse response) {
		if (response == null) {
			app_listener.setUser(TableUserApi.create(android_id), true);
		} else {
			boolean old_user = response.getOldUser();
			if (old_user) {
				setTutorialStep(-1, 0);
				GamePreferences.setNeedSubmitData();
				GamePreferences.setReInstalled();
				CCUser user = response.getUser();
				CCDragonInfoList dlist = response.getDragonInfoList();
				CCItemInfoList ilist = response.getItemInfoList();
				CCItemInfoList pilist = null;
				if (response.hasItemInfoExtraList()) {
					pilist = response.getItemInfoExtraList();
				}

				GameApi.saveAllProperty(user, dlist, ilist, pilist);
				if (user.hasFeaturedDragon()) {
					CCFeaturedArray arr = user.getFeaturedDragon();
					for (int ii = 0; ii < arr.getFeaturedCount(); ii++) {
						CCFeatured featured = arr.getFeatured(ii);
						if (featured != null) {
							// Type 20000 carries the featured time; any other type packs two
							// values, so 123 is saved as 12 and 3 along with the entry's value.
							if (featured.getType() == 20000) {
								GamePreferences.saveFeaturedTime(featured.getValue());
							} else {
								int type = featured.getType();
								int value = (int) featured.getValue();
								GamePreferences.saveFeaturedDragonStatus(type / 10, type % 10, value);
							}
						}
					}
				}

				app_listener.setUser(user, false);
				GamePreferences.setTaskStartLevel(ItemManager.getLevelFromExperience(user.getExperience()));
				GameApi.loadAllProperty(app_listener, 0, 0);
			} else {
				app_listener.setUser(TableUserApi.create(android_id), true);
			}
		}
	}

	private String player_name;

	public void setVisitPlayerName(String name) {
		player_name = name;
	}

	public String getVisitPlayerName() {
		return player_name;
	}

	/**
	 * Friend-visit counterparts of the island fields above, rebuilt from the stored response by
	 * loadFriendIslandData.
	 */
	private boolean[] player_island_owned = new boolean[6];
	private boolean player_has_more_than_one_island = false;
	private int friend_island_index;
	public static boolean player_shop_selling = false;

	public boolean[] getPlayerIslandOwned() {
		return player_island_owned;
	}

	public boolean playerHasMoreThanOneIsland() {
		return player_has_more_than_one_island;
	}

	public int getPlayerCurrentIslandIndex() {
		return friend_island_index;
	}

	private CCOnStartSessionResponse friends_data;

	/**
	 * Keeps the response for loadFriendIslandData. If the server returns the player's own id, only
	 * message 10006 and a toast are posted on the UI thread. Otherwise the friend island flags are
	 * cleared, the visit is counted and task 21 is updated. The friend scene is then asked for
	 * island 0 before message 10006 is sent.
	 */
	public void visitFriendResult(CCOnStartSessionResponse reponse) {
		if (reponse == null) {
			Toast.makeText(activity, "server error!", Toast.LENGTH_SHORT).show();
		} else {
			friends_data = reponse;
			player_shop_selling = friends_data.getOldUser();
			CCUser user = friends_data.getUser();
			if (android_id.equals(user.getUserId())) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							activity.mHandler.sendEmptyMessage(10006);
							Toast.makeText(Gdx.activity, "lucky, server fetched yourself!", Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {
						}
					}
				});
			} else {
				player_has_more_than_one_island = false;
				int i = 0;
				for (i = 0; i < 6; i++) {
					player_island_owned[i] = false;
				}

				try {
					GamePreferences.saveVisitCount();
					TaskManager.getInstance().update(21, null, null);
					app_listener.leaveScene(1, null);
					app_listener.getFriendScene().setNeedIslandData(0);
					activity.mHandler.sendEmptyMessage(10006);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs visitFriendResult to have stored a response first. Picks the dragon list for the
	 * island, with the last match winning, then gathers that island's items from the item lists.
	 */
	public void loadFriendIslandData(int island_index) {
		friend_island_index = island_index;
		CCUser user = friends_data.getUser();
		CCDragonInfoList dlist = friends_data.getDragonInfoList();
		CCItemInfoList ilist = friends_data.getItemInfoList();
		CCDragonList drlist = null;
		CCDragonList pdrlist = null;
		CCItemList.Builder item_list_builder = CCItemList.newBuilder();

		int i = 0;
		for (i = 0; i < dlist.getDragonInfoCount(); i++) {
			CCDragonInfo dr = dlist.getDragonInfo(i);
			if (dr.getIslandIndex() == friend_island_index) {
				drlist = dr.getDragonList();
				if (dr.hasDragonExtraList()) {
					pdrlist = dr.getDragonExtraList();
				}
			}
		}

		int total_count = 0;
		// Item entries encode island and part in islandIndex: 20 is island 2's first entry, which
		// carries the total item count, and 21 is a later part of island 2.
		for (i = 0; i < ilist.getItemInfoCount(); i++) {
			CCItemInfo item_info = ilist.getItemInfo(i);
			int iindex = item_info.getIslandIndex();
			int index = iindex / 10;
			if (iindex % 10 == 0 && index == island_index) {
				total_count = item_info.getTotalItemCount();
			}
		}

		// Every entry marks its island as owned. For the requested island, items are copied while
		// total_count stays positive, and each entry lowers it by its size: a total of 30 with
		// parts of 20, 20 and 5 copies the first two parts and skips the third.
		for (i = 0; i < ilist.getItemInfoCount(); i++) {
			CCItemInfo item_info = ilist.getItemInfo(i);
			int index = item_info.getIslandIndex() / 10;
			if (index >= 0 && index < 6) {
				player_island_owned[index] = true;
				if (index > 0) {
					player_has_more_than_one_island = true;
				}

				if (index == island_index && total_count > 0) {
					CCItemList ii = item_info.getItemList();
					for (int j = 0; j < ii.getItemCount(); j++) {
						CCItem ci = ii.getItem(j);
						item_list_builder.addItem(ci);
					}

					total_count -= ii.getItemCount();
				}
			}
		}

		// The extra list is handled the same way with its own total and appends to the same
		// builder.
		if (friends_data.hasItemInfoExtraList()) {
			total_count = 0;
			ilist = friends_data.getItemInfoExtraList();
			for (i = 0; i < ilist.getItemInfoCount(); i++) {
				CCItemInfo item_info = ilist.getItemInfo(i);
				int iindex = item_info.getIslandIndex();
				int index = iindex / 10;
				if (iindex % 10 == 0 && index == island_index) {
					total_count = item_info.getTotalItemCount();
				}
			}

			for (i = 0; i < ilist.getItemInfoCount(); i++) {
				CCItemInfo item_info = ilist.getItemInfo(i);
				int index = item_info.getIslandIndex() / 10;
				if (index >= 0 && index < 6) {
					player_island_owned[index] = true;
					if (index > 0) {
						player_has_more_than_one_island = true;
					}

					if (index == island_index && total_count > 0) {
						CCItemList ii = item_info.getItemList();
						for (int j = 0; j < ii.getItemCount(); j++) {
							CCItem ci = ii.getItem(j);
							item_list_builder.addItem(ci);
						}

						total_count -= ii.getItemCount();
					}
				}
			}
		}

		try {
			// The scene is updated only when the island had a dragon list; any exception from the
			// scene is swallowed.
			if (user != null && drlist != null && app_listener != null) {
				app_listener.getFriendScene().setPropertyList(island_index, user, player_name, drlist, pdrlist,
						item_list_builder.build());
			}
		} catch (Exception e) {
		}
	}
}
