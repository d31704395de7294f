package app.filter;

import com.ValteRix.imageconverter.ui.ImageConverter;

import adcore.AdLoadFailure;
import adload.AdLoadListener;
import adload.LoadedAd;

/**
 * Stores the loaded interstitial on the converter, or clears it when loading fails.
 */
public class ImageConverterSessionCallback extends AdLoadListener {
    public final ImageConverter converter;

    public ImageConverterSessionCallback(ImageConverter converter){
        this.converter =converter;
    }

    @Override
    public void onLoaded(Object interstitialAd) {
        converter.interstitialAd =(LoadedAd) interstitialAd;
    }

    @Override
    public void onFailed(AdLoadFailure loadAdError) {
        // Clearing on failure keeps an earlier ad from being shown later.
        converter.interstitialAd =null;
    }
}
