// Stand-in for the sign-in service SDK's AsyncFacebookRunner: answers "me" and "me/friends" on a
// thread of its own from the account and friends the Facebook stand-in holds.
package com.zentelio.dragon.facebook;

import android.os.Bundle;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AsyncFacebookRunner {
    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    /**
     * The parameters bundle is ignored here, whereas the public SDK sends it with the Graph
     * request; any path other than the two served here reports an error instead of being fetched.
     */
    public void request(final String graphPath, Bundle parameters, final BaseRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] account = Facebook.getAccount();
                if (account == null || !facebook.isSessionValid()
                        || !Facebook.tokenOf(account[0]).equals(facebook.getAccessToken())) {
                    listener.onFacebookError(new FacebookError("not signed in"), null);
                } else if (graphPath.equals("me")) {
                    listener.onComplete(toJSON(account).toJSONString(), null);
                } else if (graphPath.equals("me/friends")) {
                    JSONArray data = new JSONArray();
                    for (String[] friend : Facebook.getFriends()) {
                        data.add(toJSON(friend));
                    }
                    JSONObject response = new JSONObject();
                    response.put("data", data);
                    listener.onComplete(response.toJSONString(), null);
                } else {
                    listener.onFacebookError(new FacebookError("unknown path: " + graphPath), null);
                }
            }
        }).start();
    }

    private static JSONObject toJSON(String[] person) {
        JSONObject obj = new JSONObject();
        obj.put("id", person[0]);
        obj.put("name", person[1]);
        return obj;
    }
}
