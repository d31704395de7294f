package app.filter;

import com.ValteRix.imageconverter.ui.MultiImageConverter;

import adcore.AdLoadFailure;
import adload.AdLoadListener;
import adload.LoadedAd;

/**
 * Keeps the converter's interstitial field in step with the latest load result.
 */
public class MultiConverterSessionCallback extends AdLoadListener{
    public final MultiImageConverter converter;

    public MultiConverterSessionCallback(MultiImageConverter converter){
        this.converter =converter;
    }

    @Override
    public void onLoaded(Object interstitialAd) {
        converter.interstitialAd =(LoadedAd) interstitialAd;
    }

    @Override
    public void onFailed(AdLoadFailure loadAdError) {
        // A failed load clears any earlier ad, so a stale ad is never shown.
        converter.interstitialAd =null;
    }
}
