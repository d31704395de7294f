/*
 * Takes the interstitial ad load result for the ImageCompress screen and writes it into that
 * screen's public interstitialAd field. A successful load stores the ad; a failed load sets the
 * field to null, which also drops any ad from an earlier load.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.ImageCompress;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class CompressSessionCallback extends InterstitialAdLoadCallback {
    public final ImageCompress compressor;

    public CompressSessionCallback(ImageCompress compress) {
        this.compressor = compress;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        compressor.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        compressor.interstitialAd = null;
    }
}
