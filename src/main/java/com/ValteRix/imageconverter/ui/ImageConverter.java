/*
 * Turns one image file, named by the "path" intent extra, into a new file of a user-chosen format
 * under the app's external media directory. onCreate reads the premium flag, sets up banner and
 * interstitial ads for non-premium users, fills the format spinner, and on the convert button
 * starts the AsyncTask that matches the selected format. BmpConvertTask builds a 24-bit BMP by
 * hand using the two little-endian helpers, GifConvertTask writes a one-frame GIF, ConvertTask
 * covers the remaining formats, and svg starts no task. Each task decodes imagePath on a
 * background thread behind a blocking progress dialog, then finishes the activity and shows a
 * toast chosen from its failed flag. The banner's pause, resume and destroy follow the activity
 * lifecycle.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.heifwriter.HeifWriter;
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

import com.itextpdf.text.Image;

import app.filter.ImageConverterSessionCallback;

import com.itextpdf.text.pdf.PdfWriter;

import gif.GifEncoder;
import prefs.AppPrefs;
import common.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.beyka.tiffbitmapfactory.TiffConverter;

/**
 * Activity that holds the source path, the chosen format and the ad objects; the inner tasks read
 * imagePath from it directly, and the click handler passes outputDir to them.
 */
public class ImageConverter extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set only for non-premium users, inside onCreate; stays null otherwise.
     */
    public FrameLayout adContainer;
    /**
     * Created only inside the posted runnable, so it is still null if the activity pauses or dies
     * before that runnable runs; the lifecycle methods check for this.
     */
    public AdView adView;
    /**
     * Null until a load callback stores an ad, and reset to null when loading fails; the convert
     * click reads it to choose between showing the ad and reloading it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Null until the user picks a spinner item; the convert click refuses to start while it is
     * null.
     */
    public String selectedFormat;
    /**
     * Static, so it is shared by every instance of this activity and reassigned on each onCreate.
     */
    public static String outputDir;
    /**
     * Absolute path of the source image; every task decodes from it, and the pdf, tif and tiff
     * branches also read the file at this path directly.
     */
    public String imagePath;

    public TextView nameText;

    public SmartMaterialSpinner formatSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityconverter);

        getWindow().setNavigationBarColor(this.getResources().getColor(R.color.purple_200));

        Window window = getWindow();

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));

        // The activity needs this extra: if it is missing, imagePath is null and new File(null)
        // throws a NullPointerException below.
        imagePath = getIntent().getStringExtra("path");

        nameText = findViewById(R.id.name);

        // Only the last path segment is shown, e.g. "/sdcard/Pictures/cat.jpg" shows "cat.jpg".
        String fileName = new File(imagePath).getName();
        nameText.setText(fileName);

        // Builds "<first external media dir>/ImagesConverter/Convert Images/"; the trailing slash
        // is harmless because the tasks join it with the file name through File or "/".
        outputDir = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter/Convert Images/";
        // mkdirs creates any missing parent folders and just returns false when the folder already
        // exists, so repeated launches are fine.
        new File(outputDir).mkdirs();

        AppPrefs.init(ImageConverter.this);

        // Read once per onCreate with false as the default when the key is absent; a later change
        // to the stored flag only takes effect when the activity is created again.
        premium = AppPrefs.getBoolean("status", false);

        if (!premium) {

            // The empty listener means nothing waits for initialization; the banner and
            // interstitial loads below are issued straight away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.ad_view_container);
            // Posting defers the work until the container has been attached and measured, so its
            // width is usually known by the time run() executes.
            adContainer.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    adView = new AdView(ImageConverter.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    // Use the container width, or the screen width before layout, for the adaptive size.
                    DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                    float density = outMetrics.density;
                    float adWidthPixels = adContainer.getWidth();
                    // If the container has not been laid out yet its width is 0, so the full
                    // screen width is used instead.
                    if (adWidthPixels == 0f) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    // Converts pixels to density-independent pixels, e.g. 1080 px at density 2.625
                    // gives 411 dp after truncation.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageConverter.this, adWidth);

                    // Set the adaptive ad size on the ad view.
                    adView.setAdSize(adSize);

                    // Start loading the ad in the background.
                    AdRequest adRequest = new AdRequest(new AdRequest.Builder());
                    adView.loadAd(adRequest);

                }
            });

        }


        if (!premium) {

            // Preloads an interstitial while the user is choosing a format, so it may already be
            // available by the first convert click.
            AdRequest adRequest = new AdRequest(new AdRequest.Builder());

            InterstitialAd.load(this, getResources().getString(R.string.intrestial), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Keep the loaded interstitial until it is shown.
                            ImageConverter.this.interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Leaving the field null sends the next convert click to the branch
                            // that requests a fresh ad and converts at once.
                            interstitialAd = null;
                        }
                    });

        }

        Log.e("jdoe", imagePath);

        ImageView back=findViewById(R.id.back);
        // Closes the screen without converting.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        formatSpinner = findViewById(R.id.format);

        // The spinner reports a position, which is used as an index into this list, so the two
        // must stay in the same order.
        List<String> formatItems = new ArrayList<>();
        // Add the output formats to the spinner
        formatItems.add("png");
        formatItems.add("jpg");
        formatItems.add("jpeg");
        formatItems.add("bmp");
        formatItems.add("gif");
        formatItems.add("webp");
        formatItems.add("svg");
        formatItems.add("heic");
        formatItems.add("html");
        formatItems.add("pdf");
        formatItems.add("txt");
        formatItems.add("rgb");
        formatItems.add("eps");
        formatItems.add("wbmp");
        formatItems.add("jp2");
        formatItems.add("psd");
        formatItems.add("ai");
        formatItems.add("tif");
        formatItems.add("tiff");
        formatItems.add("tga");
        formatItems.add("rgba");

        formatSpinner.setItem(formatItems);

        // Set up the listener for item selections
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item
                selectedFormat = formatItems.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        RelativeLayout convert = findViewById(R.id.convert);

        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards every branch below, which all call selectedFormat.equals and would
                // otherwise throw.
                if (selectedFormat == null) {
                    Toast.makeText(ImageConverter.this, "Select a format", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Premium users convert straight away with no ad.
                if (premium) {
                    if (selectedFormat.equals("png")) {

                        // Output names are the current time in milliseconds plus the extension,
                        // e.g. 123456789.png, so two conversions in the same millisecond would
                        // share a name.
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.png", System.currentTimeMillis()), "png").execute();

                    }else  if (selectedFormat.equals("jpg")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();

                    }else  if (selectedFormat.equals("jpeg")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();

                    }else  if (selectedFormat.equals("bmp")) {

                        // bmp has its own task, because it is written byte by byte rather than
                        // through Bitmap.compress.
                        new BmpConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();

                    }else  if (selectedFormat.equals("gif")) {

                        // gif also has its own task, built on the GifEncoder.
                        new GifConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.gif", System.currentTimeMillis()), "gif").execute();

                    }else  if (selectedFormat.equals("webp")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.webp", System.currentTimeMillis()), "webp").execute();

                    }else  if (selectedFormat.equals("svg")) {
                        // no svg output is produced
                    }else  if (selectedFormat.equals("heic")) {
                        // heic goes through ConvertTask, which encodes it with HeifWriter.
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.heic", System.currentTimeMillis()), "heic").execute();

                    }else  if (selectedFormat.equals("html")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.html", System.currentTimeMillis()), "html").execute();

                    }else  if (selectedFormat.equals("pdf")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();

                    }else  if (selectedFormat.equals("txt")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.txt", System.currentTimeMillis()), "txt").execute();

                    }else  if (selectedFormat.equals("rgb")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();

                    }else  if (selectedFormat.equals("eps")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.eps", System.currentTimeMillis()), "eps").execute();

                    }else  if (selectedFormat.equals("wbmp")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();

                    }else  if (selectedFormat.equals("jp2")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();

                    }else  if (selectedFormat.equals("psd")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.psd", System.currentTimeMillis()), "psd").execute();

                    }else  if (selectedFormat.equals("ai")) {

                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.ai", System.currentTimeMillis()), "ai").execute();

                    }else  if (selectedFormat.equals("tif")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.tif", System.currentTimeMillis()), "tif").execute();

                    }else  if (selectedFormat.equals("tiff")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();

                    }else  if (selectedFormat.equals("tga")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.tga", System.currentTimeMillis()), "tga").execute();

                    }else  if (selectedFormat.equals("rgba")) {
                        new ConvertTask(ImageConverter.this, outputDir,
                                String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();

                    }
                } else {

                    // When an ad is ready it is shown and given a ConvertAction callback; this
                    // branch starts no conversion task itself.
                    if (interstitialAd != null) {
                        interstitialAd.show(ImageConverter.this);
                        // The callback is attached right after show() on the same ad object.
                        interstitialAd.setFullScreenContentCallback(new ConvertAction(ImageConverter.this));
                    } else {
                        // No ad is ready: a new load is requested for later with its own callback,
                        // and the conversion below starts immediately without waiting for it.
                        AdRequest adRequest = new AdRequest(new AdRequest.Builder());

                        InterstitialAd.load(ImageConverter.this, getResources().getString(R.string.intrestial), adRequest,
                                new ImageConverterSessionCallback(ImageConverter.this));

                        // Same dispatch as the premium branch: one task per format, and nothing
                        // for svg.
                        if (selectedFormat.equals("png")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.png", System.currentTimeMillis()), "png").execute();
                        }else  if (selectedFormat.equals("jpg")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();
                        }else  if (selectedFormat.equals("jpeg")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();
                        }else  if (selectedFormat.equals("bmp")) {
                            new BmpConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();
                        }else  if (selectedFormat.equals("gif")) {
                            new GifConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.gif", System.currentTimeMillis()), "gif").execute();
                        }else  if (selectedFormat.equals("webp")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.webp", System.currentTimeMillis()), "webp").execute();
                        }else  if (selectedFormat.equals("svg")) {
                            // no svg output is produced
                        }else  if (selectedFormat.equals("heic")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.heic", System.currentTimeMillis()), "heic").execute();
                        }else  if (selectedFormat.equals("html")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.html", System.currentTimeMillis()), "html").execute();
                        }else  if (selectedFormat.equals("pdf")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();
                        }else  if (selectedFormat.equals("txt")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.txt", System.currentTimeMillis()), "txt").execute();
                        }else  if (selectedFormat.equals("rgb")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();
                        }else  if (selectedFormat.equals("eps")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.eps", System.currentTimeMillis()), "eps").execute();
                        }else  if (selectedFormat.equals("wbmp")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();
                        }else  if (selectedFormat.equals("jp2")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();
                        }else  if (selectedFormat.equals("psd")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.psd", System.currentTimeMillis()), "psd").execute();
                        }else  if (selectedFormat.equals("ai")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.ai", System.currentTimeMillis()), "ai").execute();
                        }else  if (selectedFormat.equals("tif")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.tif", System.currentTimeMillis()), "tif").execute();
                        }else  if (selectedFormat.equals("tiff")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();
                        }else  if (selectedFormat.equals("tga")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.tga", System.currentTimeMillis()), "tga").execute();
                        }else  if (selectedFormat.equals("rgba")) {
                            new ConvertTask(ImageConverter.this, outputDir,
                                    String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();
                        }

                    }
                }
            }
        });

    }

    /**
     * Converts the decoded image into every format except bmp, gif and svg, choosing the writer by
     * the format string; any error sets failed instead of escaping.
     */
    public class ConvertTask extends AsyncTask<Void, Void, Void> {
        public final ImageConverter outer = ImageConverter.this;
        public Dialog progressDialog;
        /**
         * Chooses the branch in doInBackground; it must be one of the spinner strings, otherwise
         * no branch matches and no file is written while failed stays false.
         */
        public String format;
        public String fileName;
        public String directory;
        // Set when no file could be written, so the user is told instead of "Downloaded".
        public boolean failed;

        /**
         * The context argument is not stored; the task reaches the activity through the
         * inner-class reference instead.
         */
        public ConvertTask(Context context, String path, String name, String format) {
            directory = path;
            fileName = name;
            this.format = format;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Initialize and show the progress dialog on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new Dialog(ImageConverter.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.downloadprogress);
                    progressDialog.setCanceledOnTouchOutside(false);
                    // The dialog cannot be dismissed by the user; only onPostExecute closes it.
                    progressDialog.setCancelable(false);
                    LottieAnimationView animationView = progressDialog.findViewById(R.id.progress);
                    animationView.playAnimation();
                    animationView.loop(true);
                    animationView.setSpeed(2);
                    progressDialog.show();
                }
            });
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                FileOutputStream out;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decodeFile returns null when the file cannot be decoded, which fails the
                // conversion. The options object is left at its defaults, so the full-size image is
                // decoded.
                Bitmap bm = BitmapFactory.decodeFile(imagePath.toString(), options);
                if (bm == null) throw new IOException("Cannot decode " + imagePath);
                // Scaling to the bitmap's own width and height leaves the size unchanged.
                Bitmap finalBM = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
                // Target file inside the output folder; the html, txt and pdf branches rebuild the
                // same path themselves.
                File file = new File(directory, fileName);
                Log.e("path", directory);
                Log.e("name", fileName);

                // PNG is lossless, so the quality value of 100 is ignored.
                if (format.equals("png")){
                    out = new FileOutputStream(file);
                    finalBM.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                }else  if (format.equals("jpg")){
                    out = new FileOutputStream(file);
                    finalBM.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }else  if (format.equals("jpeg")){
                    out = new FileOutputStream(file);
                    finalBM.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();

                }else  if (format.equals("webp")){
                    // WEBP at quality 100; if compress or close throws, the outer catch marks the
                    // conversion failed.
                    out = new FileOutputStream(file);
                    finalBM.compress(Bitmap.CompressFormat.WEBP, 100, out);
                    out.flush();
                    out.close();

                }

                else if (format.equals("heic")){

                    // The inner catch keeps any HEIF error local, so it sets failed without
                    // reaching the outer catch.
                    try {
                        String destination = file.getAbsolutePath().toString();
                        int width = finalBM.getWidth();
                        int height = finalBM.getHeight();
                        // A zero-sized bitmap is rejected before the encoder is built. The
                        // exception is caught just below and fails the conversion.
                        if (width > 0 && height > 0) {
                            // encode the bitmap into the destination file
                            HeifWriter heifWriter = new HeifWriter(destination, null,
                                    width, height, 0, true,
                                    100, 1, 0, HeifWriter.INPUT_MODE_BITMAP, null);

                            // The writer is used in the order start, addBitmap, stop, close;
                            // adding the bitmap before start or after stop would not produce a
                            // file.
                            heifWriter.start();
                            heifWriter.addBitmap(finalBM);
                            heifWriter.stop(0L);
                            heifWriter.close();
                        } else {
                            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("jdoe",e.toString());
                        failed = true;
                    }

                } else  if (format.equals("html")){
                    // The html output embeds the image as a PNG data URI inside a small fixed
                    // page.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    String imgText = "";
                    finalBM.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    // Base64.DEFAULT inserts a line break every 76 output characters, so the
                    // encoded text spans several lines.
                    String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                        imgText = "<html>\n" +
                                "<body>\n" +
                                "<div>\n" +
                                "  <p>Taken from wikpedia</p>\n" +
                                "  <img src=\"data:image/png;base64, "+encoded+"\" alt=\"Red dot\" />\n" +
                                "</div>\n" +
                                "</body>\n" +
                                "</html>";

                    try {
                        // Written through FileWriter, so the text is stored in the platform
                        // default charset.
                        FileWriter writer = new FileWriter(new File(directory, fileName));

                        writer.append(imgText);
                        writer.flush();
                        writer.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }

                }
                else if (format.equals("pdf")){
                    // Declared outside the try so the catch can close the stream when iText fails
                    // partway through.
                    FileOutputStream pdfOut = null;
                    try{

                        com.itextpdf.text.Document document = new com.itextpdf.text.Document();

                        // The stream is assigned inside the call, so it is already set if
                        // getInstance or any later step throws.
                        PdfWriter.getInstance(document, pdfOut = new FileOutputStream(directory + "/" + fileName));

                        document.open();

                        // iText loads the source file itself, so the pdf is made from imagePath
                        // and not from finalBM.
                        Image img = Image.getInstance(imagePath);

                        // calculate the percent change between the image and PDF document.
                        float pdfWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0;
                        // Percent scale that makes the image fill the usable width, e.g. a usable
                        // width of 523 points and a 1046-wide image give 50, halving it.
                        float change = pdfWidth / img.getWidth() * 100;

                        img.scalePercent(change);
                        img.setAlignment(5);

                        document.add(img);

                        // Closing the document finishes the pdf and writes it out to the stream.
                        document.close();

                    }catch (Exception e){
                        // the pdf fails the conversion, and its file is closed
                        failed = true;
                        // If close itself throws, the IOException escapes to the outer catch,
                        // which sets failed again.
                        if (pdfOut != null) pdfOut.close();
                    }


                } else if (format.equals("txt")){

                    // The txt output is just the base64 text of a PNG encoding of the image, with
                    // no wrapper.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    finalBM.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

                    try {
                        FileWriter writer = new FileWriter(new File(directory, fileName));

                        writer.append(encoded);
                        writer.flush();
                        writer.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }

                }
                else if (format.equals("rgb")){
                    // The format string is passed through to ImageFormatWriter.write; if it
                    // throws, flush and close are skipped and the outer catch sets failed.
                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();

                }
                else if (format.equals("eps")){

                    // eps, wbmp, jp2, psd, ai and tga all follow the rgb pattern, differing only
                    // in the format string they pass.
                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();


                } else if (format.equals("wbmp")){

                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();

                }else if (format.equals("jp2")){
                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();

                }else  if (format.equals("psd")){
                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();

                }else  if (format.equals("ai")){

                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();


                }
                else if (format.equals("tif")){

                    TiffConverter.ConverterOptions tiffOptions =
                            new TiffConverter.ConverterOptions ();
                    // TiffConverter reads imagePath itself; the decoded bitmap only acts as a
                    // gate, because a failed decode has already thrown before this branch runs.
                    TiffConverter.convertToTiff(imagePath, file.getAbsolutePath().toString(), tiffOptions, null);


                }
                else  if (format.equals("tiff")){

                    TiffConverter.ConverterOptions tiffOptions =
                            new TiffConverter.ConverterOptions ();
                    // tiff is identical to tif apart from the extension carried in fileName.
                    TiffConverter.convertToTiff(imagePath, file.getAbsolutePath().toString(), tiffOptions, null);



                }else  if (format.equals("tga")){

                    out = new FileOutputStream(file);
                    ImageFormatWriter.write(finalBM, format, out);
                    out.flush();
                    out.close();

                }else  if (format.equals("rgba")){

                    // Raw output: no header, width times height pixels, four bytes each, rows top
                    // to bottom.
                    int newWidth = finalBM.getWidth();
                    int newHeight = finalBM.getHeight();

                    // This throws an unchecked exception, which the enclosing catch reports as a
                    // failed conversion.
                    if (finalBM.getConfig() != Bitmap.Config.ARGB_8888) {
                        throw new IllegalArgumentException("Bitmap must be in ARGB_8888 format");
                    }

                    // Buffer size for a 100x50 image is 100*50*4 = 20000 bytes.
                    int[]     pixels     = new int[newWidth * newHeight];
                    byte[]    rgbPixels  = new byte[newWidth * newHeight * 4];
                    int       pixelIndex = 0;

                    finalBM.getPixels(pixels, 0, newWidth, 0, 0, newWidth, newHeight);

                    // Pixels are ARGB ints and are written as R, G, B, A; e.g. 0x80FF0000 becomes
                    // the bytes FF 00 00 80.
                    for (int pixel : pixels) {
                        // The mask after the shift drops the sign extension that >> adds when
                        // alpha is 0x80 or higher.
                        int alpha = (pixel >> 24) & 0xFF;
                        int red   = (pixel >> 16) & 0xFF;
                        int green = (pixel >> 8)  & 0xFF;
                        int blue  = pixel         & 0xFF;

                        rgbPixels[pixelIndex++] = (byte) red;
                        rgbPixels[pixelIndex++] = (byte) green;
                        rgbPixels[pixelIndex++] = (byte) blue;
                        rgbPixels[pixelIndex++] = (byte) alpha;
                    }

                    try {
                        // An error here is caught locally and sets failed; it does not reach the
                        // outer catch.
                        FileOutputStream rgbaOut = new FileOutputStream(file);
                        rgbaOut.write(rgbPixels);
                        rgbaOut.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }

            } catch (Exception e) {
                // a failed decode or write is reported in onPostExecute
                failed = true;
            }
            // The result travels only through failed, which onPostExecute reads.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismiss the progress dialog on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The activity is finished before the dialog is dismissed. This runs whether
                    // or not a file was written; the toast tells which.
                    finish();
                    progressDialog.dismiss();

                    // The toast uses the failed flag set during the background work, e.g. a null
                    // decode shows "Conversion failed".
                    Toast.makeText(ImageConverter.this, failed ? "Conversion failed" : "Downloaded....", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Writes a 24-bit uncompressed BMP by filling a byte buffer with the header and pixel rows,
     * then saving the buffer in one write.
     */
    public class BmpConvertTask extends AsyncTask<Void, Void, Void> {
        public final ImageConverter outer = ImageConverter.this;
        public Dialog progressDialog;
        public String fileName;
        public String directory;
        public boolean failed;

        /**
         * format and context are ignored; this task always writes BMP data to directory/fileName.
         */
        public BmpConvertTask(Context context, String path, String name, String format) {
            directory = path;
            fileName = name;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Initialize and show the progress dialog
            progressDialog = new Dialog(ImageConverter.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.downloadprogress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            LottieAnimationView animationView = progressDialog.findViewById(R.id.progress);
            animationView.playAnimation();
            animationView.loop(true);
            animationView.setSpeed(2);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Start time, used only for the elapsed-time log at the end.
            long utime = System.currentTimeMillis();

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(imagePath.toString(), options);
            if (bm == null) {
                failed = true;
                return null;
            }
            Bitmap finalBM = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);

            // Every row of pixels occupies 3*W bytes before padding.
            int W = finalBM.getWidth(), H = finalBM.getHeight();
            byte[] add = null;
            boolean add_exception = false;
            int add_exception_length = 0;

            //处理BMP图像的宽度会四舍五入成4的倍数,根据彩色位长度计算
            int rowBytes = 3 * W;
            if (rowBytes % 4 > 0) {
                // Number of padding bytes is 1 to 3, and none when 3*W is already a multiple of 4.
                add = new byte[4 - rowBytes % 4];
                add_exception = true;
                add_exception_length = add.length;
                for (int i = 0; i < add.length; i++) {
                    // Padding bytes are filled with 0xFF; readers skip them, so their value has no
                    // effect on the image.
                    add[i] = (byte) 0xff;
                }
            }

            int[] pix = new int[W * H];

            //header
            int picSize = H * (rowBytes + (add_exception ? add_exception_length : 0));
            // 14-byte file header: signature 2, total size 4, two reserved shorts 4, data offset
            // 4.
            int entrySize = 2 + 4 + 4 + 4;
            // 40-byte info header, matching the eleven fields written below.
            int diBsize = 4 + 4 + 4 + 2 + 2 + 4 + 4 + 4 + 4 + 4 + 4;
            // Offset of the pixel data, always 14+40 = 54 because no palette is written.
            int bmpDf = entrySize + diBsize;
            // Total file size, e.g. 54+32 = 86 bytes for a 5x2 image.
            int bmpSize = bmpDf + picSize;
            finalBM.getPixels(pix, 0, W, 0, 0, W, H);
            // Sized exactly to the file; writing more than bmpSize bytes would throw
            // BufferOverflowException, so the header and rows must add up to this total.
            ByteBuffer buf = ByteBuffer.allocate(bmpSize);

            /*位图文件头（BITMAPFILEHEADER）,14字节*/
            //文件标识 2
            buf.put((byte) 0x42);
            buf.put((byte) 0x4D);
            //size 4
            buf.put(intToBytes(ImageConverter.this, bmpSize));
            //保留字 2
            buf.put(shortToBytes(ImageConverter.this, (short) 0));
            //保留字 2
            buf.put(shortToBytes(ImageConverter.this, (short) 0));
            //DataOffset 4  位图阵列的字节偏移量
            buf.put(intToBytes(ImageConverter.this, bmpDf));

            /*位图信息头（BITMAPINFOHEADER）,40字节*/
            //diBsize 4 指定此结构体的长度
            buf.put(intToBytes(ImageConverter.this, diBsize));
            //w 4
            buf.put(intToBytes(ImageConverter.this, W));
            //h 4
            buf.put(intToBytes(ImageConverter.this, H));
            //NumberofPlane 2 为目标设备说明位面数，其值将总是被设为1
            buf.put(shortToBytes(ImageConverter.this, (short) 1));
            //Colors 2
            buf.put(shortToBytes(ImageConverter.this, (short) 24));
            //压缩方式 4 一般为0
            buf.put(intToBytes(ImageConverter.this, 0));
            //biSizeImage 4
            buf.put(intToBytes(ImageConverter.this, picSize));
            //水平分辨率 4 px/M 一般为0
            buf.put(intToBytes(ImageConverter.this, 0));
            //垂直分辨率 4
            buf.put(intToBytes(ImageConverter.this, 0));

            // Number of palette colors used: 0, as no palette is present.
            buf.put(intToBytes(ImageConverter.this, 0));

            // Number of important colors: 0, meaning all of them.
            buf.put(intToBytes(ImageConverter.this, 0));

            //x,y = w*h
            for (int i = H - 1; i >= 0; i--) {
                // Row i covers pixel indices W*i through W*(i+1)-1 in the getPixels array.
                for (int k = W * i; k < W * (i + 1); k++) {
                    // Bytes go out in B, G, R order and the alpha byte is dropped, e.g. 0xFF112233
                    // writes 33 22 11.
                    buf.put((byte) (pix[k] & 0xFF));
                    buf.put((byte) ((pix[k] & 0xFF00) >> 8));
                    buf.put((byte) ((pix[k] & 0xFF0000) >> 16));
                }
                // Padding goes after every row, including the last one, as picSize counts it for
                // each of the H rows.
                if (add_exception) {
                    buf.put(add);
                }
            }

            File file=new File(directory,fileName);

            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(file);
                // buf.array() returns the whole backing array, which is exactly bmpSize bytes
                // because allocate sized it that way.
                outStream.write(buf.array());
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }

            // Logs how long the conversion took in milliseconds.
            Log.v("AndroidBmpUtil", (System.currentTimeMillis() - utime) + " ms");

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismiss the progress dialog on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends in the same way as ConvertTask: the activity finishes and the toast
                    // reports failed.
                    finish();
                    progressDialog.dismiss();

                    Toast.makeText(ImageConverter.this, failed ? "Conversion failed" : "Downloaded....", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Writes the decoded image as a single-frame GIF by encoding it into memory first and then
     * writing the bytes to a file.
     */
    public class GifConvertTask extends AsyncTask<Void, Void, Void> {
        public final ImageConverter outer = ImageConverter.this;
        public Dialog progressDialog;
        public String fileName;
        public String directory;
        public boolean failed;

        /**
         * format and context are ignored; the output is always GIF data.
         */
        public GifConvertTask(Context context, String path, String name, String format) {
            directory = path;
            fileName = name;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Initialize and show the progress dialog
            progressDialog = new Dialog(ImageConverter.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.downloadprogress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            LottieAnimationView animationView = progressDialog.findViewById(R.id.progress);
            animationView.playAnimation();
            animationView.loop(true);
            animationView.setSpeed(2);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bm = BitmapFactory.decodeFile(imagePath.toString(), options);
            if (bm == null) {
                failed = true;
                return null;
            }
            Bitmap finalBM = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);

            // The frame list holds only the one decoded bitmap, so the GIF has a single frame.
            ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
            frames.add(finalBM);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The calls run in the order start, addFrame, finish, and only then is the byte array
            // read.
            GifEncoder encoder = new GifEncoder();
            encoder.start(bos);
            for (Bitmap b : frames) {
                    encoder.addFrame(b);
            }
            encoder.finish();
            byte[] data = bos.toByteArray();
            //Save as file
            try {
                File file = new File(directory, fileName );

                // Writing only starts once the whole GIF has been encoded, so an encoder exception
                // never leaves a partial file.
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismiss the progress dialog on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends in the same way as the other tasks: finish, dismiss, then a toast based
                    // on failed.
                    finish();
                    progressDialog.dismiss();

                    Toast.makeText(ImageConverter.this, failed ? "Conversion failed" : "Downloaded....", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Little-endian split used for the BMP header, e.g. 0x12345678 gives the bytes 78 56 34 12,
     * and 86 gives 56 00 00 00.
     */
    public static byte[] intToBytes(ImageConverter activity, int value) {
        byte[] src = new byte[4];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value & 0xFF00) >> 8);
        src[2] = (byte) ((value & 0xFF0000) >> 16);
        // For negative values the >> shift sign-extends, but the byte cast keeps only the low 8
        // bits, e.g. 0x80000000 gives 0x80.
        src[3] = (byte) ((value & 0xFF000000) >> 24);
        return src;
    }

    /**
     * Two-byte little-endian form; the short is widened to int before masking, e.g. 24 gives 18 00
     * in hex.
     */
    public static byte[] shortToBytes(ImageConverter activity, short value) {
        byte[] src = new byte[2];
        src[0] = (byte) (value & 0xFF);
        src[1] = (byte) ((value & 0xFF00) >> 8);
        return src;
    }

    /**
     * Starts as false when the object is built and is overwritten from preferences in onCreate.
     */
    public boolean premium = false;
    @Override
    public void onDestroy() {
        if (!premium) {

            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!premium) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!premium) {
            if (adView != null) {
                adView.resume();
            }
        }
    }
}
