package app.filter;

import com.ValteRix.imageconverter.ui.ImageCompress;

import adcore.AdLoadFailure;
import adload.AdLoadListener;
import adload.LoadedAd;

/**
 * Stores the loaded interstitial on the compressor, or clears it when loading fails.
 */
public class CompressSessionCallback extends AdLoadListener {
    public final ImageCompress compressor;

    public CompressSessionCallback(ImageCompress compress) {
        this.compressor = compress;
    }

    @Override
    public void onLoaded(Object interstitialAd) {
        compressor.interstitialAd = (LoadedAd) interstitialAd;
    }

    @Override
    public void onFailed(AdLoadFailure loadAdError) {
        // Clearing on failure keeps an earlier ad from being shown later.
        compressor.interstitialAd = null;
    }
}
