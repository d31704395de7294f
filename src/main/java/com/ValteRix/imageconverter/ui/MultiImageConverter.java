/*
 * Lets the user pick one of 21 output formats for the images passed in the "path" intent extra,
 * then writes a converted copy of the first image into a shared output folder. onCreate builds the
 * UI and resolves outputDir. Unless the "status" preference turns ads off, it also loads a banner
 * and preloads an interstitial. For every format but svg, the convert button starts one of three
 * AsyncTasks: BmpTask and GifTask for their own formats, and ImageTask for all others. Each task
 * shows a progress dialog, decodes the first path, writes a file named after the current
 * millisecond, sets failed on error and hands itself to a UI-thread runnable. When ads are on and
 * an interstitial is ready, the click handler starts no task itself.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.heifwriter.HeifWriter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.filter.MultiConverterSessionCallback;

import gif.GifEncoder;

import common.DisplayUtils;
import picker.SelectedImagesAdapter;

import com.itextpdf.text.pdf.PdfWriter;

import prefs.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.beyka.tiffbitmapfactory.TiffConverter;

public class MultiImageConverter extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Replaced in onCreate by the intent's "path" list, which the adapter shows and the tasks
     * read; every task converts only index 0.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Null until the spinner reports a pick; the click handler refuses to convert while it is
     * still null.
     */
    public String format;
    public RecyclerView recyclerView;
    public SmartMaterialSpinner formatSpinner;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Holds the preloaded interstitial, or null when none has arrived yet or loading failed; the
     * click handler branches on this value.
     */
    public InterstitialAd interstitialAd;

    /**
     * Read from the "status" preference; when true, no ad objects are created and the lifecycle
     * methods skip the banner.
     */
    public boolean adsDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymulticonverter);

        getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_200));

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));

        // AppPrefs is initialised before getBoolean reads from it on the next line.
        AppPrefs.init(this);
        adsDisabled = AppPrefs.getBoolean("status", false);

        // getExternalMediaDirs()[0] is the app's primary external media folder. The path ends in a
        // slash, so file names can be appended directly, and it goes into the static outputDir
        // that every task receives.
        outputDir = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter" + "/" + "Convert Images/";
        // mkdirs creates any missing parents and simply returns false when the folder already
        // exists, so this runs harmlessly on each start.
        new File(outputDir).mkdirs();

        if (!adsDisabled) {
            // The empty listener means nothing waits for initialisation; the banner and
            // interstitial requests below are issued right away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.ad_view_container);

            // Posting to the container defers this until after layout, so getWidth can report the
            // measured width of the container.
            adContainer.post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    adView = new AdView(MultiImageConverter.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    DisplayMetrics displayMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                    float density = displayMetrics.density;
                    float adWidthPixels = adContainer.getWidth();

                    // A width of 0 means the container has not been measured yet, so the screen
                    // width in pixels is used instead.
                    if (adWidthPixels == 0) {
                        adWidthPixels = displayMetrics.widthPixels;
                    }

                    // Adaptive banner sizes take density-independent pixels: a 1080-pixel width at
                    // density 2.75 gives 392 dp.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MultiImageConverter.this, adWidth);
                    adView.setAdSize(adSize);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    AdRequest adRequest = new AdRequest(adRequestBuilder);
                    adView.loadAd(adRequest);
                }
            });
        }

        if (!adsDisabled) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            // On success the ad is kept in interstitialAd, and on failure it is cleared, so the
            // next tap takes the load-and-convert branch.
            InterstitialAd.load(this, getResources().getString(R.string.intrestial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    MultiImageConverter.this.interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    MultiImageConverter.this.interstitialAd = null;
                }
            });
        }

        Intent intent = getIntent();
        // getStringArrayListExtra returns null when the intent carries no "path" extra.
        imagePaths = intent.getStringArrayListExtra("path");

        recyclerView = findViewById(R.id.recycler_view);
        // With reverseLayout set to true, items are laid out from the end of the row, so the first
        // image sits at the far end of this horizontal list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        SelectedImagesAdapter adapter = new SelectedImagesAdapter(this, imagePaths);
        recyclerView.setAdapter(adapter);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        formatSpinner = findViewById(R.id.format);
        List<String> formatList = new ArrayList<>();
        formatList.add("png");
        formatList.add("jpg");
        formatList.add("jpeg");
        formatList.add("bmp");
        formatList.add("gif");
        formatList.add("webp");
        formatList.add("svg");
        formatList.add("heic");
        formatList.add("html");
        formatList.add("pdf");
        formatList.add("txt");
        formatList.add("rgb");
        formatList.add("eps");
        formatList.add("wbmp");
        formatList.add("jp2");
        formatList.add("psd");
        formatList.add("ai");
        formatList.add("tif");
        formatList.add("tiff");
        formatList.add("tga");
        formatList.add("rgba");

        formatSpinner.setItem(formatList);
        // position indexes formatList directly, so the spinner items and this list must stay in
        // the same order.
        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                format = formatList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RelativeLayout convert = findViewById(R.id.convert);
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (format == null) {
                    Toast.makeText(MultiImageConverter.this, "Select a format", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With ads off, the chosen format goes straight to a task. The file name is the
                // current time in milliseconds plus the extension, so a tap at 1000 ms with "png"
                // writes 1000.png.
                if (adsDisabled) {
                    if (format.equals("png")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.png", System.currentTimeMillis()), "png").execute();
                    } else if (format.equals("jpg")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();
                    } else if (format.equals("jpeg")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();
                    } else if (format.equals("bmp")) {
                        // bmp and gif have their own task classes. Every other format except svg
                        // goes to ImageTask, which dispatches again on the same format string.
                        new BmpTask(MultiImageConverter.this, outputDir, String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();
                    } else if (format.equals("gif")) {
                        new GifTask(MultiImageConverter.this, outputDir, String.format("%d.gif", System.currentTimeMillis()), "gif").execute();
                    } else if (format.equals("webp")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.webp", System.currentTimeMillis()), "webp").execute();
                    } else if (format.equals("svg")) {
                        // svg is listed but not converted
                    } else if (format.equals("heic")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.heic", System.currentTimeMillis()), "heic").execute();
                    } else if (format.equals("html")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.html", System.currentTimeMillis()), "html").execute();
                    } else if (format.equals("pdf")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();
                    } else if (format.equals("txt")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.txt", System.currentTimeMillis()), "txt").execute();
                    } else if (format.equals("rgb")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();
                    } else if (format.equals("eps")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.eps", System.currentTimeMillis()), "eps").execute();
                    } else if (format.equals("wbmp")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();
                    } else if (format.equals("jp2")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();
                    } else if (format.equals("psd")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.psd", System.currentTimeMillis()), "psd").execute();
                    } else if (format.equals("ai")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.ai", System.currentTimeMillis()), "ai").execute();
                    } else if (format.equals("tif")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tif", System.currentTimeMillis()), "tif").execute();
                    } else if (format.equals("tiff")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();
                    } else if (format.equals("tga")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tga", System.currentTimeMillis()), "tga").execute();
                    } else if (format.equals("rgba")) {
                        new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();
                    }
                } else {
                    // A loaded interstitial is shown, and a MultiImageConvertStarter built from
                    // this activity becomes its full-screen callback; this branch starts no task.
                    if (interstitialAd != null) {
                        interstitialAd.show(MultiImageConverter.this);
                        interstitialAd.setFullScreenContentCallback(new MultiImageConvertStarter(MultiImageConverter.this));
                    } else {
                        // No ad is ready, so a fresh interstitial load starts with
                        // MultiConverterSessionCallback. The conversion below begins at once
                        // without waiting for that load.
                        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                        AdRequest adRequest = new AdRequest(adRequestBuilder);
                        InterstitialAd.load(MultiImageConverter.this, getResources().getString(R.string.intrestial), adRequest, new MultiConverterSessionCallback(MultiImageConverter.this));
                        // Same dispatch as the ads-off branch above, format by format.
                        if (format.equals("png")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.png", System.currentTimeMillis()), "png").execute();
                        } else if (format.equals("jpg")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jpg", System.currentTimeMillis()), "jpg").execute();
                        } else if (format.equals("jpeg")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jpeg", System.currentTimeMillis()), "jpeg").execute();
                        } else if (format.equals("bmp")) {
                            new BmpTask(MultiImageConverter.this, outputDir, String.format("%d.bmp", System.currentTimeMillis()), "bmp").execute();
                        } else if (format.equals("gif")) {
                            new GifTask(MultiImageConverter.this, outputDir, String.format("%d.gif", System.currentTimeMillis()), "gif").execute();
                        } else if (format.equals("webp")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.webp", System.currentTimeMillis()), "webp").execute();
                        } else if (format.equals("svg")) {
                            // svg is listed but not converted
                        } else if (format.equals("heic")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.heic", System.currentTimeMillis()), "heic").execute();
                        } else if (format.equals("html")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.html", System.currentTimeMillis()), "html").execute();
                        } else if (format.equals("pdf")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.pdf", System.currentTimeMillis()), "pdf").execute();
                        } else if (format.equals("txt")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.txt", System.currentTimeMillis()), "txt").execute();
                        } else if (format.equals("rgb")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.rgb", System.currentTimeMillis()), "rgb").execute();
                        } else if (format.equals("eps")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.eps", System.currentTimeMillis()), "eps").execute();
                        } else if (format.equals("wbmp")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.wbmp", System.currentTimeMillis()), "wbmp").execute();
                        } else if (format.equals("jp2")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.jp2", System.currentTimeMillis()), "jp2").execute();
                        } else if (format.equals("psd")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.psd", System.currentTimeMillis()), "psd").execute();
                        } else if (format.equals("ai")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.ai", System.currentTimeMillis()), "ai").execute();
                        } else if (format.equals("tif")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tif", System.currentTimeMillis()), "tif").execute();
                        } else if (format.equals("tiff")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tiff", System.currentTimeMillis()), "tiff").execute();
                        } else if (format.equals("tga")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.tga", System.currentTimeMillis()), "tga").execute();
                        } else if (format.equals("rgba")) {
                            new ImageTask(MultiImageConverter.this, outputDir, String.format("%d.rgba", System.currentTimeMillis()), "rgba").execute();
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts the first image to any format except bmp and gif. doInBackground always returns
     * null, so the outcome travels in failed and the output file.
     */
    public class ImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Gives code that holds only the task a reference back to the enclosing activity.
         */
        public final MultiImageConverter converter = MultiImageConverter.this;
        public String outputDir;
        public String fileName;
        public Dialog progressDialog;
        public String format;
        // Set when no file could be written; the finisher then reports the failure and keeps the source.
        public boolean failed;

        /**
         * The context argument is not stored; the dialog and the image list come from the
         * enclosing activity.
         */
        public ImageTask(Context context, String outputDir, String fileName, String format) {
            this.outputDir = outputDir;
            this.fileName = fileName;
            this.format = format;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog cannot be dismissed by the back key or by outside taps, and
                    // nothing in this task closes it. The task, with the dialog in its public
                    // field, goes to ConversionFinisher when it completes.
                    progressDialog = new Dialog(MultiImageConverter.this);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(R.layout.downloadprogress);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    LottieAnimationView progress = progressDialog.findViewById(R.id.progress);
                    progress.playAnimation();
                    progress.loop(true);
                    progress.setSpeed(2.0f);
                    progressDialog.show();
                }
            });
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the first selected path is decoded. With an empty list, get(0) throws and
                // the outer catch sets failed; an undecodable file throws the IOException below
                // with the same result.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0).toString(), options);
                if (bitmap == null) throw new IOException("Cannot decode " + imagePaths.get(0));
                // Scaling to the bitmap's own width and height keeps the pixel size unchanged.
                Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                File output = new File(outputDir, fileName);
                FileOutputStream fileOutputStream;
                // png, jpg, jpeg and webp go through Bitmap.compress at quality 100; the other
                // formats that Bitmap.compress lacks go through ImageFormatWriter.
                if (format.equals("png")) {
                        fileOutputStream = new FileOutputStream(output);
                        bitmapNew.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                } else if (format.equals("jpg")) {
                        fileOutputStream = new FileOutputStream(output);
                        // jpg and jpeg both produce JPEG data at quality 100; only the extension
                        // in fileName differs.
                        bitmapNew.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                } else if (format.equals("jpeg")) {
                        fileOutputStream = new FileOutputStream(output);
                        bitmapNew.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                } else if (format.equals("webp")) {
                        fileOutputStream = new FileOutputStream(output);
                        bitmapNew.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                } else if (format.equals("heic")) {
                    String destination = output.getAbsolutePath().toString();
                    int width = bitmapNew.getWidth();
                    int height = bitmapNew.getHeight();
                    try {
                        if (width <= 0 || height <= 0) {
                            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
                        }
                        // encodes the bitmap into a HEIF file
                        HeifWriter heifWriter = new HeifWriter(destination, null, width, height, 0, true, 100, 1, 0, HeifWriter.INPUT_MODE_BITMAP, null);
                        // The writer is set up for bitmap input: one image at quality 100, primary
                        // index 0, grid on and no rotation. The calls run in order start,
                        // addBitmap, stop, close; the bitmap can only be added after start, and
                        // stop finalises the file.
                        heifWriter.start();
                        heifWriter.addBitmap(bitmapNew);
                        heifWriter.stop(0L);
                        heifWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("jdoe", e.toString());
                        // Errors here set failed in this inner catch, so the outer catch is never
                        // reached for heic.
                        failed = true;
                    }
                } else if (format.equals("html")) {
                    // The html output embeds the whole picture as a PNG data URI, so the file does
                    // not depend on the source image.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmapNew.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encodedImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        try {
                            String htmlContent = "<html>\n<body>\n<div>\n  <p>Taken from wikpedia</p>\n  <img src=\"data:image/png;base64, " + encodedImg + "\" alt=\"Red dot\" />\n</div>\n</body>\n</html>";
                            File file = new File(outputDir, fileName);
                            FileWriter fileWriter = new FileWriter(file);
                            fileWriter.append(htmlContent);
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            failed = true;
                        }
                } else if (format.equals("pdf")) {
                    // pdfOut is declared outside the try so the catch can still close it when the
                    // document fails after the stream was opened.
                    FileOutputStream pdfOut = null;
                    try {
                        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
                        PdfWriter.getInstance(document, pdfOut = new FileOutputStream(outputDir + "/" + fileName));
                        document.open();
                        // The PDF embeds the original file, read by iText from the path, not the
                        // decoded bitmap.
                        Image image = Image.getInstance(imagePaths.get(0));
                        // The usable width is the page width minus both side margins. A default
                        // iText Document is A4, 595 points wide with 36-point margins, which
                        // leaves 523.
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()) - document.rightMargin()) - 0;
                        // Scaling by scaler divided by width, as a percent, makes the image span
                        // that width; an image 1046 units wide is scaled to 50 percent, or 523
                        // points.
                        image.scalePercent((scaler / image.getWidth()) * 100);
                        image.setAlignment(5);
                        document.add(image);
                        document.close();
                    } catch (Exception e) {
                        // a failed pdf is reported, and its file closed
                        failed = true;
                        if (pdfOut != null) pdfOut.close();
                    }
                } else if (format.equals("txt")) {
                    // The txt file holds the base64 text of a PNG re-encoding, not the bytes of
                    // the original file.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmapNew.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encodedImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    try {
                        File file = new File(outputDir, fileName);
                        FileWriter fileWriter = new FileWriter(file);
                        fileWriter.append(encodedImg);
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                } else if (format.equals("rgb")) {
                    // rgb, eps, wbmp, jp2, psd, ai and tga all pass the bitmap and the format name
                    // to ImageFormatWriter.write, with a stream opened on the output file.
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("eps")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("wbmp")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("jp2")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("psd")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("ai")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("tif")) {
                    // Both tif and tiff hand the source path straight to TiffConverter, so the
                    // decoded bitmap is not used for them.
                    TiffConverter.convertToTiff(imagePaths.get(0).toString(), output.getAbsolutePath().toString(), new TiffConverter.ConverterOptions(), null);
                } else if (format.equals("tiff")) {
                    TiffConverter.convertToTiff(imagePaths.get(0).toString(), output.getAbsolutePath().toString(), new TiffConverter.ConverterOptions(), null);
                } else if (format.equals("tga")) {
                    fileOutputStream = new FileOutputStream(output);
                    ImageFormatWriter.write(bitmapNew, format, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } else if (format.equals("rgba")) {
                    int sizeTotal = 0;
                    // The raw dump expects four bytes per pixel; any other config throws here, and
                    // the outer catch sets failed.
                    if (bitmapNew.getConfig() != Bitmap.Config.ARGB_8888) {
                        throw new IllegalArgumentException("Bitmap must be in ARGB_8888 format");
                    }

                    // The output has no header, only width times height times 4 bytes; a 100 by 50
                    // image gives 20,000 bytes.
                    int pixelsCount = bitmapNew.getWidth() * bitmapNew.getHeight();
                    int[] pixels = new int[pixelsCount];
                    byte[] rgbaBytes = new byte[pixelsCount * 4];

                    // getPixels fills the array row by row with packed ARGB ints, using the width
                    // as the stride.
                    bitmapNew.getPixels(pixels, 0, bitmapNew.getWidth(), 0, 0, bitmapNew.getWidth(), bitmapNew.getHeight());

                    for (int pixel : pixels) {
                        // Each int is split from ARGB order into R, G, B, A; 0x80FF2010 becomes
                        // the bytes FF, 20, 10, 80.
                        rgbaBytes[sizeTotal++] = (byte) ((pixel >> 16) & 0xFF);
                        rgbaBytes[sizeTotal++] = (byte) ((pixel >> 8) & 0xFF);
                        rgbaBytes[sizeTotal++] = (byte) (pixel & 0xFF);
                        rgbaBytes[sizeTotal++] = (byte) ((pixel >> 24) & 0xFF);
                    }

                    try {
                            FileOutputStream out = new FileOutputStream(output);
                            out.write(rgbaBytes);
                            out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
            } catch (Exception e) {
                // a failed decode or write is reported by the finisher
                failed = true;
            }
            // Always null; callers read failed instead of the result.
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Passes the finished task, with its dialog and failed flag, to ConversionFinisher on
            // the UI thread.
            runOnUiThread(new ConversionFinisher(this));
        }
    }

    /**
     * Writes an uncompressed 24-bit BMP by hand: a 54-byte header, then bottom-up rows of blue,
     * green and red bytes, each padded to a multiple of four bytes.
     */
    public class BmpTask extends AsyncTask<Void, Void, Void> {
        public final MultiImageConverter converter = MultiImageConverter.this;
        public String outputDir;
        public String fileName;
        public Dialog progressDialog;
        public boolean failed;

        /**
         * The format argument is ignored; this task only writes BMP.
         */
        public BmpTask(Context context, String outputDir, String fileName, String format) {
            this.outputDir = outputDir;
            this.fileName = fileName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built directly, since onPreExecute runs on the UI thread; nothing in this task
            // dismisses the dialog.
            progressDialog = new Dialog(MultiImageConverter.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.downloadprogress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            LottieAnimationView progress = progressDialog.findViewById(R.id.progress);
            progress.playAnimation();
            progress.loop(true);
            progress.setSpeed(2.0f);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0).toString(), options);
            // An undecodable file sets failed and skips writing, though onPostExecute still runs.
            if (bitmap == null) {
                failed = true;
                return null;
            }
            Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            int width = bitmapNew.getWidth();
            int height = bitmapNew.getHeight();
            int bytesPerRow = width * 3;
            // Rows are padded up to a multiple of four bytes. Width 5 gives 15 bytes and 1 padding
            // byte, for 16; width 4 gives 12 bytes and none.
            int padding = bytesPerRow % 4 > 0 ? 4 - (bytesPerRow % 4) : 0;
            byte[] paddingBytes = new byte[0];
            boolean hasPadding = false;
            if (padding > 0) {
                paddingBytes = new byte[padding];
                for (int i = 0; i < padding; i++) {
                    paddingBytes[i] = (byte) 255;
                }
                hasPadding = true;
            }

            int pixelsCount = width * height;
            int[] pixels = new int[pixelsCount];
            // For a 5 by 2 image, imageSize is 16 times 2, or 32, and fileSize is 54 plus 32, or
            // 86.
            int imageSize = (bytesPerRow + (hasPadding ? paddingBytes.length : 0)) * height;
            int fileSize = 54 + imageSize;

            bitmapNew.getPixels(pixels, 0, width, 0, 0, width, height);
            // The buffer holds exactly fileSize bytes, so the header and row writes below must add
            // up to it. Writing more makes put throw BufferOverflowException; writing less leaves
            // trailing zeros.
            ByteBuffer buffer = ByteBuffer.allocate(fileSize);

            // 66 and 77 are the ASCII codes of 'B' and 'M', the BMP signature that opens the
            // 14-byte file header.
            buffer.put((byte) 66);
            buffer.put((byte) 77);
            // Next come the total file size, two reserved zero shorts, and 54 as the offset where
            // pixel data starts.
            buffer.put(intToBytes(MultiImageConverter.this, fileSize));
            buffer.put(shortToBytes(MultiImageConverter.this, (short) 0));
            buffer.put(shortToBytes(MultiImageConverter.this, (short) 0));
            buffer.put(intToBytes(MultiImageConverter.this, 54));
            // Starts the 40-byte info header: width, a positive height that marks bottom-up
            // storage, one plane, 24 bits per pixel, compression 0 and the pixel data size. Four
            // zero ints follow for the two resolutions and the two palette counts.
            buffer.put(intToBytes(MultiImageConverter.this, 40));
            buffer.put(intToBytes(MultiImageConverter.this, width));
            buffer.put(intToBytes(MultiImageConverter.this, height));
            buffer.put(shortToBytes(MultiImageConverter.this, (short) 1));
            buffer.put(shortToBytes(MultiImageConverter.this, (short) 24));
            buffer.put(intToBytes(MultiImageConverter.this, 0));
            buffer.put(intToBytes(MultiImageConverter.this, imageSize));
            buffer.put(intToBytes(MultiImageConverter.this, 0));
            buffer.put(intToBytes(MultiImageConverter.this, 0));
            buffer.put(intToBytes(MultiImageConverter.this, 0));
            buffer.put(intToBytes(MultiImageConverter.this, 0));

            // rows are written bottom-up, each row ends where the previous one began
            for (int row = height - 1; row >= 0; row--) {
                // Trace for width 5 and height 2: pixelsCount starts at 10, so row 1 writes pixels
                // 5 to 9 and sets the bound to 5; row 0 then writes pixels 0 to 4.
                for (int pixelsCounter = row * width; pixelsCounter < pixelsCount; pixelsCounter++) {
                    // Each pixel is written as blue, green, then red, and its alpha byte is
                    // dropped.
                    buffer.put((byte) (pixels[pixelsCounter] & 255));
                    buffer.put((byte) ((pixels[pixelsCounter] & 65280) >> 8));
                    buffer.put((byte) ((pixels[pixelsCounter] & 16711680) >> 16));
                }
                if (hasPadding) {
                    buffer.put(paddingBytes);
                }
                pixelsCount = row * width;
            }

            File file = new File(outputDir, fileName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // buffer.array() is the whole backing array, so all fileSize bytes are written in
                // one call.
                fileOutputStream.write(buffer.array());
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Passes the finished task, with its dialog and failed flag, to
            // ConversionFinishWatcher on the UI thread.
            runOnUiThread(new ConversionFinishWatcher(this));
        }
    }

    /**
     * Little-endian: 0x12345678 gives 78, 56, 34, 12. The masks 65280, 16711680 and -16777216 are
     * 0xFF00, 0xFF0000 and 0xFF000000, and the activity argument is not used.
     */
    public static byte[] intToBytes(MultiImageConverter multiImageConverter, int value) {
        return new byte[]{(byte) (value & 255), (byte) ((value & 65280) >> 8), (byte) ((16711680 & value) >> 16), (byte) ((-16777216 & value) >> 24)};
    }

    /**
     * Little-endian: 24 gives 24, 0. The short is widened to int before masking, and each byte
     * cast keeps only the low eight bits.
     */
    public static byte[] shortToBytes(MultiImageConverter multiImageConverter, short value) {
        return new byte[]{(byte) (value & 255), (byte) ((value & 65280) >> 8)};
    }

    /**
     * Writes the first image as a one-frame GIF through GifEncoder, collecting its output in
     * memory and then writing it to the file in one call.
     */
    public class GifTask extends AsyncTask<Void, Void, Void> {
        public final MultiImageConverter converter = MultiImageConverter.this;
        public String outputDir;
        public String fileName;
        public Dialog progressDialog;
        public boolean failed;

        public GifTask(Context context, String outputDir, String fileName, String format) {
            this.outputDir = outputDir;
            this.fileName = fileName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(MultiImageConverter.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.downloadprogress);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            LottieAnimationView progress = progressDialog.findViewById(R.id.progress);
            progress.playAnimation();
            progress.loop(true);
            progress.setSpeed(2.0f);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0).toString(), options);
            if (bitmap == null) {
                failed = true;
                return null;
            }
            Bitmap bmpNew = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            ArrayList<Bitmap> frames = new ArrayList<>();
            frames.add(bmpNew);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GifEncoder encoder = new GifEncoder();
            encoder.start(bos);
            // The frame list holds a single bitmap, which is handed to the encoder between start
            // and finish.
            Iterator<Bitmap> it = frames.iterator();
            while (it.hasNext()) {
                encoder.addFrame(it.next());
            }
            encoder.finish();
            byte[] gifData = bos.toByteArray();
            try {
                File file = new File(outputDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(gifData);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Passes the finished task, with its dialog and failed flag, to
            // ConversionCompletionTask on the UI thread.
            runOnUiThread(new ConversionCompletionTask(this));
        }
    }

    @Override
    public void onDestroy() {
        if (!adsDisabled) {
            // adView stays null if the posted banner Runnable never ran, which the null check
            // covers; the banner is destroyed before super.onDestroy.
            com.google.android.gms.ads.BaseAdView adView = this.adView;
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses before super.onPause here and resumes after super.onResume below.
        if (!adsDisabled) {
            com.google.android.gms.ads.BaseAdView adView = this.adView;
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!adsDisabled) {
            com.google.android.gms.ads.BaseAdView adView = this.adView;
            if (adView != null) {
                adView.resume();
            }
        }
    }

    /**
     * Static, so every instance shares it; onCreate overwrites it, while each task keeps the copy
     * passed in at construction.
     */
    public static String outputDir;
}
