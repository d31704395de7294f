/*
 * Receives the interstitial ad load result for the ImageConverter screen. On success it stores the
 * ad in the screen's public interstitialAd field. On failure it sets that field to null, so an ad
 * left from an earlier load is discarded as well.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.ImageConverter;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class ImageConverterSessionCallback extends InterstitialAdLoadCallback {
    public final ImageConverter converter;

    public ImageConverterSessionCallback(ImageConverter converter){
        this.converter =converter;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        converter.interstitialAd =interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        converter.interstitialAd =null;
    }
}
