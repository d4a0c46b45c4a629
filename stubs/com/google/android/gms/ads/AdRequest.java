// Stand-in for the ad service's AdRequest: what a load asks for. This stand-in serves every request
// alike, so it keeps none of it.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /**
     * The error code of a load whose ad unit id is empty.
     */
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Answers a load of this request later on the main looper: onLoaded runs, then the listener
     * hears onAdLoaded, or onAdFailedToLoad when the ad unit id is empty.
     */
    void answer(String adUnitId, AdListener listener, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                onLoaded.run();
                listener.onAdLoaded();
            }
        });
    }

    public static final class Builder {
        /**
         * This is ignored here, whereas the real builder keeps the test device in the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
