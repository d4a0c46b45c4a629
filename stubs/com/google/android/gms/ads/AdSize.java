// Stand-in for the ad service's AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * A width that spans the screen.
     */
    static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * The real smart banner's height varies by screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
