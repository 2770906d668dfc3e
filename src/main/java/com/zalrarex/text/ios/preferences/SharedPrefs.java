/*
 * Wraps the default SharedPreferences in a singleton. getInstance looks the preferences up on each
 * call and rebuilds the wrapper only if a different object comes back. The typed get and put
 * methods, and their overloads, forward straight to that object.
 */
package com.zalrarex.text.ios.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference file (the default shared preferences), so a key written by one screen
 * is the one every other screen reads.
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final SharedPreferences preferences;

    private SharedPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SharedPrefs getInstance(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (instance == null || instance.preferences != preferences) {
            instance = new SharedPrefs(preferences);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value, and
        // it writes the file in the background without reporting failure.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The overload is chosen by the argument's static type. put(key, 5) stores an int, and reading
     * that key later with getBoolean or getString throws ClassCastException.
     */
    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public boolean get(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return getInt(key, defValue);
    }
}
