// Stand-in for the Chartboost SDK: it hears the activity's lifecycle and logs each call.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private Chartboost() {
    }

    /**
     * Each of these only logs, unlike the SDK.
     */
    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
