package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a banner view that holds no ad.
 */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
