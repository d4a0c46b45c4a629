// Stand-in for the ad service's RewardedVideoAd. It loads and plays as the stand-in interstitial
// does, and tells more of the video: opened, watched to the end, rewarded and closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";

    private final InterstitialAd video;
    private String adUnitId;

    public RewardedVideoAd(Context context) {
        video = new InterstitialAd(context);
    }

    public void setRewardedVideoAdListener(final RewardedVideoAdListener listener) {
        video.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                // Opening reports start, completion and reward at once; the real ad reports these
                // as the video plays.
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem());
            }

            @Override
            public void onAdClosed() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        video.setAdUnitId(adUnitId);
        video.loadAd(request);
    }

    /**
     * True from the load's answer until show.
     */
    public boolean isLoaded() {
        return video.isLoaded();
    }

    public void show() {
        video.show();
    }

    /**
     * These three only log here; the real ad pauses, resumes or releases the video.
     */
    public void pause(Context context) {
        Log.d(TAG, "pause: " + adUnitId);
    }

    public void resume(Context context) {
        Log.d(TAG, "resume: " + adUnitId);
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy: " + adUnitId);
    }
}
