/*
 * Starts an image conversion once the interstitial ad is dismissed or fails to show. On dismissal
 * it first requests the next interstitial, keeping it in the activity's interstitialAd field, or
 * null if the load fails. It then matches the activity's selectedFormat and names the output file
 * with the current epoch milliseconds plus that extension. Finally it runs the matching task for
 * ImageConverter.outputDir. BMP and GIF use their own task classes, and every other listed format
 * except svg goes through ConvertTask. Showing an ad clears the stored reference.
 */
package com.ValteRix.imageconverter.ui;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdError;

/**
 * Callback object whose three overrides are invoked by FullScreenContentCallback; onAdDismissedFullScreenContent() is the one that starts the
 * conversion for the activity's selected format.
 */
public class ConvertAction extends FullScreenContentCallback{
	/**
	 * The activity whose ad field, selected format and inner task classes this callback drives.
	 */
	public final ImageConverter activity;

	public ConvertAction(ImageConverter activity){
		this.activity = activity;
	}

	@Override
	public void onAdDismissedFullScreenContent() {

		// The next interstitial is requested before any conversion starts. InterstitialAd.load
		// returns at once and reports through its callback, so the conversion below never waits
		// for the ad.
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = new AdRequest(builder);
		InterstitialAd.load(activity, activity.getResources().getString(R.string.intrestial), adRequest,new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.
				activity.interstitialAd = interstitialAd;

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// A failed load leaves the field null instead of holding an earlier ad.
				activity.interstitialAd = null;
			}
		});
		// selectedFormat must be non-null, since equals is called on it. Each branch names the
		// file from System.currentTimeMillis(), so jpg chosen at 1700000000000 ms gives
		// 1700000000000.jpg in outputDir. A format that matches no branch starts nothing.
		if (activity.selectedFormat.equals("png")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.png", System.currentTimeMillis());
			// ConvertTask serves most formats. It receives the activity, the directory, the file
			// name and the format string that matches the extension.
			activity.new ConvertTask(activity,directory, fileName, "png").execute();
		} else if (activity.selectedFormat.equals("jpg")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.jpg", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "jpg").execute();
		} else if (activity.selectedFormat.equals("jpeg")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.jpeg", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "jpeg").execute();
		} else if (activity.selectedFormat.equals("bmp")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.bmp", System.currentTimeMillis());
			// BMP output goes through BmpConvertTask instead of ConvertTask.
			activity.new BmpConvertTask(activity,directory, fileName, "bmp").execute();
		} else if (activity.selectedFormat.equals("gif")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.gif", System.currentTimeMillis());
			// GIF output likewise uses its own GifConvertTask.
			activity.new GifConvertTask(activity,directory, fileName, "gif").execute();
		} else if (activity.selectedFormat.equals("webp")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.webp", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "webp").execute();
		} else if (activity.selectedFormat.equals("svg")) {
			// svg is not converted
		}else if (activity.selectedFormat.equals("heic")) {
			// The heic, html, pdf, txt and rgb branches use the same ConvertTask and differ only
			// in extension and format string.
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.heic", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "heic").execute();
		} else if (activity.selectedFormat.equals("html")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.html", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "html").execute();
		}else if (activity.selectedFormat.equals("pdf")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.pdf", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "pdf").execute();
		}else if (activity.selectedFormat.equals("txt")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.txt", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "txt").execute();
		}else if (activity.selectedFormat.equals("rgb")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.rgb", System.currentTimeMillis());
			activity.new ConvertTask(activity, directory, fileName, "rgb").execute();
		}
		else if (activity.selectedFormat.equals("eps")) {
			// From here to the end, each branch repeats the same pattern with its own extension:
			// eps, wbmp, jp2, psd, ai, tif, tiff, tga and rgba.
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.eps", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "eps").execute();
		}
		else if (activity.selectedFormat.equals("wbmp")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.wbmp", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "wbmp").execute();
		}
		else if (activity.selectedFormat.equals("jp2")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.jp2", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "jp2").execute();
		}
		else if (activity.selectedFormat.equals("psd")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.psd", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "psd").execute();
		}
		else if (activity.selectedFormat.equals("ai")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.ai", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "ai").execute();
		}

		else if (activity.selectedFormat.equals("tif")) {
			// tif and tiff are separate branches, so each keeps the extension that was selected.
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.tif", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "tif").execute();
		}
		else if (activity.selectedFormat.equals("tiff")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.tiff", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "tiff").execute();
		}
		else if (activity.selectedFormat.equals("tga")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.tga", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "tga").execute();
		}
		else if (activity.selectedFormat.equals("rgba")) {
			final String directory = ImageConverter.outputDir;
			final String fileName = String.format("%d.rgba", System.currentTimeMillis());
			activity.new ConvertTask(activity,directory, fileName, "rgba").execute();
		}
	}

	@Override
	public void onAdShowedFullScreenContent() {

		// An interstitial is shown only once, so the reference is dropped as soon as it appears.
		// The next ad comes from the load started on dismissal.
		activity.interstitialAd = null;

	}

	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {
		// An ad that cannot show must not cost the user the conversion: go on as on dismissal.
		onAdDismissedFullScreenContent();
	}
}
