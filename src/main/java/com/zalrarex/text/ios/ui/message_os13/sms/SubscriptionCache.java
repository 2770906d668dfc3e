/*
 * Loads the device's active SIM subscriptions once, on the first getInstance call, and hands the
 * same list to every caller after that. The list is filled only on API 22+ with READ_PHONE_STATE
 * granted; otherwise getSubscriptions returns null. It is never reloaded, so a permission granted
 * later or a SIM change is not seen while the process lives.
 */
package com.zalrarex.text.ios.ui.message_os13.sms;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.zalrarex.text.ios.AppController;

import java.util.List;

/**
 * Holds previous instances of subscriptions, in order to avoid reloading the service
 */

public class SubscriptionCache {

    private static SubscriptionCache instance;

    private List<SubscriptionInfo> subscriptions;

    private SubscriptionCache() {
        loadSubscriptions();
    }

    public static SubscriptionCache getInstance() {
        if (instance == null) {
            instance = new SubscriptionCache();
        }

        return instance;
    }

    private void loadSubscriptions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(AppController.getInstance());
            if (ActivityCompat.checkSelfPermission(AppController.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
            }
        }
    }

    public List<SubscriptionInfo> getSubscriptions() {
        return subscriptions;
    }
}
