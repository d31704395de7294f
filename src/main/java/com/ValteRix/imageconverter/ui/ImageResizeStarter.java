/*
 * Ad callback that starts a single-image resize once the interstitial ad is closed or fails to
 * show. On close it begins loading the next interstitial into the ImageResize screen's
 * interstitialAd field. It then starts a ResizeTask on that screen, writing into its resizeDir
 * under a millisecond-time name. That field is cleared once an ad shows, so only this load refills
 * it.
 */
package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ImageResizeStarter extends FullScreenContentCallback {

    public final ImageResize resize;

    public ImageResizeStarter(ImageResize imageResize) {
        resize = imageResize;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        AdRequest adRequest = adBuilder.build();

        // The load is asynchronous and the resize starts without waiting; the field ends up
        // holding the new ad, or null if loading fails.
        InterstitialAd.load(
                resize,
                resize.getResources().getString(R.string.intrestial),
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        resize.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        resize.interstitialAd = null;
                    }
                }
        );

        // The extension includes the dot, e.g. ".jpg"; a file name without a dot gives none.
        String extension = resize.imagePath.lastIndexOf(".") > resize.imagePath.lastIndexOf("/") ? resize.imagePath.substring(resize.imagePath.lastIndexOf(".")) : "";
        // For example, time 1712 and ".jpg" give "1712.jpg"; with no extension the name is just
        // the number.
        String fileName = String.format("%d" + extension, System.currentTimeMillis());
        String outputDirPath = resize.resizeDir.getAbsoluteFile().toString();
        resize.new ResizeTask(resize, outputDirPath, fileName, extension).execute();
    }

    /**
     * A failed show is followed by no dismissal, so the resize starts here as dismissal starts it.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {

        // The shown ad is dropped, so the field stays null until the reload begun on dismissal
        // succeeds.
        resize.interstitialAd = null;
    }
}
