/*
 * Receives the interstitial ad load result for the MultiImageConverter screen. On success it sets
 * the screen's public interstitialAd field to the ad. On failure it nulls that field, so a
 * previously loaded ad is discarded too.
 */
package app.filter;

import com.ValteRix.imageconverter.ui.MultiImageConverter;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class MultiConverterSessionCallback extends InterstitialAdLoadCallback{
    public final MultiImageConverter converter;

    public MultiConverterSessionCallback(MultiImageConverter converter){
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
