package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;

/**
 * Ad callback for the multiple-resize screen; onAdDismissedFullScreenContent() starts resizing the first entry of imagePaths.
 */
public class MultipleResizeAction extends FullScreenContentCallback{
	public final ImageMultipleResize activity;

	public MultipleResizeAction(ImageMultipleResize activity){
		this.activity = activity;
	}

	@Override
	public void onAdDismissedFullScreenContent() {

		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = new AdRequest(builder);
		InterstitialAd.load(activity, activity.getResources().getString(R.string.intrestial), adRequest,new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.
				activity.mInterstitialAd = interstitialAd;

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				activity.mInterstitialAd = null;
			}
		});
		// imagePaths must be non-empty; the extension keeps the dot, so the output is named like
		// 1700000000000.png (a file name with no dot gives no extension).
		String extension = activity.imagePaths.get(0).lastIndexOf(".") > activity.imagePaths.get(0).lastIndexOf("/") ? activity.imagePaths.get(0).substring(activity.imagePaths.get(0).lastIndexOf(".")) : "";
		String fileName=String.format("%d"+extension,System.currentTimeMillis());
		String outputDirPath=activity.outputDir.getAbsoluteFile().toString();
		activity.new ResizeTask(activity,outputDirPath,fileName,extension).execute();
	}

	@Override
	public void onAdShowedFullScreenContent() {

		activity.mInterstitialAd = null;

	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// The ad never showed, so no dismissal follows: resize as dismissal would.
		onAdDismissedFullScreenContent();
	}
}
