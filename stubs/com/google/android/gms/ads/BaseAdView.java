package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the banner view's base, a plain view that
 * holds no ad. Its settings, loading, destroying, pausing and resuming do nothing.
 */
public class BaseAdView extends View {

    public BaseAdView(Context context) {
        super(context);
    }

    /** Holds no ad, so it takes the width offered and no height, as the SDK's view does before an ad loads. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
