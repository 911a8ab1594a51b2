/*
 * Robolectric tests that start the game offline next to a local SocialServer and check what
 * reaches the player. They send message codes straight to MainActivity's mHandler, or act through
 * the game, then check toasts, Android dialogs, SQLite rows, preferences, alarms and
 * notifications. Before each test the server's URL is put in the tinydragon.socialserver system
 * property. Each test then starts the game with StartTest.startPlaying and moves time on with
 * StartTest.run or runUntil. Teardown finishes the game before stopping the server and clearing
 * the property.
 */
package com.zentelio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.social.api.ChangeUserNameAPI;
import com.doodlemobile.social.dialog.AddFriendDialog;
import com.doodlemobile.social.dialog.ChangeNameDialog;
import com.doodlemobile.social.dialog.ReplyMessageDialog;
import com.doodlemobile.social.dialog.SearchNameDialog;
import com.doodlemobile.social.module.User;
import com.doodlemobile.social.stub.SocialServer;
import com.doodlemobile.social.utils.DMDataCenter;
import com.doodlemobile.social.utils.TextureUtils;
import com.doodlemobile.social.utils.Utils;
import com.zentelio.dragon.billing.BillingService;
import com.zentelio.dragon.database.DataBase;
import com.zentelio.dragon.dialog.DialogDragonInfo;
import com.zentelio.dragon.dialog.original.DialogEditDragonName;
import com.zentelio.dragon.dialog.original.DialogNotification;
import com.zentelio.dragon.facebook.Facebook;
import com.zentelio.dragon.items.DragonInstance;
import com.zentelio.dragon.proto.DragonSingleProto.CCUser;
import com.zentelio.dragon.scene.GameScene;
import com.zentelio.dragon.scene.MarketGoldScene;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HandlerTest {
    /**
     * Started anew for each test; it is stopped in stop, and one test also stops it partway
     * through.
     */
    private SocialServer server;
    /**
     * Kept so a test can reach the running activity's mHandler and billing_service, and pause or
     * resume it.
     */
    private ActivityController<MainActivity> game;

    @Before
    public void startServer() throws Exception {
        server = SocialServer.start(0, null);
        // The property stays set until stop clears it, so each test sees only its own server's
        // URL.
        System.setProperty("tinydragon.socialserver", server.getUrl());
    }

    @After
    public void stop() throws InterruptedException {
        // The game is finished first, then the server is stopped and the property cleared, leaving
        // nothing for the next test.
        StartTest.finish();
        server.stop();
        System.clearProperty("tinydragon.socialserver");
    }

    @Test
    public void socialResultsAndErrorsShowToastsUnderAProgressIndicator() {
        game = StartTest.startPlaying();
        // With no session key, the change-name request is expected to come back as the
        // SERVER_ERROR toast.
        DMDataCenter.setSessionKey(null);
        ChangeUserNameAPI.getDefaultRequest("Rex", null, null).execute();
        assertTrue(StartTest.runUntil(() -> Utils.SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast())));
        // The progress dialog shown during the request must be closed once the result arrives; the
        // two asserts below check it was a ProgressDialog and is now hidden.
        StartTest.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server down the same request cannot connect, and the toast must read
        // CONNECTION_TIMEOUT instead.
        server.stop();
        ChangeUserNameAPI.getDefaultRequest("Rex", null, null).execute();
        assertTrue(StartTest.runUntil(() -> Utils.CONNECTION_TIMEOUT.equals(ShadowToast.getTextOfLatestToast())));

        // one code whose text is in Utils, and the two whose texts MainActivity holds
        int[] codes = { 10010, 10019, 10023 };
        String[] texts = { Utils.CHANGE_NAME_SUCCESS, "Friend request has been sent successfully.",
                "Gift has been deleted successfully." };
        // Each code goes straight to the handler, and 100 ms lets the looper show its toast; for
        // example, 10010 must show Utils.CHANGE_NAME_SUCCESS.
        for (int i = 0; i < codes.length; i++) {
            game.get().mHandler.sendEmptyMessage(codes[i]);
            StartTest.run(100);
            assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void socialDialogsOpenWiredToTheirCallers() {
        game = StartTest.startPlaying();
        User friend = new User();
        friend.setUserName("Bob");
        // toFriend is static and must be set before code 10009, which is why the dialog's title
        // reads "To: Bob".
        ReplyMessageDialog.toFriend = friend;
        game.get().mHandler.sendEmptyMessage(10009);
        StartTest.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReplyMessageDialog && dialog.isShowing());
        assertEquals("To: Bob", ((TextView) dialog.findViewById(R.id.msg_title)).getText().toString());

        User self = new User();
        self.setDoodleId("me");
        self.setUserName("Old Name");
        // A self and a session key let the change-name request succeed; the dialog opened by 10015
        // starts with the self's current name.
        DMDataCenter.setSelf(self);
        DMDataCenter.setSessionKey("me");
        TextureUtils.loadTexture();
        game.get().mHandler.sendEmptyMessage(10015);
        StartTest.run(100);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeNameDialog && dialog.isShowing());
        EditText name = (EditText) dialog.findViewById(R.id.msg_edittext);
        assertEquals("Old Name", name.getText().toString());
        name.setText("New Name");
        // The click sends the typed name to the server; success must show the toast and also
        // update DMDataCenter's user name.
        dialog.findViewById(R.id.change).performClick();
        assertTrue(StartTest.runUntil(() -> Utils.CHANGE_NAME_SUCCESS.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("New Name", DMDataCenter.getUserName());

        // The add-friend dialog's text field seeds the search dialog opened by 10017, and a search
        // writes the typed name back into that field.
        AddFriendDialog add_friend = (AddFriendDialog) DoodleHelper.getInstance().getTinyDragon().getDialog(5);
        add_friend.getTextField().setText("Al");
        game.get().mHandler.sendEmptyMessage(10017);
        StartTest.run(100);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SearchNameDialog && dialog.isShowing());
        EditText search = (EditText) dialog.findViewById(R.id.msg_edittext);
        assertEquals("Al", search.getText().toString());
        search.setText("Alice");
        dialog.findViewById(R.id.search).performClick();
        assertTrue(StartTest.runUntil(() -> "Alice".equals(add_friend.getTextField().getText())));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void renamingADragonThroughItsInfoDialogChangesItsRow() {
        game = StartTest.startPlaying();
        GameScene scene = DoodleHelper.getInstance().getGameScene();
        // The scene must report 1 from hasEnoughNest before an egg is added; otherwise the dragon
        // list could still be empty.
        assertTrue(StartTest.runUntil(() -> scene.hasEnoughNest() == 1));
        scene.addDragonEgg("tri");
        DragonInstance dragon = scene.getDragonList().get(0);
        DialogDragonInfo info = (DialogDragonInfo) scene.getDialogStage().showDialog(12);
        // Dialog 12 is the info dialog, bound here to the new dragon at index 0; the 1000 ms after
        // it lets it finish opening before the tap.
        info.init(dragon, 0);
        StartTest.run(1000);
        // The point lies in the 800x480 layout fixed by the Config qualifiers, measured from the
        // bottom; tap flips it, so 390 becomes 89.
        tap(120, 390);
        StartTest.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogEditDragonName && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_edit_text)).setText("Rexy");
        dialog.findViewById(R.id.dialog_edit_button_yes).performClick();
        // nameInRow reads SQLite, so the new name must reach the saved row, not only the dialog.
        assertTrue(StartTest.runUntil(() -> "Rexy".equals(nameInRow(dragon._property.dragon_id))));

        // a name that comes in after the dialog has closed renames nothing
        IslandDriver.tapButton(info, 204);
        StartTest.run(500);
        info.setNewDragonName("Late");
        StartTest.run(500);
        assertEquals("Rexy", nameInRow(dragon._property.dragon_id));
    }

    @Test
    public void newVersionAndRatingOpenTheNotice() {
        game = StartTest.startPlaying();
        GameScene scene = DoodleHelper.getInstance().getGameScene();
        assertTrue(StartTest.runUntil(() -> scene.hasEnoughNest() == 1));
        // Setting the flag alone must make the game open the notification dialog, with the
        // new-version title.
        DoodleHelper.new_version_released = true;
        assertTrue(StartTest.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogNotification));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.dialog_notification_title);
        assertEquals(game.get().getString(R.string.dragon_newversion), title.getText().toString());
        dialog.findViewById(R.id.dialog_notification_no).performClick();
        assertFalse(dialog.isShowing());

        // The assert checks that adding 4450 leaves the player at level 5. Reaching it reopens the
        // same dialog object, now with the rating title.
        ItemManager.getInstance().add(0, 4450L);
        StartTest.run(100);
        assertEquals(5, ItemManager.getInstance().getLevelFromExperience());
        assertTrue(dialog.isShowing());
        assertEquals(game.get().getString(R.string.dragon_rating), title.getText().toString());
    }

    @Test
    public void aCheatedNewUserIsCounted() {
        game = StartTest.startPlaying();
        CCUser cheated = CCUser.newBuilder().setUserId("cheat").setExperience(0).setMoney(999999).setDiamond(10).setFood(100)
                .setIslandOwned("0").build();
        DoodleHelper.getInstance().getTinyDragon().setUser(cheated, true);
        shadowOf(Looper.getMainLooper()).idle();
        // CHEAT_TIME defaults to 0, so reading 1 means the cheat was counted exactly once.
        assertEquals(1, game.get().getSharedPreferences(GamePreferences.settingFile, 0).getInt("CHEAT_TIME", 0));
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void aGoldPackIsAppliedOnlyWhenPaid() {
        game = StartTest.startPlaying();
        GameScene scene = DoodleHelper.getInstance().getGameScene();
        assertTrue(StartTest.runUntil(() -> scene.hasEnoughNest() == 1));
        // Code 201 opens the gold market; the 3000 ms let it settle before tapping the first pack
        // at (80, 240).
        DoodleHelper.getInstance().getTinyDragon().leaveScene(201, null);
        StartTest.run(3000);
        long money = ItemManager.getInstance().getMoney();
        tap(80, 240);
        StartTest.run(1000);
        // With the default billing service the tap must change neither money nor diamonds, and
        // must save no purchase.
        assertEquals(money, ItemManager.getInstance().getMoney());
        assertEquals(10L, ItemManager.getInstance().getDiamond());
        assertEquals(0, GamePreferences.getPurArrayList().size());

        // This billing service reports success at once, so the same tap must add coin_count[0]
        // coins while diamonds and the purchase list stay the same.
        game.get().billing_service = new BillingService() {
            @Override
            public void requestPurchase(String productId, PurchaseListener listener) {
                listener.onPurchaseResult(productId, true);
            }
        };
        tap(80, 240);
        assertTrue(StartTest.runUntil(() -> ItemManager.getInstance().getMoney() == money + MarketGoldScene.coin_count[0]));
        assertEquals(10L, ItemManager.getInstance().getDiamond());
        assertEquals(0, GamePreferences.getPurArrayList().size());
    }

    @Test
    public void signInSharesFetchesTheNameAndConnects() {
        // The property gives Facebook an account whose id 42 and name "Ann Lee" are checked below;
        // the finally block clears it for later tests.
        System.setProperty(Facebook.ACCOUNT_SETTING, "42:Ann Lee");
        try {
            game = StartTest.startPlaying();
            StartTest.run(1000);
            DMDataCenter.setSelf(new User());
            assertFalse(FacebookHelper.isSessionValid());
            // Sharing with no valid session must sign in first, leaving the session valid and
            // Facebook connected.
            FacebookHelper.shareIt(3, null);
            assertTrue(StartTest.runUntil(() -> FacebookHelper.isSessionValid()));
            assertTrue(FacebookHelper.getDefaultInstance().hasFacebookConnected());

            // The name is emptied so only code 10003 can fill it again.
            FacebookHelper.facebookName = "";
            game.get().mHandler.sendEmptyMessage(10003);
            assertTrue(StartTest.runUntil(() -> "Ann Lee".equals(FacebookHelper.facebookName)));

            // Code 1000001 must store the signed-in account's id, 42, in DMDataCenter.
            game.get().mHandler.sendEmptyMessage(1000001);
            assertTrue(StartTest.runUntil(() -> "42".equals(DMDataCenter.getFacebookId())));
        } finally {
            System.clearProperty(Facebook.ACCOUNT_SETTING);
        }
    }

    @Test
    public void remindersAreSetOnLeavingAndClearedOnComingBack() throws Exception {
        game = StartTest.startPlaying();
        GameScene scene = DoodleHelper.getInstance().getGameScene();
        assertTrue(StartTest.runUntil(() -> scene.hasEnoughNest() == 1));
        scene.addDragonEgg("tri");
        // Pausing must schedule one alarm for now plus this egg time, within 1000 ms, because now
        // is read just before pause.
        long egg_time = scene.getMinimumTime()[0];
        AlarmManager alarm_manager = (AlarmManager) game.get().getSystemService(Context.ALARM_SERVICE);

        long now = System.currentTimeMillis();
        game.pause();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarm_manager).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertTrue(Math.abs(alarms.get(0).getTriggerAtMs() - (now + egg_time)) < 1000);
        // The alarm's intent targets AlarmReceiver with the egg message; sending it and idling
        // must post a notification with the same text.
        Intent intent = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Your egg is ready to hatch!", intent.getStringExtra(AlarmReceiver.MESSA));
        alarms.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notification_manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notification_manager).getAllNotifications().get(0);
        assertEquals("Your egg is ready to hatch!", shadowOf(posted).getContentText());
        // From Android 8 a notification shows only in a channel that exists, unless the app targets below 8
        assertTrue(game.get().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O
                || posted.getChannelId() != null && notification_manager.getNotificationChannel(posted.getChannelId()) != null);

        // Resuming must cancel the alarm, and with notifications turned off a later pause must
        // schedule none.
        game.resume();
        assertEquals(0, shadowOf(alarm_manager).getScheduledAlarms().size());

        GamePreferences.setNotificationStatus(false);
        game.pause();
        assertEquals(0, shadowOf(alarm_manager).getScheduledAlarms().size());
        // Resumed again so the activity is running when stop finishes the game.
        game.resume();
    }

    /**
     * Sends two touch events, first with action 0 then with 2, at the same point. Tests give y
     * from the bottom of a 480-pixel screen, and 479 - y turns it into a top-based row.
     */
    private static void tap(int x, int y) {
        Gdx.input.getInputProcessor().dispatchTouchEvent(x, 479 - y, 0, 0);
        Gdx.input.getInputProcessor().dispatchTouchEvent(x, 479 - y, 2, 0);
    }

    private static String nameInRow(long dragon_id) {
        // Reads the saved name by row id through a bound argument.
        Cursor cursor = DataBase.getInstance().getDatabase().rawQuery("SELECT dragon_name FROM dragons WHERE _id = ?",
                new String[] { String.valueOf(dragon_id) });
        try {
            // Returns null when no row has this id; the finally block closes the cursor on either
            // path, and also if getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
