/*
 * Receives the interstitial ad load result for the ImageMultipleCompress screen and writes it into
 * that screen's public mInterstitialAd field. A loaded ad replaces the old value, and a failed
 * load sets the field to null, so no earlier ad survives a failure.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.ImageMultipleCompress;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class MultiCompressSessionCallback extends InterstitialAdLoadCallback {
    public final ImageMultipleCompress compressor;

    public MultiCompressSessionCallback(ImageMultipleCompress compress) {
        this.compressor = compress;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        compressor.mInterstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        compressor.mInterstitialAd = null;
    }
}
