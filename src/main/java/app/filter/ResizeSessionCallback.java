package app.filter;

import com.ValteRix.imageconverter.ui.ImageResize;

import adcore.AdLoadFailure;
import adload.AdLoadListener;
import adload.LoadedAd;

/**
 * Stores the loaded interstitial on the resizer, or clears it when loading fails.
 */
public class ResizeSessionCallback extends AdLoadListener {
    public final ImageResize resizer;

    public ResizeSessionCallback(ImageResize resize) {
        this.resizer = resize;
    }

    @Override
    public void onLoaded(Object interstitialAd) {
        resizer.interstitialAd = (LoadedAd) interstitialAd;
    }

    @Override
    public void onFailed(AdLoadFailure loadAdError) {
        // On failure the field is nulled, so only a successfully loaded ad is kept.
        resizer.interstitialAd = null;
    }
}
