/*
 * Persists the interstitial counters that AdManager reads in the default SharedPreferences: a
 * first-phase counter starting at 1, a flag marking that the first ad was shown, and a repeating
 * counter starting at 0. Each getter reads straight from preferences and each setter writes with
 * apply(), so the values survive restarts and the singleton itself holds no state.
 */
package com.zalrarex.text.ios.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdCounterPrefs {

    /**
     * Lazily created and unsynchronized; because every value lives in preferences, a second
     * instance would read and write the same data.
     */
    public static AdCounterPrefs instance;

    public static AdCounterPrefs getInstance() {
        if (instance == null) {
            instance = new AdCounterPrefs();
        }
        return instance;
    }

    /**
     * Defaults to 0 when nothing is stored, so the repeating phase starts counting from zero.
     */
    public int getAdCount(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getInt("KEY_VALUE_NUMBER_ADMOB", 0);
    }

    public void setAdCount(Context context, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KEY_VALUE_NUMBER_ADMOB", value);
        editor.apply();
    }

    public void setAdCheck(Context context, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("KEY_VALUE_NUMBER_ADMOB_CHECK", value);
        editor.apply();
    }

    /**
     * Defaults to 1, so the first countAndShowAd call sees 1 when nothing is stored yet.
     */
    public int getFirstAdCount(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getInt("KEY_VALUE_NUMBER_ADMOB_FIRST", 1);
    }

    public void setFirstAdCount(Context context, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("KEY_VALUE_NUMBER_ADMOB_FIRST", value);
        editor.apply();
    }

    public boolean isAdCheck(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context).getBoolean("KEY_VALUE_NUMBER_ADMOB_CHECK", false);
    }
}
