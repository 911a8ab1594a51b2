// Stand-in for the engine's preferences (libGDX fork), kept in Android's SharedPreferences.
package com.badlogic.gdx;

import android.content.SharedPreferences;

/**
 * A class over SharedPreferences here, while libGDX's Preferences is an interface with typed
 * getters and setters this one lacks.
 */
public class Preferences {
    private final SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;

    public Preferences(SharedPreferences preferences) {
        this.sharedPrefs = preferences;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = sharedPrefs.edit();
        }
        return editor;
    }

    public void putBoolean(String key, boolean val) {
        edit().putBoolean(key, val);
    }

    public void putLong(String key, long val) {
        edit().putLong(key, val);
    }

    public void putString(String key, String val) {
        edit().putString(key, val);
    }

    public boolean getBoolean(String key) {
        return sharedPrefs.getBoolean(key, false);
    }

    public String getString(String key, String defValue) {
        return sharedPrefs.getString(key, defValue);
    }

    /** Writes what was put since the last flush. */
    public void flush() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
