package com.ValteRix.imageconverter.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

/**
 * Gallery grid of device images for the resizer screen, with an optional banner ad.
 */
public class ImagesResizerActivity extends AppCompatActivity {
    public ImageResizerAdapter adapter;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adsDisabled = false;
    public ArrayList<ImageItem> images;
    public RecyclerView recyclerView;
    public String[] projection = {"_data"};

    /**
     * Requires the images list from bindViews; a null cursor or an exception mid-loop is not
     * handled.
     */
    public void loadImages() {
        this.images.clear();
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, null);
        while (query.moveToNext()) {
            String string = query.getString(query.getColumnIndex("_data"));
            ImageItem item = new ImageItem();
            item.path = string;
            this.images.add(item);
        }
        query.close();
    }

    public void setupGrid() {
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.adapter = new ImageResizerAdapter(getApplicationContext(), this.images);
        this.recyclerView.setAdapter(this.adapter);
        // Static assignment shared by every screen using this adapter; the last one set wins.
        ImageResizerAdapter.listener = new ImageResizerAdapter.ResizerClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped picture goes back to the attachment screen under "path".
                Intent intent = new Intent();
                intent.putExtra("path", ImagesResizerActivity.this.images.get(position).path);
                ImagesResizerActivity.this.setResult(RESULT_OK, intent);
                ImagesResizerActivity.this.finish();
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_resizer_images);
        // The deferred path in onRequestPermissionsResult does the setup once access is granted.
        boolean permissionGranted = true;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
            permissionGranted = false;
        }
        if (permissionGranted) {
            bindViews();
            loadImages();
            setupGrid();
        }
        AppPrefs.init(this);
        // A "status" value of true skips ad setup, so adView stays null for the whole lifecycle.
        this.adsDisabled = AppPrefs.getBoolean("status", false);
        if (this.adsDisabled) {
            return;
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Posting waits for layout so the container width can size the ad.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                ImagesResizerActivity.this.adView = new AdView(ImagesResizerActivity.this);
                ImagesResizerActivity imagesResizerActivity = ImagesResizerActivity.this;
                imagesResizerActivity.adView.setAdUnitId(imagesResizerActivity.getString(R.string.banner));
                ImagesResizerActivity.this.adContainer.removeAllViews();
                ImagesResizerActivity imagesResizerActivity2 = ImagesResizerActivity.this;
                imagesResizerActivity2.adContainer.addView(imagesResizerActivity2.adView);
                ImagesResizerActivity imagesResizerActivity3 = ImagesResizerActivity.this;
                DisplayMetrics metrics = DisplayUtils.getMetrics(imagesResizerActivity3.getWindowManager().getDefaultDisplay());
                float density = metrics.density;
                float width = imagesResizerActivity3.adContainer.getWidth();
                // Before layout the width reads 0, so the screen width stands in.
                if (width == 0.0f) {
                    width = metrics.widthPixels;
                }
                // Pixels divided by density give dp, for example 1440 pixels at density 4 gives
                // 360.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(imagesResizerActivity3, (int) (width / density));
                ImagesResizerActivity.this.adView.setAdSize(adSize);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(requestBuilder);
                ImagesResizerActivity.this.adView.loadAd(adRequest);
            }
        });
    }

    public void bindViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        new ArrayList();
        // Each call replaces the list, so loadImages and setupGrid must run afterwards in that
        // order.
        this.images = new ArrayList<>();
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", "");
                // Returning result 0 with an empty path signals that no image was selected.
                ImagesResizerActivity.this.setResult(0, intent);
                ImagesResizerActivity.this.finish();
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
            // The ad view is created asynchronously and may not exist yet when the activity is
            // destroyed.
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
        // Runs the setup skipped in onCreate only when the first result is 0, meaning granted.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == 0) {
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
