// Stand-in for nend's mediation adapter: the class that names nend's extras in an ad request.
package com.google.ads.mediation.nend;

public class NendAdapter {
    public enum InterstitialType {
        TYPE_VIDEO
    }
}
