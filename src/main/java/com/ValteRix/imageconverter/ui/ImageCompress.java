/*
 * Shows an image whose path comes in the "path" intent extra, with its pixel and file size, and
 * writes a resized, recompressed copy into an "Image Compress" folder under the app's external
 * media directory. onCreate reads the ad setting from AppPrefs, builds the screen, decodes the
 * image and wires the resize button. That button checks that width and height are filled in, then
 * either runs CompressTask at once or shows an interstitial first. CompressTask reads the
 * activity's quality, width and height fields on its worker thread, so those fields are state
 * shared between the UI and the task. The banner follows the activity's pause, resume and destroy
 * calls.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.airbnb.lottie.LottieAnimationView;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

import app.filter.CompressSessionCallback;
import util.FileNames;
import prefs.AppPrefs;
import resize.ImageResizer;
import common.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ImageCompress extends androidx.appcompat.app.AppCompatActivity {

    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Quality as text, one of the spinner items; it stays "10" until the user picks another and is
     * parsed to an int only when compression runs.
     */
    public String quality = "10";
    public SmartMaterialSpinner formatSpinner;

    public EditText widthInput;

    public EditText heightInput;

    /**
     * Target folder for every written copy; its path is passed to CompressTask as text.
     */
    public File outputDir;

    /**
     * Static, so it is set again on each onCreate and shared by all instances of the activity.
     */
    public static String rootPath;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" and 2.0 as "2".
     */
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");

    /**
     * Null until a load succeeds and reset to null when a load fails; the resize button uses this
     * to choose whether to show an ad first.
     */
    public InterstitialAd interstitialAd;
    public String imagePath;

    // Set from the "status" preference; when true no ads are loaded or shown.
    public boolean adsDisabled = false;

    public TextView widthText;
    public TextView heightText;



    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.imagerecompresser);


        rootPath = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter";
        this.outputDir = new File(rootPath + "/Image Compress");
        if (!this.outputDir.mkdirs()) {
            this.outputDir.mkdirs();
        }
        AppPrefs.init(this);
        // Defaults to false, so ads are on unless the preference says otherwise.
        this.adsDisabled = AppPrefs.getBoolean("status", false);

        if (!this.adsDisabled) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
            FrameLayout adContainer = findViewById(R.id.ad_view_container);
            this.adContainer = adContainer;
            // Posting defers the banner setup until after layout, when the container's width can
            // be measured.
            adContainer.post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    ImageCompress.this.adView = new AdView(ImageCompress.this);
                    ImageCompress.this.adView.setAdUnitId(ImageCompress.this.getString(R.string.banner));
                    ImageCompress.this.adContainer.removeAllViews();
                    ImageCompress.this.adContainer.addView(ImageCompress.this.adView);
                    ImageCompress imageCompress = ImageCompress.this;

                    DisplayMetrics metrics = DisplayUtils.getMetrics(imageCompress.getWindowManager().getDefaultDisplay());
                    float screenWidth = (float) metrics.widthPixels;
                    float density = metrics.density;
                    float adWidth = (float) imageCompress.adContainer.getWidth();
                    // A container that is not yet measured reports width 0, so the full screen
                    // width is used.
                    if (((double) adWidth) == 0.0d) {
                        adWidth = screenWidth;
                    }
                    // The adaptive size takes a width in dp: a 1080 px container at density 2.75
                    // gives 1080 / 2.75 = 392.7, cast to 392.
                    imageCompress.adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(imageCompress, (int) (adWidth / density)));
                    imageCompress.adView.loadAd(new AdRequest(new AdRequest.Builder()));
                }
            });
        }

        // The interstitial is loaded ahead of time so it may be ready by the time the resize
        // button is pressed.
        if (!this.adsDisabled) {
            AdRequest adRequest = new AdRequest(new AdRequest.Builder());
            InterstitialAd.load(this, getResources().getString(R.string.intrestial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    ImageCompress.this.interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    ImageCompress.this.interstitialAd = null;
                }
            });
        }
        this.imagePath = getIntent().getStringExtra("path");
        Log.e("devtag", this.imagePath);
        ImageView backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ImageCompress.this.finish();

            }
        });
        // Quality choices from 10 to 100 in steps of 10; a spinner position indexes straight into
        // this list.
        final ArrayList<String> items = new ArrayList<>();
        items.add("10");
        items.add("20");
        items.add("30");
        items.add("40");
        items.add("50");
        items.add("60");
        items.add("70");
        items.add("80");
        items.add("90");
        items.add("100");

        this.formatSpinner = findViewById(R.id.format);
        this.formatSpinner.setItem(items);
        this.formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quality = items.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Default options decode the full bitmap into memory, though only its width and height are
        // used below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A path that does not decode to an image closes the screen with a message.
        Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath.toString(), options);
        if (bitmap == null) {
            Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        widthText = findViewById(R.id.widthsize);
        heightText = findViewById(R.id.heighthsize);
        widthText.setText("W = " + imageWidth+" Pixel");
        heightText.setText("H = " + imageHeight+" Pixel");

        TextView sizeText = findViewById(R.id.size);
        // The size shown is the file's byte length on disk, not the size of the decoded bitmap.
        File imgFile = new File(this.imagePath.toString());
        String sizeLabel;
        if (imgFile.isFile()) {
            double bytes = (double) imgFile.length();
            double kilobytes = bytes / 1024.0d;
            double megabytes = kilobytes / 1024.0d;
            // The unit is the first value above 1: 1,572,864 bytes shows as "1.5 MB", 1536 bytes
            // as "1.5 KB", and exactly 1024 bytes gives 1.0 KB, which is not above 1, so it shows
            // as "1024 B".
            if (megabytes > 1.0d) {
                StringBuilder sb = new StringBuilder();
                sb.append(SIZE_FORMAT.format(megabytes));
                sb.append(" MB");
                sizeLabel = sb.toString();
            } else if (kilobytes > 1.0d) {
                StringBuilder sb = new StringBuilder();
                sb.append(SIZE_FORMAT.format(kilobytes));
                sb.append(" KB");
                sizeLabel = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(SIZE_FORMAT.format(bytes));
                sb.append(" B");
                sizeLabel = sb.toString();
            }
            sizeText.setText(sizeLabel);
            this.widthInput = findViewById(R.id.width);
            this.heightInput = findViewById(R.id.height);
            ((RelativeLayout) findViewById(R.id.resize)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only emptiness is checked here. Non-numeric text fails in parseInt inside
                    // doInBackground, where it is caught and reported as a failed compress.
                    if (TextUtils.isEmpty(ImageCompress.this.widthInput.getText().toString())) {
                        ImageCompress.this.widthInput.setError("Enter width ...");
                        return;
                    }
                    if (TextUtils.isEmpty(ImageCompress.this.heightInput.getText().toString())) {
                        ImageCompress.this.heightInput.setError("Enter Height ...");
                        return;
                    }
                    // With ads off the copy is made straight away, with no ad step.
                    if (ImageCompress.this.adsDisabled) {
                        // The extension keeps its leading dot; a file name with no '.' gives an
                        // empty one.
                        String extension = ImageCompress.this.imagePath.lastIndexOf(".") > ImageCompress.this.imagePath.lastIndexOf("/") ? ImageCompress.this.imagePath.substring(ImageCompress.this.imagePath.lastIndexOf(".")) : "";
                        // The pattern from concat is filled through its %d with the current
                        // time in milliseconds, so each run gets a time-based name.
                        new CompressTask(ImageCompress.this, ImageCompress.this.outputDir.getAbsoluteFile().toString(), String.format(FileNames.concat("%d", extension), new Object[]{System.currentTimeMillis()}), extension).execute();
                    } else if (ImageCompress.this.interstitialAd != null) {
                        // Compression does not start here. It is left to ImageCompressInterstitialTask after
                        // the interstitial closes or fails to show.
                        ImageCompress.this.interstitialAd.show(ImageCompress.this);

                        // The callback is attached right after show() and receives the activity,
                        // whose fields it can read when the ad closes or fails.
                        ImageCompress.this.interstitialAd.setFullScreenContentCallback(new ImageCompressInterstitialTask(ImageCompress.this));
                    } else {
                        // No interstitial ready: request a new one and compress right away
                        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                        // The load does not block; the compress below starts while the new ad is
                        // still loading, and CompressSessionCallback gets the result.
                        InterstitialAd.load(ImageCompress.this, ImageCompress.this.getResources().getString(R.string.intrestial), adRequest, new CompressSessionCallback(ImageCompress.this));
                        // Same extension rule as the ads-off route: for /sdcard/a.b/photo the last
                        // '.' comes before the last '/', so the extension is empty.
                        String extension = ImageCompress.this.imagePath.lastIndexOf(".") > ImageCompress.this.imagePath.lastIndexOf("/") ? ImageCompress.this.imagePath.substring(ImageCompress.this.imagePath.lastIndexOf(".")) : "";
                        new CompressTask(ImageCompress.this, ImageCompress.this.outputDir.getAbsoluteFile().toString(), String.format(FileNames.concat("%d", extension), new Object[]{System.currentTimeMillis()}), extension).execute();
                    }
                }
            });
            // Returning here skips the throw below, which is reached only when the path is not a
            // regular file, such as a directory.
            return;
        }
        throw new IllegalArgumentException("Expected a file");
    }

    /**
     * Runs one resize and write per execute; a new task is built on each button press, as an
     * AsyncTask can run only once.
     */
    public class CompressTask extends AsyncTask<Void, Void, Void> {
        public final ImageCompress imageCompress = ImageCompress.this;

        public String outputDirPath;

        public String outputFileName;

        /**
         * Built in onPreExecute and kept here so the end-of-task step can close it.
         */
        public Dialog progressDialog;

        // Set when the resize or the write fails, so the finish reports a failure.
        public boolean failed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog uses the activity as its context and is built in onPreExecute, which runs
            // on the UI thread.
            this.progressDialog = new Dialog(ImageCompress.this);
            // This must be requested before setContentView.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setContentView(R.layout.downloadprogress);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by the user, so it stays until
            // DelayedDismissRunnable handles the end of the task.
            this.progressDialog.setCancelable(false);

            LottieAnimationView progress = this.progressDialog.findViewById(R.id.progress);
            // The animation loops at double speed until the dialog is closed.
            progress.playAnimation();
            progress.loop(true);
            progress.setSpeed(2f);

            this.progressDialog.show();
        }

        /**
         * Stores the target directory and file name that doInBackground joins into the output
         * path.
         */
        public CompressTask(Context context, String outputDir, String fileName, String extension) {
            this.outputDirPath = outputDir;
            this.outputFileName = fileName;
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                ImageResizer resizer = new ImageResizer(ImageCompress.this);
                // Read on the worker thread from a field the UI thread sets; "10" to "100" parses
                // into the 0 to 100 range Bitmap.compress accepts.
                int quality = Integer.parseInt(ImageCompress.this.quality);
                // A blank or non-numeric width or height throws NumberFormatException here, which
                // the catch below turns into a failed run.
                resizer.width = Integer.parseInt(ImageCompress.this.widthInput.getText().toString());
                resizer.height = Integer.parseInt(ImageCompress.this.heightInput.getText().toString());
                // Width and height are set on the resizer before resize is called with the source
                // file.
                Bitmap resized = resizer.resize(new File(ImageCompress.this.imagePath.toString()));
                // Output goes under outputDir. The file name carries the source extension, and the
                // bytes are written in its format: JPEG for .jpg and .jpeg, WEBP for .webp, else PNG.
                File file = new File(this.outputDirPath, this.outputFileName);
                String name = this.outputFileName.toLowerCase();
                // For PNG, Bitmap.compress ignores the quality value, since PNG is lossless.
                Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
                // try-with-resources closes the stream even when compress throws, before the catch
                // deletes the file.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    resized.compress(format, quality, outputStream);
                    outputStream.flush();
                }
            } catch (Exception e) {
                Log.e("devtag", e.toString());
                failed = true;
                // Any partly written output is deleted, so a failed run leaves no file in the
                // folder.
                new File(this.outputDirPath, this.outputFileName).delete();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread; the runnable gets the task, whose
            // failed flag and progressDialog are public.
            ImageCompress.this.runOnUiThread(new DelayedDismissRunnable(this));
        }

    }

    @Override
    public void onDestroy() {
        // adView stays null while ads are off or before the posted banner setup has run, hence the
        // null check.
        if (!this.adsDisabled && this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!this.adsDisabled && this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // super.onResume runs first here, while onPause and onDestroy call super last, so the
        // banner resumes after the activity and is paused or destroyed before it.
        super.onResume();
        if (!this.adsDisabled && this.adView != null) {
            this.adView.resume();
        }
    }
}
