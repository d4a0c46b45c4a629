// Stand-in for the ad service's banner view: a solid block of the ad's size. A load answers later
// on the main looper: loaded, or failed when the ad unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.answer(adUnitId, adListener, () -> { });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width == AdSize.FULL_WIDTH
            ? MeasureSpec.getSize(widthMeasureSpec)
            : Math.round(adSize.width * density);
        setMeasuredDimension(width, Math.round(adSize.height * density));
    }

    /**
     * These three only log, where the real AdView pauses, resumes and destroys its ad.
     */
    public void pause() {
        Log.d(TAG, "pause: " + adUnitId);
    }

    public void resume() {
        Log.d(TAG, "resume: " + adUnitId);
    }

    public void destroy() {
        Log.d(TAG, "destroy: " + adUnitId);
    }
}
