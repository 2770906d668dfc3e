/*
 * Reads connectivity state from the system: whether an active network is connected, and the global
 * mobile data setting.
 */
package com.zalrarex.text.ios.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no default network, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The system's mobile data switch (on unless set off).
     */
    public static boolean isMobileDataEnabled(Context context) {
        // The default of 1 applies when the setting is absent.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
    }
}
