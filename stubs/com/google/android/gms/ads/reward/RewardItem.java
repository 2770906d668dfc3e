// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (play-services-ads needs AndroidX); no
// reward is ever given here, and the app reads nothing from one.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
