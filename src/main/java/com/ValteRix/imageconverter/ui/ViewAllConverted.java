/*
 * Screen that lists the files in the ImagesConverter folder under the app's first external media
 * directory, each with its name, path and last-modified time, in a vertical RecyclerView. For
 * users without the stored premium status flag it also initialises mobile ads and adds an adaptive
 * banner sized to the container width. The lifecycle methods pause, resume and destroy that banner
 * only in that case. The back button reloads the list when listShown is true and otherwise closes
 * the screen.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import adapter.ConvertedImagesAdapter;
import model.ConvertedImage;
import prefs.AppPrefs;

public class ViewAllConverted extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static, so the path set by the latest loadConvertedImages call can be read without an
     * instance.
     */
    public static String imagesDirPath;
    public AdView adView;
    public FrameLayout adContainer;
    public RecyclerView recyclerView;
    /**
     * When true, back reloads the list and clears this flag instead of finishing the activity.
     */
    public Boolean listShown=false;
    @Override
    public void onDestroy() {
        if (!premiumUser) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Read once in onCreate. adView stays null for premium users, and also until the posted
     * runnable has run, so the lifecycle null checks cover both cases.
     */
    public boolean premiumUser=false;
    @Override
    public void onPause() {
        if (!premiumUser) {
            if (adView != null) {
                adView.pause();
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!premiumUser) {
            if (adView != null) {
                adView.resume();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewallconversion);
        AppPrefs.init(this);
         // The default is false, so when no flag has been stored, ads are shown.
         premiumUser=AppPrefs.getBoolean("status",false);

        if (!premiumUser){
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            adContainer = findViewById(R.id.ad_view_container);
            // Posted so that it runs after layout, when the container normally has a measured
            // width.
            adContainer.post(new Runnable() {
                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    adView = new AdView(ViewAllConverted.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    DisplayMetrics adDimensions = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(adDimensions);
                    float density = adDimensions.density;
                    // Fall back to the screen width while the container has no width yet
                    float adWidthPixels = adContainer.getWidth();
                    if (adWidthPixels == 0f) {
                        adWidthPixels = adDimensions.widthPixels;
                    }
                    // The width is converted from pixels to dp; for example, 1080 px at density
                    // 2.75 gives 392.7, which truncates to 392.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ViewAllConverted.this, adWidth);
                    adView.setAdSize(adSize);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = new AdRequest(builder);
                    adView.loadAd(adRequest);
                }
            });
        }

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listShown){
                    loadConvertedImages();
                    listShown=false;
                }else {
                    finish();
                }

            }
        });

        loadConvertedImages();
    }

     public void loadConvertedImages() {

        // Only the first external media directory is used, and the folder is not created here.
        File[] outputDirectory = getExternalMediaDirs();
        imagesDirPath = outputDirectory[0].getAbsolutePath().toString()+ "/ImagesConverter";

        recyclerView = findViewById(R.id.extraxt_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        ArrayList<ConvertedImage> imagearraylist = new ArrayList<>();
        File file = new File(imagesDirPath);

        try {

            // listFiles returns null for a missing or unreadable folder; the resulting exception
            // is caught, so the screen shows an empty list. Files appear in whatever order
            // listFiles returns, with no sorting.
            for(File f : file.listFiles())
            {
                Date lastModDate = new Date(f.lastModified());
                // Formatted in the default locale and time zone as year-month-day
                // hour:minute:second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date_modify = formatter.format(lastModDate);

                imagearraylist.add(new ConvertedImage(f.getName().toString(),f.getAbsolutePath().toString(), date_modify));

            }

        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Each call sets a new layout manager and adapter, so a reload rebuilds the whole list
        // from disk.
        ConvertedImagesAdapter adapter = new ConvertedImagesAdapter(this, imagearraylist);
        recyclerView.setAdapter(adapter);


    }
}
