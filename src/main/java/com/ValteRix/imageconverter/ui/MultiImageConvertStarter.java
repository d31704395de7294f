/*
 * Ad callback that starts a batch conversion on the MultiImageConverter screen once its
 * interstitial ad is closed or fails to show. On close it begins loading a replacement
 * interstitial into the screen's interstitialAd field, then picks a task by the screen's format
 * string: bmp and gif get their own task classes, svg starts nothing, and every other listed
 * format goes to ImageTask with that string. Output goes into the static
 * MultiImageConverter.outputDir under a name built from the current time in milliseconds with the
 * format as suffix. Once an ad shows, the field is cleared and only the load started here refills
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

public class MultiImageConvertStarter extends FullScreenContentCallback {

    /**
     * Screen whose format, interstitialAd field and task classes this callback reads and drives;
     * it is also the context for the ad load.
     */
    public final MultiImageConverter converter;

    public MultiImageConvertStarter(MultiImageConverter multiImageConverter) {
        converter = multiImageConverter;
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        AdRequest adRequest = adBuilder.build();

        // The load runs asynchronously and the conversion below starts without waiting for it; the
        // field ends up holding the new ad on success or null on failure.
        InterstitialAd.load(
                converter,
                converter.getResources().getString(R.string.intrestial),
                adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        converter.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // A failed load leaves the field null; nothing here retries it.
                        converter.interstitialAd = null;
                    }
                }
        );

        // The format is matched exactly and case-sensitively, so "PNG" or an unlisted value falls
        // through every branch and starts no task; a null format throws here, since equals is
        // called on it.
        if (converter.format.equals("png")) {

            // The directory comes from a static field, so every branch writes into the same place
            // whichever screen instance runs this callback.
            String outputDirPath = MultiImageConverter.outputDir;
            // The name is the time in milliseconds plus the suffix, e.g. 1712 gives "1712.png"; in
            // every branch the suffix equals the format string passed to the task.
            String fileName = String.format("%d.png", System.currentTimeMillis());
            // png, jpg, jpeg, webp and the other listed formats all share ImageTask, which
            // receives the format string so it can tell them apart.
            converter.new ImageTask(converter, outputDirPath, fileName, "png").execute();
        }
        else if (converter.format.equals("jpg")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.jpg", System.currentTimeMillis());
            // jpg and jpeg are separate branches, and each keeps its own spelling both as the
            // suffix and as the format string.
            converter.new ImageTask(converter, outputDirPath, fileName, "jpg").execute();
        }
        else if (converter.format.equals("jpeg")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.jpeg", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "jpeg").execute();
        }
        else if (converter.format.equals("bmp")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.bmp", System.currentTimeMillis());
            // bmp uses its own task class rather than ImageTask.
            converter.new BmpTask(converter, outputDirPath, fileName, "bmp").execute();
        }
        else if (converter.format.equals("gif")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.gif", System.currentTimeMillis());
            // gif uses its own task class rather than ImageTask.
            converter.new GifTask(converter, outputDirPath, fileName, "gif").execute();
        }
        else if (converter.format.equals("webp")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.webp", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "webp").execute();
        }
        else if (converter.format.equals("svg")) {

            // svg starts no conversion here
        }
        else if (converter.format.equals("heic")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.heic", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "heic").execute();
        }
        else if (converter.format.equals("html")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.html", System.currentTimeMillis());
            // html, pdf and txt follow the same route as the image formats: ImageTask gets the
            // string, and the file gets that suffix.
            converter.new ImageTask(converter, outputDirPath, fileName, "html").execute();
        }
        else if (converter.format.equals("pdf")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.pdf", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "pdf").execute();
        }
        else if (converter.format.equals("txt")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.txt", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "txt").execute();
        }
        else if (converter.format.equals("rgb")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.rgb", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "rgb").execute();
        }
        else if (converter.format.equals("eps")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.eps", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "eps").execute();
        }
        else if (converter.format.equals("wbmp")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.wbmp", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "wbmp").execute();
        }
        else if (converter.format.equals("jp2")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.jp2", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "jp2").execute();
        }
        else if (converter.format.equals("psd")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.psd", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "psd").execute();
        }
        else if (converter.format.equals("ai")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.ai", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "ai").execute();
        }
        else if (converter.format.equals("tif")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.tif", System.currentTimeMillis());
            // tif and tiff are separate branches too, so the output keeps whichever spelling was
            // selected.
            converter.new ImageTask(converter, outputDirPath, fileName, "tif").execute();
        }
        else if (converter.format.equals("tiff")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.tiff", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "tiff").execute();
        }
        else if (converter.format.equals("tga")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.tga", System.currentTimeMillis());
            converter.new ImageTask(converter, outputDirPath, fileName, "tga").execute();
        }
        else if (converter.format.equals("rgba")) {

            String outputDirPath = MultiImageConverter.outputDir;
            String fileName = String.format("%d.rgba", System.currentTimeMillis());
            // rgba is the last branch; a format matching none of them leaves the ad reload as the
            // only effect of this call.
            converter.new ImageTask(converter, outputDirPath, fileName, "rgba").execute();
        }
    }

    /**
     * A failed show goes on as a dismissal does: a new ad is loaded and the conversion starts.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdShowedFullScreenContent() {

        // The shown ad is dropped, so the field stays null until the load begun on dismissal or a
        // failed show succeeds.
        converter.interstitialAd = null;
    }
}
