/*
 * Turns a broadcast into a status-bar notification whose title and text come from the TITLE and
 * MESSA extras, and tapping it opens MainActivity. Any failure while building or posting the
 * notification is caught and printed.
 */
package com.zentelio.dragon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String TITLE = "TITLE";
	public static final String MESSA = "MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String title = intent.getStringExtra(TITLE);
			String message = intent.getStringExtra(MESSA);
			NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent start_game_intent = new Intent(context, MainActivity.class);
			start_game_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pending_start_game_intent = PendingIntent.getActivity(context, 0, start_game_intent, PendingIntent.FLAG_IMMUTABLE);

			Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification_manager.createNotificationChannel(new NotificationChannel("reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
			// recoverBuilder copies the icon, ticker text, sound default and auto-cancel flag set
			// above into a builder, so the channel, content and tap intent can be added on top.
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("reminders").setContentTitle(title).setContentText(message).setContentIntent(pending_start_game_intent).build();

			// The id is 10000 plus the message length, so a 12-character message uses id 10012 and
			// replaces any earlier notification of the same length; a null message throws here and
			// ends in the catch.
			notification_manager.cancel(10000 + message.length());
			notification_manager.notify(10000 + message.length(), notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
