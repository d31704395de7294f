package app.filter;

import com.ValteRix.imageconverter.ui.ImageMultipleResize;

import adcore.AdLoadFailure;
import adload.AdLoadListener;
import adload.LoadedAd;

/**
 * Stores the loaded interstitial on the resizer, or clears it when loading fails.
 */
public class MultiResizeSessionCallback extends AdLoadListener {
    public final ImageMultipleResize resizer;

    public MultiResizeSessionCallback(ImageMultipleResize resize) {
        this.resizer = resize;
    }

    @Override
    public void onLoaded(Object interstitialAd) {
        resizer.interstitialAd = (LoadedAd) interstitialAd;
    }

    @Override
    public void onFailed(AdLoadFailure loadAdError) {
        // Clearing on failure keeps an earlier ad from being shown later.
        resizer.interstitialAd = null;
    }
}
