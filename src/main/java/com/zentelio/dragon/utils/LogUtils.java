/*
 * Android logging helpers that write each message at warning level under a tag for its topic. All
 * of them are silenced together by one static debug flag. toast shows a short on-screen message
 * and does not depend on that flag.
 */
package com.zentelio.dragon.utils;

import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;

public class LogUtils {

    /**
     * Starts as true, so logging is on until setDebug(false) is called. The flag is shared by
     * every logging method.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void net(String message) {
        if (debug) {
            Log.w("TinyDragonNet", message);
        }
    }

    public static void tex(String message) {
        if (debug) {
            Log.w("TinyDragonTexture", message);
        }
    }

    public static void touch(String message) {
        if (debug) {
            Log.w("TinyDragonTouch", message);
        }
    }

    public static void task(String message) {
        if (debug) {
            Log.w("TinyDragonTask", message);
        }
    }

    public static void table(String message) {
        if (debug) {
            Log.w("TinyDragonTable", message);
        }
    }

    public static void dialog(String message) {
        if (debug) {
            Log.w("TinyDragonDialog", message);
        }
    }

    public static void animation(String message) {
        if (debug) {
            Log.w("TinyDragonAnimation", message);
        }
    }

    public static void map(String message) {
        if (debug) {
            Log.w("TinyDragonMap", message);
        }
    }

    public static void error(String message) {
        if (debug) {
            Log.w("TinyDragonError", message);
        }
    }

    public static void warn(String message) {
        if (debug) {
            Log.w("TinyDragonWarn", message);
        }
    }

    public static void important(String message) {
        if (debug) {
            Log.w("TinyDragonImportant", message);
        }
    }

    public static void alarm(String message) {
        if (debug) {
            Log.w("TinyDragonAlarm", message);
        }
    }

    /**
     * Uses a tag without the prefix shared by the other methods.
     */
    public static void tutorial(String message) {
        if (debug) {
            Log.w("tutorial", message);
        }
    }

    /**
     * Android toasts must be created on the UI thread, so the work is posted there from whatever
     * thread calls this.
     */
    public static void toast(final String message) {
        Gdx.activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(Gdx.activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
