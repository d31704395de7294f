/*
 * Receives the interstitial ad load result for the ImageMultipleResize screen. A successful load
 * puts the ad into the screen's public mInterstitialAd field, and a failed one sets that field to
 * null, dropping any ad from before.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.ImageMultipleResize;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class MultiResizeSessionCallback extends InterstitialAdLoadCallback {
    public final ImageMultipleResize resizer;

    public MultiResizeSessionCallback(ImageMultipleResize resize) {
        this.resizer = resize;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        resizer.mInterstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        resizer.mInterstitialAd = null;
    }
}
