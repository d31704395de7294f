/*
 * Full-screen ad callback that links an interstitial ad to the compression step: once the ad is
 * dismissed, or fails to show, it loads a fresh interstitial into the compressor and starts a
 * compression task with a timestamped output name. Showing the ad clears the compressor's stored
 * ad, and the new load either fills it again or leaves it null on failure.
 */
package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class ImageCompressInterstitialTask extends FullScreenContentCallback {
    public final  ImageCompress compressor;
    @Override
    public void onAdDismissedFullScreenContent() {
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(builder);
        // The load is asynchronous, so compression below starts at once and does not wait for the
        // new ad.
        InterstitialAd.load(compressor, compressor.getResources().getString(R.string.intrestial), adRequest,new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                compressor.interstitialAd = loadedAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                compressor.interstitialAd = null;
            }
        });

        // The extension keeps its dot and is used only when the last dot comes after the last
        // slash, e.g. /a/b/photo.jpg gives .jpg but /a.b/photo gives an empty string.
        String extension = compressor.imagePath.lastIndexOf(".") > compressor.imagePath.lastIndexOf("/") ? compressor.imagePath.substring(compressor.imagePath.lastIndexOf(".")) : "";
        // The name is the current time in milliseconds plus the extension, e.g. 12345 and .jpg
        // give 12345.jpg.
        String outputFileName = String.format("%d" + extension, System.currentTimeMillis());
        String outputDirPath = compressor.outputDir.getAbsoluteFile().toString();
        compressor.new CompressTask(compressor,outputDirPath,outputFileName,extension).execute();


    }

    public ImageCompressInterstitialTask(ImageCompress compressor) {
        this.compressor = compressor;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // The ad never showed, so no dismissal follows: compress as dismissal would.
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        compressor.interstitialAd=null;
    }
}
