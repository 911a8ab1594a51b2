// Stand-in for the sign-in service SDK's BaseRequestListener: the answer goes to onComplete, the
// errors are only logged.
package com.zentelio.dragon.facebook;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener {
    private static final String TAG = "Facebook";

    public abstract void onComplete(String response, Object state);

    public void onFacebookError(FacebookError e, Object state) {
        Log.e(TAG, e.getMessage(), e);
    }

    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
    }

    public void onIOException(IOException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
    }

    public void onMalformedURLException(MalformedURLException e, Object state) {
        Log.e(TAG, e.getMessage(), e);
    }
}
