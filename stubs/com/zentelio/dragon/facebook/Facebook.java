// Stand-in for the sign-in service SDK's Facebook client: it signs in the one local account that
// the setting "tinydragon.signin.account" ("id:name") names; without it a sign-in is cancelled.
// The friends are "tinydragon.signin.friends" ("id:name,id:name"). Nothing goes over the network.
package com.zentelio.dragon.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
    public static final String ACCOUNT_SETTING = "tinydragon.signin.account";
    public static final String FRIENDS_SETTING = "tinydragon.signin.friends";
    static final long SESSION_SECONDS = 60L * 24 * 60 * 60;

    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** Signs the account in at once; with no account set the user is taken to have cancelled. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        String[] account = getAccount();
        if (account == null) {
            listener.onCancel();
            return;
        }
        accessToken = tokenOf(account[0]);
        accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_SECONDS));
        listener.onComplete(values);
    }

    /** authorize starts no activity, so there is no result to take. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** A dialog (app requests, feed) completes at once while signed in and is cancelled otherwise. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        if (isSessionValid()) {
            listener.onComplete(new Bundle());
        } else {
            listener.onCancel();
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    static String tokenOf(String id) {
        return "local-" + id;
    }

    /** The account as {id, name}, or null when none is set. */
    static String[] getAccount() {
        String account = System.getProperty(ACCOUNT_SETTING);
        return account == null || account.trim().isEmpty() ? null : person(account);
    }

    static List<String[]> getFriends() {
        List<String[]> friends = new ArrayList<String[]>();
        for (String friend : System.getProperty(FRIENDS_SETTING, "").split(",")) {
            if (!friend.trim().isEmpty()) {
                friends.add(person(friend));
            }
        }
        return friends;
    }

    /** "id:name" as {id, name}; without a name the id serves as one. */
    private static String[] person(String entry) {
        int colon = entry.indexOf(':');
        String id = (colon < 0 ? entry : entry.substring(0, colon)).trim();
        return new String[] { id, colon < 0 ? id : entry.substring(colon + 1).trim() };
    }
}
