package com.zentelio.dragon.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {

    /**
     * Base URL of the server.
     */
    public static final String SERVER_URL = "http://push.example:8080/TinyDragonGCM_V0";

    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "TinyDragon";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.zentelio.dragon.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under the EXTRA_MESSAGE
        // key.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // sendBroadcast returns at once. Receivers run later, on their own thread, not inside this
        // call.
        context.sendBroadcast(intent);
    }
}
