/*
 * Lets the user pick a quality and a target width and height, then writes a new version of the
 * first image in the "path" intent list into an "Image Compress" folder under the app's external
 * media directory. onCreate builds the screen and shows the first image's pixel size and file
 * size. Unless the stored "status" preference is true, it also sets up a banner and preloads an
 * interstitial. The resize button either shows a ready interstitial and leaves the work to its
 * screen callback, or starts a CompressTask itself. CompressTask shows a blocking progress dialog,
 * runs ImageResizer with the typed sizes and encodes the result off the UI thread, then passes
 * itself to CompressFinisher.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import androidx.appcompat.app.AppCompatActivity;
import app.filter.MultiCompressSessionCallback;
import resize.ImageResizer;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageMultipleCompress extends AppCompatActivity {

    public TextView widthText;
    public TextView heightText;
    public TextView sizeText;
    public File outputDir;
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public EditText widthInput;
    public EditText heightInput;
    /**
     * Static, so it is shared by every instance of this screen, and each onCreate resets it to the
     * first external media directory plus "/ImagesConverter".
     */
    public static String appDir;
    /**
     * Prints at most two decimals and drops trailing zeros, so 1.5 shows as "1.5" and 2.0 as "2".
     */
    public static final DecimalFormat sizeFormat = new DecimalFormat("#.##");
    public SmartMaterialSpinner qualitySpinner;
    /**
     * Quality as text. It stays "10" until the user picks a spinner item, and CompressTask parses
     * it only when it runs, so the choice at that moment is the one used.
     */
    public String quality = "10";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.imagerecompresser);
        // GET THE APP EXTERNAL STORAGE DIRECTORY
        appDir = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter";

            outputDir = new File(appDir + "/Image Compress");

            // mkdirs returns false when the folder already exists as well as when creation fails,
            // so false is the normal result on every visit after the first.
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
            // Posting defers the banner until the container has been laid out, so getWidth can
            // report its real width; if it still reads 0, the screen width is used.
            adContainer.post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    adView = new AdView(ImageMultipleCompress.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Used to turn pixels into dp.
                    float density = displayMetrics.density;
                    float adWidthPixels = adContainer.getWidth();
                    if (adWidthPixels == 0) {

                        adWidthPixels = displayMetrics.widthPixels;
                    }
                    // The adaptive size is requested in dp: a 1080 px container at density 2.75
                    // gives (int) 392.7 = 392 dp.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageMultipleCompress.this, adWidth);
                    adView.setAdSize(adSize);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = builder.build();
                    adView.loadAd(adRequest);

                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // Preloads one interstitial. mInterstitialAd stays null until this succeeds and is
            // reset to null on failure, and the resize button tests it for null to choose its
            // path.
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



        // Replaces the initial empty list. The screen needs at least one entry, since a missing
        // extra or an empty list makes the get(0) below throw.
        imagePaths = getIntent().getStringArrayListExtra("path");
        // ENABLE THE BACK BUTTON

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Quality choices run from 10 to 100 in steps of 10 and are kept as strings, so the
        // selected label can be stored in quality unchanged.
        final List<String> items = new ArrayList<String>();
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







        // set spinner
        qualitySpinner = findViewById(R.id.format);

        qualitySpinner.setItem(items);

        qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                quality =  items.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        final BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null for an unreadable file; the screen then closes with a message.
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
        // This line is reached only after a successful decode of the same path, so formatFileSize
        // gets an existing file here rather than throwing.
        sizeText.setText(formatFileSize(imageFile));


        // WIDTH EDITEXT

        widthInput = findViewById(R.id.width);

        // HEIGHT EDITEXT

        heightInput = findViewById(R.id.height);



        RelativeLayout resize = findViewById(R.id.resize);


        resize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked. Text that is not a whole number passes here and fails
                // later, when CompressTask parses it.
                if(TextUtils.isEmpty(widthInput.getText().toString())){
                    widthInput.setError("Enter width ...");
                }

                else if(TextUtils.isEmpty(heightInput.getText().toString())){
                    heightInput.setError("Enter Height ...");
                }

                else {
                    // Ads on with an interstitial ready: show it and start no task here. Ads on
                    // without one: request a fresh interstitial and compress at once. Ads off:
                    // compress at once.
                    if(!adsDisabled){
                        if (mInterstitialAd != null) {
                            // When an ad is shown, no task is started here; the work is left to
                            // MultipleCompressAction once the ad's screen callback runs.
                            mInterstitialAd.show(ImageMultipleCompress.this);

                            mInterstitialAd.setFullScreenContentCallback(new MultipleCompressAction(ImageMultipleCompress.this));
                        } else {

                            AdRequest.Builder builder = new AdRequest.Builder();
                            AdRequest adRequest = builder.build();
                            // The task below starts right after this request, without waiting for
                            // the load to finish.
                            InterstitialAd.load(ImageMultipleCompress.this, getResources().getString(R.string.intrestial), adRequest, new MultiCompressSessionCallback(ImageMultipleCompress.this));

                            String inputFileName = imagePaths.get(0);
                            // Keeps the dot, for example ".jpg"; a file name with no dot gives an
                            // empty extension.
                            String extension = inputFileName.lastIndexOf(".") > inputFileName.lastIndexOf("/") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : "";
                            // The output name is the current time in milliseconds plus the source
                            // extension; for example, 1234567 and ".png" give "1234567.png".
                            String outputFileName = String.format("%d" + extension, System.currentTimeMillis());
                            String outputDirPath = outputDir.getAbsoluteFile().toString();

                            new CompressTask(ImageMultipleCompress.this, outputDirPath, outputFileName, extension).execute();// SAVE TO THE APPS DIRECTORY


                        }

                    }

                    else{
                        String inputFileName = imagePaths.get(0);
                        // A dot in a folder name is ignored. In "/a.b/photo" the last dot (index
                        // 2) comes before the last slash (index 4), so the extension is empty and
                        // the output is written as PNG with no suffix.
                        String extension = inputFileName.lastIndexOf(".") > inputFileName.lastIndexOf("/") ? inputFileName.substring(inputFileName.lastIndexOf(".")) : "";
                        String outputFileName = String.format("%d" + extension, System.currentTimeMillis());
                        String outputDirPath = outputDir.getAbsoluteFile().toString();

                        // execute must be called on the UI thread. It runs onPreExecute, which
                        // shows the progress dialog, before returning.
                        new CompressTask(ImageMultipleCompress.this, outputDirPath, outputFileName, extension).execute();// SAVE TO THE APPS DIRECTORY



                    }

                }



            }
        });

    }


    /**
     * One-shot task for the first selected image. The finisher receives the task itself, so it can
     * read failed, progressDialog and the output path fields.
     */
    public class CompressTask extends AsyncTask<Void, Void, Void> {
        public final ImageMultipleCompress outer = ImageMultipleCompress.this;

        public String outputDirPath;
        public String outputFileName;
        public Dialog progressDialog;
        // Set when the resize or the write fails, so the finisher reports a failure.
        public boolean failed;

        public CompressTask(Context context, String outputDirPath, String outputFileName, String extension) {
            this.outputDirPath = outputDirPath;
            this.outputFileName = outputFileName;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Back and outside taps cannot close this dialog, and nothing in this class dismisses
            // it, so it stays up until code holding the task closes it.
            progressDialog = new Dialog(ImageMultipleCompress.this);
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
            Bitmap bitmap;
            try {
                ImageResizer imageResizer = new ImageResizer(ImageMultipleCompress.this);
                int qualityInt = Integer.parseInt(quality);
                // Non-numeric input throws here and the image is reported as failed.
                imageResizer.width = Integer.parseInt(widthInput.getText().toString());
                imageResizer.height = Integer.parseInt(heightInput.getText().toString());
                // If resize returns null, the compress call below throws and the catch records a
                // failure.
                bitmap = imageResizer.resize(new File(imagePaths.get(0).toString()));

                File outputFile = new File(outputDirPath, outputFileName);
                // The data matches the extension: JPEG for .jpg and .jpeg, WEBP for .webp, else PNG.
                String name = outputFileName.toLowerCase();
                // Matching is case-insensitive: "123.JPG" lowercases to "123.jpg" and gets JPEG,
                // while "123.gif" falls through to PNG.
                Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
                // try-with-resources closes the stream even when compress or flush throws, before
                // the catch deletes the file.
                try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                    // Quality only affects lossy formats. PNG ignores it, so for PNG output only
                    // the size change can shrink the file.
                    bitmap.compress(format, qualityInt, outputStream);// SAVE THE COMPRESSED IMAGE TO APPS DIRECTORY
                    outputStream.flush();
                }




            } catch (Exception e) {

                // Any failure is logged and reported; onPostExecute still moves the queue on.
                Log.e("ImageConverter", e.toString());
                failed = true;
                // Removes any partly written output; if the file was never created, delete simply
                // returns false.
                new File(outputDirPath, outputFileName).delete();


            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // onPostExecute already runs on the UI thread, so runOnUiThread executes
            // CompressFinisher immediately rather than queueing it.
            ImageMultipleCompress.this.runOnUiThread(new CompressFinisher(this));
        }
    }


    /**
     * Uses the largest unit the length strictly exceeds: 1024 bytes stays "1024 B", 1536 gives
     * "1.5 KB", 2621440 gives "2.5 MB", and exactly 1048576 shows as "1024 KB". A missing path or
     * a directory throws IllegalArgumentException.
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
     * adView is assigned only inside the posted runnable, so it can still be null when the
     * lifecycle methods below run; with ads off it stays null.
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

    /**
     * Pause, resume and destroy are forwarded to the banner only when one was actually created.
     */
    @Override
    public void onPause() {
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
