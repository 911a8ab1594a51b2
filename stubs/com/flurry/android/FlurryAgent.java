// Stand-in for the analytics SDK's FlurryAgent: events are logged on the device, never sent.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    public static void logEvent(String eventId) {
        Log.d("FlurryAgent", eventId);
    }
}
