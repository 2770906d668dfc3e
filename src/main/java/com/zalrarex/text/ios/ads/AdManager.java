/*
 * Keeps one interstitial and one rewarded video ad from Google Mobile Ads in static state shared
 * by the whole process. loadInterstitial and loadRewardedVideo create each ad once and request it,
 * and the listeners reload it after it is closed or fails to load, with failure retries waiting
 * longer each time until a load succeeds. countAndShowAd decides from the counters in
 * AdCounterPrefs when to call showInterstitial, and every rewarded event is passed to each
 * registered RewardCallback. An ad has to finish loading before either show method returns true.
 */
package com.zalrarex.text.ios.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalrarex.text.ios.preferences.SharedPrefs;

import java.util.ArrayList;

public class AdManager {

    private static RewardedVideoAd rewardedVideoAd;
    /**
     * Overwritten by each loadRewardedVideo call; the automatic reloads use whichever id was
     * passed last.
     */
    private static String rewardedAdUnitId;
    /**
     * Listeners notified of every rewarded event; loadRewardedVideo adds a callback at most once
     * and removeRewardCallback takes it out.
     */
    private static ArrayList<RewardCallback> rewardCallbacks = new ArrayList<>();

    public static InterstitialAd interstitialAd;
    /**
     * Retry delays in milliseconds: they start at 2000, double after each failed load and return
     * to 2000 after a load or close.
     */
    private static long interstitialDelay = 2000;
    private static long rewardedDelay = 2000;

    // Shows an interstitial once the first counter reaches check_first_id, then every check_id calls
    public static void countAndShowAd(Context context, int check_first_id, int check_id) {
        SharedPrefs prefs = SharedPrefs.getInstance(context);
        // Once the remove-ads flag is set, nothing is counted or shown.
        boolean stope_view_ads = prefs.getBoolean("key_remove_ads_app", false);
        if (!stope_view_ads) {
            int number_admob_first = AdCounterPrefs.getInstance().getFirstAdCount(context);
            boolean admobCheck = AdCounterPrefs.getInstance().isAdCheck(context);
            // Worked example with check_first_id 3 and check_id 5: the first two calls move the
            // stored first counter from 1 to 3, the third call shows the ad and sets the flag, and
            // every later call uses the repeating counter.
            if (number_admob_first == check_first_id && !admobCheck) {
                showInterstitial();
                // The flag is set even when showInterstitial returns false because no ad was
                // loaded, so a missed first ad is not retried.
                AdCounterPrefs.getInstance().setAdCheck(context, true);
            } else {
                if (!admobCheck) {
                    AdCounterPrefs.getInstance().setFirstAdCount(context, number_admob_first + 1);
                } else {
                    // Continuing the example, the repeating counter starts at 0 and takes five
                    // calls to reach 5, so the sixth call after the first ad shows one. Resetting
                    // to 1 rather than 0 then spaces later ads every fifth call.
                    int number_admob = AdCounterPrefs.getInstance().getAdCount(context);
                    if (number_admob == check_id) {
                        showInterstitial();
                        AdCounterPrefs.getInstance().setAdCount(context, 1);
                    } else if (number_admob > check_id) {
                        AdCounterPrefs.getInstance().setAdCount(context, 0);
                    } else {
                        AdCounterPrefs.getInstance().setAdCount(context, number_admob + 1);
                    }
                }
            }
        }
    }

    public static void initAds(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    public static void loadRewardedVideo(Context context, String adUnitId, RewardCallback callback) {
        rewardedAdUnitId = adUnitId;
        // indexOf compares with equals, so registering the same callback twice keeps one entry.
        if (rewardCallbacks.indexOf(callback) < 0) {
            rewardCallbacks.add(callback);
        }
        if (rewardedVideoAd == null) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(rewardedListener);
        }

        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }
    }

    private static RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {

        private void reloadRewardedVideoAfterFailure() {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
            }
        }

        private void reloadRewardedVideoAfterClose() {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.loadAd(rewardedAdUnitId, new AdRequest.Builder().build());
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            rewardedDelay = 2000;
            if (rewardCallbacks != null) {
                for (RewardCallback rewardCallback : rewardCallbacks) {
                    if (rewardCallback != null) {
                        rewardCallback.onLoaded();
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (rewardCallbacks != null) {
                for (RewardCallback rewardCallback : rewardCallbacks) {
                    if (rewardCallback != null) {
                        rewardCallback.onClosed();
                    }
                }
            }
            rewardedDelay = 2000;
            // new Handler() binds to the Looper of the thread running this callback. The reload
            // runs 2 seconds after the close and uses the most recent ad unit id.
            Handler handler = new Handler();
            handler.postDelayed(() -> reloadRewardedVideoAfterClose(), rewardedDelay);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            if (rewardCallbacks != null) {
                for (RewardCallback rewardCallback : rewardCallbacks) {
                    if (rewardCallback != null) {
                        rewardCallback.onRewarded(rewardItem);
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            if (rewardCallbacks != null) {
                for (RewardCallback rewardCallback : rewardCallbacks) {
                    if (rewardCallback != null) {
                        rewardCallback.onFailed(errorCode);
                    }
                }
            }
            // Retry with a doubled delay after each failure
            Handler handler = new Handler();
            handler.postDelayed(() -> reloadRewardedVideoAfterFailure(), rewardedDelay);
            // The delay is doubled after it is posted, so retries wait 2, 4, 8 seconds and so on
            // until onRewardedVideoAdLoaded resets it.
            rewardedDelay *= 2;
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    public static void removeRewardCallback(RewardCallback callback) {
        if (rewardCallbacks.indexOf(callback) >= 0) {
            rewardCallbacks.remove(callback);
        }
    }

    public interface RewardCallback {

        void onLoaded();

        void onFailed(int errorCode);

        void onRewarded(RewardItem rewardItem);

        void onClosed();
    }

    /**
     * Returns false without queuing a later show when the ad is missing or not loaded yet; the
     * caller decides what to do next.
     */
    public static boolean showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    private static AdListener interstitialListener = new AdListener() {

        private void reloadAfterFailure() {
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        private void reloadAfterClose() {
            if (interstitialAd != null) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            interstitialDelay = 2000;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Retry with a doubled delay after each failure
            Handler handler = new Handler();
            // Uses the same schedule as the rewarded ad: retries come after 2, 4 and 8 seconds and
            // so on, and onAdLoaded resets the delay to 2 seconds.
            handler.postDelayed(() -> reloadAfterFailure(), interstitialDelay);
            interstitialDelay *= 2;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Because the delay is reset here, a close always waits 2 seconds before the next
            // interstitial load, whatever failures came before.
            interstitialDelay = 2000;
            Handler handler = new Handler();
            handler.postDelayed(() -> reloadAfterClose(), interstitialDelay);
        }
    };

    public static void loadInterstitial(Context context, String adUnitId) {
        // The ad unit id is set only when the ad is first created, so later calls with a different
        // id still load the original unit.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(interstitialListener);
        }
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static boolean showRewardedVideo() {
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
            return true;
        } else {
            return false;
        }
    }
}
