// Stand-in for nend's builder of the extras that an ad request hands to its mediation adapter.
package com.google.ads.mediation.nend;

import android.os.Bundle;

public class NendExtrasBundleBuilder {
    private NendAdapter.InterstitialType interstitialType;

    public NendExtrasBundleBuilder setInterstitialType(NendAdapter.InterstitialType interstitialType) {
        this.interstitialType = interstitialType;
        return this;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putSerializable("interstitialType", interstitialType);
        return extras;
    }
}
