/*
 * Receives the interstitial ad load result for the ImageResize screen and stores it in that
 * screen's public interstitialAd field. The field holds the ad after a successful load and becomes
 * null after a failed one.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.ImageResize;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ResizeSessionCallback extends InterstitialAdLoadCallback {
    public final ImageResize resizer;

    public ResizeSessionCallback(ImageResize resize) {
        this.resizer = resize;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        resizer.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        resizer.interstitialAd = null;
    }
}
