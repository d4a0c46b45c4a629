// Stand-in for the ad service's MobileAds entry point.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        // This only logs, and nothing is initialized.
        Log.d("MobileAds", "initialize: " + applicationCode);
    }

    /**
     * A rewarded video ad of its own for each caller.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
