/*
 * Lists every image path found in the external MediaStore images table as a three-column grid, and
 * returns the tapped image's path as a RESULT_OK result under the extra "path". Setup runs as
 * bindViews, loadImages, setupGrid, in that order, because loadImages fills the list that
 * bindViews creates and setupGrid hands that list and the view to the adapter. Without
 * write-storage permission, onCreate only requests it, and the same three calls run from
 * onRequestPermissionsResult once it is granted. Unless the "status" preference is true, a banner
 * ad is built after layout and follows the activity's pause, resume and destroy.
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

public class ImagesActivity extends AppCompatActivity {
    public ImagesAdapter adapter;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adsDisabled = false;
    /**
     * Null until bindViews runs. The adapter and the click handler read this same list, so a
     * tapped position indexes it directly.
     */
    public ArrayList<ImageItem> images;
    public RecyclerView recyclerView;
    /**
     * Only the DATA column, the file path of each image, is fetched.
     */
    public String[] projection = {MediaStore.Images.Media.DATA};

    public void loadImages() {
        this.images.clear();
        // There is no selection or sort order, so every row comes back in the provider's default
        // order; the list is cleared first so repeated calls do not duplicate entries.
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
        this.adapter = new ImagesAdapter(getApplicationContext(), this.images);
        this.recyclerView.setAdapter(this.adapter);
        // listener is static on ImagesAdapter, so this assignment replaces whatever listener was
        // set before, and taps reach the most recent activity to call setupGrid.
        ImagesAdapter.listener = new ImagesAdapter.ImageClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped picture goes back to the attachment screen under "path".
                Intent intent = new Intent();
                intent.putExtra("path", ImagesActivity.this.images.get(position).path);
                ImagesActivity.this.setResult(RESULT_OK, intent);
                ImagesActivity.this.finish();
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_images);
        boolean permissionGranted = true;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is the one that onRequestPermissionsResult checks.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            permissionGranted = false;
        }
        // While the request is still pending, recyclerView and images stay null here; the ad setup
        // below still runs.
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
        // The completion callback is empty, so the banner below does not wait for initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        this.adContainer = findViewById(R.id.ad_view_container);
        // Posting defers the banner until the container has been laid out, so its width is known.
        this.adContainer.post(new Runnable() {
            @Override
            @SuppressLint({"MissingPermission"})
            public void run() {
                ImagesActivity.this.adView = new AdView(ImagesActivity.this);
                ImagesActivity activity = ImagesActivity.this;
                activity.adView.setAdUnitId(activity.getString(R.string.banner));
                ImagesActivity.this.adContainer.removeAllViews();
                activity.adContainer.addView(activity.adView);
                DisplayMetrics metrics = DisplayUtils.getMetrics(activity.getWindowManager().getDefaultDisplay());
                float density = metrics.density;
                float width = activity.adContainer.getWidth();
                // An unmeasured container falls back to the full screen width in pixels.
                if (width == 0.0f) {
                    width = metrics.widthPixels;
                }
                // Converts pixels to dp with truncation: 1080 px at density 2.75 gives 392 dp.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));
                ImagesActivity.this.adView.setAdSize(adSize);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(requestBuilder);
                ImagesActivity.this.adView.loadAd(adRequest);
            }
        });
    }

    public void bindViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
        // A fresh empty list is made on each call, so the grant path replaces any earlier list
        // rather than reusing it.
        this.images = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", "");
                // A cancelled result, with an empty path meaning nothing was chosen.
                ImagesActivity.this.setResult(RESULT_CANCELED, intent);
                ImagesActivity.this.finish();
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
            // Null until the posted runnable has run, and always null when ads are disabled.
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
        // Only a granted first result triggers the deferred setup.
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
