/*
 * Resizes the first image in the "path" intent list so its longer side matches one typed number of
 * pixels, keeping the aspect ratio. It saves the result at quality 100 in an "Image ReSize" folder
 * under the app's external media directory. onCreate shows the source's pixel size and file size
 * and, unless the stored "status" preference is true, sets up a banner and preloads an
 * interstitial. The resize button either shows a ready interstitial and leaves the work to its
 * screen callback, or starts a ResizeTask directly. ResizeTask blocks the screen with a progress
 * dialog, decodes, scales and encodes off the UI thread, then hands itself to
 * ResizeCompletionRunner.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import androidx.appcompat.app.AppCompatActivity;
import app.filter.MultiResizeSessionCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageMultipleResize extends AppCompatActivity {

    public TextView widthText;
    public TextView heightText;
    public TextView sizeText;
    public File outputDir;
    public ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Holds one number, the target length of the image's longer side in pixels, which ResizeTask
     * parses as an int.
     */
    public EditText sizeInput;

    /**
     * Static, so it is shared by every instance, and each onCreate resets it.
     */
    public static String appDir;
    public static final DecimalFormat sizeFormat = new DecimalFormat("#.##");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.imageresize);
        // GET THE APP EXTERNAL STORAGE DIRECTORY
        appDir = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter";

        outputDir = new File(appDir + "/Image ReSize");

        // mkdirs also returns false when the folder already exists, so false is the usual result
        // on every visit after the first.
        if (!outputDir.mkdirs()) {
            outputDir.mkdirs();

        }

        AppPrefs.init(this);
        // AppPrefs must be initialised before this read. A stored true for "status" skips the
        // banner, the interstitial preload, the interstitial gate on the resize button and the
        // banner lifecycle calls.
        adsDisabled = AppPrefs.getBoolean("status", false);
        if(!adsDisabled){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });


             adContainer = findViewById(R.id.ad_view_container);
            // Posting waits for layout, so the container's real width is normally known; a width
            // of 0 falls back to the screen width.
            adContainer.post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    adView = new AdView(ImageMultipleResize.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Dividing by the density gives the width in dp.
                    float density = displayMetrics.density;
                    float adWidthPixels = adContainer.getWidth();
                    if (adWidthPixels == 0) {

                        adWidthPixels = displayMetrics.widthPixels;
                    }
                    // Converts to dp for the adaptive size: 720 px at density 2.0 gives 360 dp.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageMultipleResize.this, adWidth);
                    adView.setAdSize(adSize);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = builder.build();
                    adView.loadAd(adRequest);

                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // Preloads one interstitial. mInterstitialAd stays null until this succeeds and is
            // reset to null on failure, which decides the resize button's path.
            InterstitialAd.load(this, getResources().getString(R.string.intrestial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;


                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    mInterstitialAd = null;
                }
            });
        }



        // Replaces the initial empty list. At least one entry is required, since a missing extra
        // or an empty list makes the get(0) below throw.
        imagePaths = getIntent().getStringArrayListExtra("path");

        // ENABLE THE BACK BUTTON

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A null result for an unreadable file closes the screen with a message.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0).toString(),options);
        if (bitmap == null) {
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        widthText = findViewById(R.id.widthsize);
        heightText = findViewById(R.id.heighthsize);
        widthText.setText("W = " + width + " Pixel");
        heightText.setText("H = " + height + " Pixel");




        File imageFile = new File(imagePaths.get(0).toString());

        sizeText = findViewById(R.id.size);
        // The same path decoded successfully just above, so formatFileSize gets an existing file
        // here.
        sizeText.setText(formatFileSize(imageFile));


        // WIDTH HEIGHT EDITEXT

        sizeInput = findViewById(R.id.widthheight);
        // RESIZE BUTTON

        RelativeLayout resize = findViewById(R.id.resize);


        resize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ads off: resize at once. Ads on with an interstitial ready: show it and start no
                // task here. Ads on without one: request a fresh interstitial and resize at once.
                // No input is checked first, so empty text only fails when ResizeTask parses it.
                if(adsDisabled){
                    String inputFileName = imagePaths.get(0);
                    String extension = inputFileName.lastIndexOf(".") > inputFileName.lastIndexOf("/") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : "";
                    String outputFileName = String.format("%d" + extension, System.currentTimeMillis());
                    String outputDirPath = outputDir.getAbsoluteFile().toString();

                    new ResizeTask(ImageMultipleResize.this, outputDirPath, outputFileName, extension).execute();// SAVE TO THE APPS DIRECTORY


                }

                else{
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(ImageMultipleResize.this);
                        mInterstitialAd.setFullScreenContentCallback(new MultipleResizeAction(ImageMultipleResize.this));




                    } else {

                        AdRequest.Builder builder = new AdRequest.Builder();
                        AdRequest adRequest = builder.build();
                        // The task below starts right after this request, without waiting for the
                        // load result.
                        InterstitialAd.load(ImageMultipleResize.this, getResources().getString(R.string.intrestial), adRequest, new MultiResizeSessionCallback(ImageMultipleResize.this));




                        String inputFileName = imagePaths.get(0);
                        // A name with no dot gives an empty extension.
                        String extension = inputFileName.lastIndexOf(".") > inputFileName.lastIndexOf("/") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : "";
                        // Current milliseconds plus the source extension: 1234567 and ".jpg" give
                        // "1234567.jpg". A dot that belongs to a folder name yields an empty
                        // extension.
                        String outputFileName = String.format("%d" + extension, System.currentTimeMillis());
                        String outputDirPath = outputDir.getAbsoluteFile().toString();

                        // execute must run on the UI thread; onPreExecute shows the dialog before
                        // it returns.
                        new ResizeTask(ImageMultipleResize.this, outputDirPath, outputFileName, extension).execute();// SAVE TO THE APPS DIRECTORY



                    }

                }


            }
        });
    }



    /**
     * One-shot task for the first selected image. The completion runner receives the task itself,
     * so it can read failed, progressDialog and the output path fields.
     */
    public class ResizeTask extends AsyncTask<Void, Void, Void> {
        public final ImageMultipleResize imageMultipleResize = ImageMultipleResize.this;

        public String outputDirPath;
        public String outputFileName;
        public Dialog progressDialog;
        // Set when the resize or the write fails, so the completion reports a failure.
        public boolean failed;


        public ResizeTask(Context context, String outputDirPath, String outputFileName, String extension) {

            this.outputDirPath = outputDirPath;
            this.outputFileName = outputFileName;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The dialog ignores back and outside taps, and nothing in this class dismisses it, so
            // it stays up until code holding the task closes it.
            progressDialog = new Dialog(ImageMultipleResize.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.downloadprogress);

            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            LottieAnimationView progress = progressDialog.findViewById(R.id.progress);
            progress.playAnimation();
            progress.loop(true);
            progress.setSpeed(2);


            progressDialog.show();

        }

        @Override
        public Void doInBackground(Void... values) {


            // CATCH VALUES FROM THE GUI
            try {
                // appDirectory is set but never used; output goes to outputDirPath, in the format
                // its name says: JPEG for .jpg and .jpeg, WEBP for .webp, else PNG.
                String name = outputFileName.toLowerCase();
                // Case-insensitive: "1234567.WEBP" gets WEBP, while a name with no extension gets
                // PNG.
                Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
                String appDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();


                // CHECK THE DIMENS INSERTED MUST BE MORE TNAN 0
                int dimen = Integer.parseInt(sizeInput.getText().toString());
                // A negative value is clamped to 0, but createScaledBitmap rejects 0, so the catch
                // ends the task with no file and a failure.
                if (dimen < 0) {
                    dimen = 0;
                }

                File file = new File(imagePaths.get(0).toString());


                BitmapFactory.Options options = new BitmapFactory.Options();
                // The whole image is decoded, and outWidth and outHeight hold the source size
                // since no sampling is set. If the file cannot be decoded, bitmap is null and
                // createScaledBitmap below throws into the catch.
                options.inJustDecodeBounds = false;


                // DECODE THE IMAGE TO RESIZE
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                int width = options.outWidth;
                int height = options.outHeight;

                // Width over height as a float, for example 4000x3000 gives 1.333; casting before
                // dividing keeps the fraction.
                float aspect = (float)width / height;

                // RESIZE IT TO WANTED MEASURMENTS WIDTH AND HEIGHT
                int scaledWidth;
                int scaledHeight;

                // The longer side becomes dimen: 4000x3000 with dimen 800 gives 800 by round(800 /
                // 1.333) = 600, and 3000x4000 gives round(800 * 0.75) = 600 by 800. A square takes
                // the else branch, with both sides equal to dimen.
                if(width > height){
                    scaledWidth = dimen;
                    scaledHeight = Math.round(dimen/aspect);
                }
                else {
                    scaledHeight = dimen;
                    scaledWidth = Math.round(dimen/(1/aspect));
                }


                // Each side must be at least 1 or createScaledBitmap throws. For example,
                // 4000x1000 with dimen 1 gives a height of round(0.25) = 0, so that input fails.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);



                File outputFile = new File(outputDirPath, outputFileName);
                try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                    // Quality 100 keeps lossy formats at their best setting, and PNG ignores the
                    // value, so only the pixel size changes the file.
                    resizedBitmap.compress(format, 100, outputStream);// SAVE THE RESIZE IMAGE TO APPS DIRECTORY
                    outputStream.flush();
                }


            } catch (Exception e) {
                // Unlike CompressTask, the exception is not logged, so failed is the only trace;
                // the delete removes any partial output.
                failed = true;
                new File(outputDirPath, outputFileName).delete();

            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes
            // ResizeCompletionRunner immediately.
            ImageMultipleResize.this.runOnUiThread(new ResizeCompletionRunner(this));
        }
    }


    /**
     * Uses the largest unit the length strictly exceeds: 512 bytes gives "512 B", 3072 gives "3
     * KB", and exactly 1048576 gives "1024 KB". A missing path or a directory throws
     * IllegalArgumentException.
     */
    public String formatFileSize(File file) {
        if (! file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        double length = file.length();
        if (length > 1024 * 1024) {
            return (sizeFormat.format(length / (1024 * 1024))) + " MB";
        } else if (length > 1024) {
            return (sizeFormat.format(length / 1024)) + " KB";
        } else {
            return (sizeFormat.format(length)) + " B";
        }
    }

    /**
     * adView is assigned only inside the posted runnable, so it can be null when the lifecycle
     * methods run; with ads off it stays null.
     */
    public AdView adView;
    public FrameLayout adContainer;
    public InterstitialAd mInterstitialAd;
    public boolean adsDisabled = false;

    @Override
    public void onDestroy() {
        if(!adsDisabled) {

            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed or destroyed only when one was actually created.
        if(!adsDisabled) {

            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!adsDisabled) {

            if (adView != null) {
                adView.resume();
            }
        }
    }
}
