/*
 * Shows every image path from the external MediaStore images table in a three-column grid backed
 * by ImageCompresserAdapter, and finishes with RESULT_OK and the tapped image's path in the "path"
 * extra. bindViews must come before loadImages, which fills the list that bindViews creates, and
 * both must come before setupGrid, which gives that list and the recycler view to the adapter. If
 * write-storage permission is missing, onCreate asks for it and the three calls wait for
 * onRequestPermissionsResult. A banner ad is added after layout unless the "status" preference is
 * true, and its pause, resume and destroy follow the activity's.
 */
package com.ValteRix.imageconverter.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdView;

import common.DisplayUtils;
import picker.ImageItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import prefs.AppPrefs;

public class ImagesCompresserActivity extends AppCompatActivity {
    public ImageCompresserAdapter adapter;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adsDisabled = false;
    /**
     * Created by bindViews and filled by loadImages. The adapter and the tap handler share it, so
     * positions index it directly.
     */
    public ArrayList<ImageItem> images;
    public RecyclerView recyclerView;
    /**
     * Fetches only the DATA column, which holds each image's file path.
     */
    public String[] projection = {MediaStore.Images.Media.DATA};

    public void loadImages() {
        this.images.clear();
        // Queries every image with no filter or sort; clearing first keeps repeated loads from
        // stacking duplicates.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            ImageItem item = new ImageItem();
            item.path = path;
            this.images.add(item);
        }
        cursor.close();
    }

    public void setupGrid() {
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.adapter = new ImageCompresserAdapter(getApplicationContext(), this.images);
        this.recyclerView.setAdapter(this.adapter);
        // This is a static field on the adapter class, so the latest setupGrid call overwrites any
        // earlier listener.
        ImageCompresserAdapter.listener = new ImageCompresserAdapter.CompresserClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped picture goes back to the attachment screen under "path".
                Intent intent = new Intent();
                intent.putExtra("path", ImagesCompresserActivity.this.images.get(position).path);
                ImagesCompresserActivity.this.setResult(RESULT_OK, intent);
                ImagesCompresserActivity.this.finish();
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_compresser_images);
        boolean permissionGranted = true;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Code 100 must match the check in onRequestPermissionsResult.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            permissionGranted = false;
        }
        // With permission pending, the views are left unbound, yet the ad code below still runs.
        if (permissionGranted) {
            bindViews();
            loadImages();
            setupGrid();
        }
        AppPrefs.init(this);
        this.adsDisabled = AppPrefs.getBoolean("status", false);
        if (this.adsDisabled) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        this.adContainer = findViewById(R.id.ad_view_container);
        // The banner is created in a posted runnable, after the container has been measured.
        this.adContainer.post(new Runnable() {
            @Override
            @SuppressLint({"MissingPermission"})
            public void run() {
                ImagesCompresserActivity.this.adView = new AdView(ImagesCompresserActivity.this);
                ImagesCompresserActivity activity = ImagesCompresserActivity.this;
                activity.adView.setAdUnitId(activity.getString(R.string.banner));
                ImagesCompresserActivity.this.adContainer.removeAllViews();
                activity.adContainer.addView(activity.adView);
                DisplayMetrics metrics = DisplayUtils.getMetrics(activity.getWindowManager().getDefaultDisplay());
                float density = metrics.density;
                float width = activity.adContainer.getWidth();
                // A zero width means the container has not been measured yet, so the screen width
                // in pixels is used.
                if (width == 0.0f) {
                    width = metrics.widthPixels;
                }
                // The adaptive banner width is given in dp, truncated: a 720 px container at
                // density 2.0 asks for 360 dp.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));
                ImagesCompresserActivity.this.adView.setAdSize(adSize);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(requestBuilder);
                ImagesCompresserActivity.this.adView.loadAd(adRequest);
            }
        });
    }

    public void bindViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
        // Each call makes a new list, which setupGrid then hands to a new adapter.
        this.images = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty path with RESULT_CANCELED tells the caller that no image was picked.
                intent.putExtra("path", "");
                ImagesCompresserActivity.this.setResult(RESULT_CANCELED, intent);
                ImagesCompresserActivity.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        if (!this.adsDisabled) {
            // Stays null when ads are disabled or when the posted runnable has not run yet.
            AdView adView = this.adView;
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!this.adsDisabled) {
            AdView adView = this.adView;
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted first entry for request 100 runs the setup skipped in onCreate; a denial
        // leaves the screen without a grid.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindViews();
            loadImages();
            setupGrid();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.adsDisabled) {
            AdView adView = this.adView;
            if (adView != null) {
                adView.resume();
            }
        }
    }
}
