/*
 * Starts the game and serves as its Android side. onCreate readies preferences, the database and
 * the DataQueue worker, then hands a new TinyDragon to the libGDX host. The game asks for Android
 * work by posting codes to mHandler, which shows dialogs, progress and toasts, starts sign-in and
 * sharing, and starts purchases. Pausing schedules reminder alarms from the game scene's waiting
 * times when notifications are on. Resuming cancels them, and onDestroy stops the queue.
 */
package com.zentelio.dragon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.dialog.ChangeNameDialog;
import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.dialog.SearchNameDialog;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.billing.BillingService;
import com.zentelio.dragon.data.Var;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.database.DataQueue;
import com.zentelio.dragon.database.api.TableUserApi;
import com.zentelio.dragon.dialog.original.DialogEditDragonName;
import com.zentelio.dragon.dialog.original.DialogNotification;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketGoldScene;
import com.zentelio.dragon.sound.AudioController;

/**
 * The start: sets up preferences, the database and its worker queue, then hands the game to the
 * host. The game asks for Android-side work through mHandler.
 */
public class MainActivity extends AndroidApplication {

	/** One reminder per slot of GameScene.getMinimumTime(). */
	private static final String[] REMINDERS = { "Your egg is ready to hatch!", "Your dinos have finished breeding!",
			"Your habitat is built!", "Your habitat is full of coins!", "Your free spin is ready!" };

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts the
	 * message; the Android dialogs and toasts below must be made and shown there.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Message cases only set text and break; a single toast is shown after the switch, and
			// cases that leave it null show none.
			String text = null;
			switch (msg.what) {
			case 10005:
				// Each dialog is built on its first request and reused after, so later requests
				// show the same instance.
				if (progress_dialog == null) {
					progress_dialog = new ProgressDialog(MainActivity.this);
					progress_dialog.setMessage(Utils.LOADING);
				}
				progress_dialog.show();
				break;
			case 10006:
				// A close request that comes before any open request does nothing.
				if (progress_dialog != null) {
					progress_dialog.dismiss();
				}
				break;
			case 10007: text = Utils.CONNECTION_TIMEOUT; break;
			case 10008:
			case 10018: text = Utils.SERVER_ERROR; break;
			case 10010: text = Utils.CHANGE_NAME_SUCCESS; break;
			case 10011: text = Utils.SEND_GIFT_SUCCESS; break;
			case 10012: text = Utils.SEND_MSG_SUCCESS; break;
			case 10013: text = Utils.ACCEPT_GIFT_SUCCESS; break;
			case 10014: text = Utils.CHANGE_ICON_SUCCESS; break;
			case 10016: text = Utils.GIFT_ALREADY_SENT; break;
			case 10019: text = "Friend request has been sent successfully."; break;
			case 10020: text = Utils.GIFT_QUOTA; break;
			case 10023: text = "Gift has been deleted successfully."; break;
			case 10009:
				if (reply_message_dialog == null) {
					reply_message_dialog = new ReplyMessageDialog(MainActivity.this, R.style.NobackDialog);
				}
				reply_message_dialog.show();
				// Cleared after show because the reused dialog would otherwise still hold the last
				// reply.
				reply_message_dialog.clearText();
				break;
			case 10015:
				if (change_name_dialog == null) {
					change_name_dialog = new ChangeNameDialog(MainActivity.this, R.style.NobackDialog);
				}
				// The callback is set again on each request, so it points at the profile group of
				// whichever social scene is current at that moment.
				change_name_dialog.setCallback(DoodleHelper.getInstance().getSocialScene().getProfileGroup());
				change_name_dialog.show();
				change_name_dialog.setName();
				break;
			case 10017:
				if (search_name_dialog == null) {
					search_name_dialog = new SearchNameDialog(MainActivity.this, R.style.NobackDialog);
				}
				search_name_dialog.show();
				// The cast expects the dialog registered under DIALOG_ADD_FRIENDS to be an
				// AddFriendDialog; anything else throws ClassCastException.
				search_name_dialog.setCallback((AddFriendDialog) DoodleHelper.getInstance().getTinyDragon().getDialog(Var.DIALOG_ADD_FRIENDS));
				break;
			case 200010:
				if (edit_dragon_name_dialog == null) {
					edit_dragon_name_dialog = new DialogEditDragonName(MainActivity.this);
				}
				edit_dragon_name_dialog.show();
				edit_dragon_name_dialog.init();
				break;
			case 10025:
			case 200012:
				if (notification_dialog == null) {
					notification_dialog = new DialogNotification(MainActivity.this, R.style.NobackDialog);
				}
				notification_dialog.show();
				// The code itself is passed on, so one dialog serves both 10025 and 200012.
				notification_dialog.initText(msg.what);
				break;
			case 10021:
				GamePreferences.saveCheatTimes();
				break;
			case 1000001:
				FacebookHelper.AuthorizeFacebook();
				break;
			case 10002:
				FacebookHelper.SendRequest();
				break;
			case 10003:
				FacebookHelper.fetchFacebookName();
				break;
			case 81:
				// msg.obj must be a String here, or the cast throws.
				facebook_helper.share((String) msg.obj);
				break;
			case 10101:
			case 10102:
			case 10103:
			case 10104:
				// dialog shown or closed, scene change, ad banner: nothing to do on this side
				break;
			default:
				// Codes map to packs by offset: 100001 gives pack 0 and 100018 gives pack 17;
				// other unlisted codes are ignored.
				if (msg.what >= 100001 && msg.what <= 100018) {
					buyPack(msg.what - 100001);
				}
				break;
			}
			if (text != null) {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private FacebookHelper facebook_helper;
	BillingService billing_service = new BillingService();
	private ProgressDialog progress_dialog;
	private ReplyMessageDialog reply_message_dialog;
	private ChangeNameDialog change_name_dialog;
	private SearchNameDialog search_name_dialog;
	private DialogEditDragonName edit_dragon_name_dialog;
	private DialogNotification notification_dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GamePreferences.init(this);
		DataBase.onCreate(this);
		DataQueue.onCreate();
		// Preferences, database and queue are set up first so they exist before the game object is
		// created.
		initialize(new TinyDragon(this), false);
		AudioController.getInstance().playMusic(null, true);
		DoodleHelper.readAndroidId();
		facebook_helper = new FacebookHelper(this);
		// Asks for permission to post notifications, which the reminder alarms end in; request
		// code 0.
		requestPermissions(new String[] { android.Manifest.permission.POST_NOTIFICATIONS }, 0);
	}

	public boolean checkNetwork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Pack 0-5 are coins (purchase type 1), 6-11 food (3), 12-17 diamonds (2), as MarketGoldScene
	 * lists them. A paid pack is recorded and then read back through the user's row.
	 */
	private void buyPack(final int index) {
		billing_service.requestPurchase("pack" + index, new BillingService.PurchaseListener() {
			@Override
			public void onPurchaseResult(String productId, boolean paid) {
				if (paid) {
					// The purchase type follows the index ranges, e.g. index 7 gives type 3 (food)
					// and index 12 gives type 2 (diamonds); the amount is
					// MarketGoldScene.coin_count[index].
					GamePreferences.savePurchase(MainActivity.this, index < 6 ? 1 : (index < 12 ? 3 : 2), MarketGoldScene.coin_count[index]);
					// Reads the user's row back after the purchase is saved.
					TableUserApi.getItemManagerPur(ItemManager.getInstance());
				}
			}
		});
	}

	/**
	 * Cancels every reminder, then, when asked, schedules one for each time the island is
	 * waiting on.
	 */
	private void setReminders(boolean schedule) {
		AlarmManager alarm_manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Either the helper or its scene can be null; times then stays null and the loop below
		// only cancels.
		GameScene game_scene = DoodleHelper.getInstance() == null ? null : DoodleHelper.getInstance().getGameScene();
		long[] times = schedule && game_scene != null ? game_scene.getMinimumTime() : null;
		for (int i = 0; i < REMINDERS.length; i++) {
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra(AlarmReceiver.TITLE, getString(R.string.app_name));
			intent.putExtra(AlarmReceiver.MESSA, REMINDERS[i]);
			// Request code i and an identical intent give the same PendingIntent for a slot each
			// time, so cancel finds the earlier alarm and FLAG_UPDATE_CURRENT refreshes its
			// extras.
			PendingIntent pending_intent = PendingIntent.getBroadcast(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarm_manager.cancel(pending_intent);
			// getMinimumTime must hold at least one value per reminder. A value at or above
			// INF_TIME means nothing is waiting in that slot. Other values are offsets added to
			// the wall clock, e.g. 60000 fires one minute after now.
			if (times != null && times[i] < GameScene.INF_TIME) {
				alarm_manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + times[i], pending_intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result on to the sign-in helper.
		facebook_helper.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AudioController.pauseMusic();
		// Schedules only when notifications are turned on in the preferences; otherwise it just
		// cancels.
		setReminders(GamePreferences.getNotificationStatus());
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioController.resumeMusic();
		// Back in the game, any pending reminders are cancelled.
		setReminders(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker queue after the host has been torn down.
		DataQueue.onDestroy();
	}
}
