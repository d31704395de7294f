/*
 * Builds a three-column grid of every path in the external MediaStore images table through
 * ImageResizerAdapter, and a tap finishes the activity with RESULT_OK and that path in the "path"
 * extra. The setup order is fixed: bindViews creates the list and finds the views, loadImages
 * fills the list, and setupGrid attaches the adapter and the tap listener. Lacking write-storage
 * permission, onCreate only requests it, and the setup waits for a grant in
 * onRequestPermissionsResult. Unless the "status" preference is true, a banner ad is built after
 * the first layout and is paused, resumed and destroyed along with the activity.
 */
package com.ValteRix.imageconverter.gallery;

import android.Manifest;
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

public class ImagesResizerActivity extends AppCompatActivity {
    public ImageResizerAdapter adapter;
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adsDisabled = false;
    /**
     * Null before bindViews. loadImages fills it, and the adapter and the tap handler read it, so
     * a tapped position indexes it directly.
     */
    public ArrayList<ImageItem> images;
    public RecyclerView recyclerView;
    /**
     * Only the DATA column, the file path of each image, is requested.
     */
    public String[] projection = {MediaStore.Images.Media.DATA};

    public void loadImages() {
        this.images.clear();
        // Returns every image row, unfiltered and in the provider's default order; the clear
        // beforehand stops duplicates on a second load.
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
        this.adapter = new ImageResizerAdapter(getApplicationContext(), this.images);
        this.recyclerView.setAdapter(this.adapter);
        // Assigned through the adapter class, so one static listener serves all instances and this
        // replaces any earlier one.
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
        boolean permissionGranted = true;
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 ties this request to the check in onRequestPermissionsResult.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            permissionGranted = false;
        }
        // Setup is skipped while the request is pending, leaving recyclerView and images null; the
        // ad code below runs regardless.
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
        // Nothing waits on initialization; the banner is requested independently.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        this.adContainer = findViewById(R.id.ad_view_container);
        // Runs after layout so the container's width can be read.
        this.adContainer.post(new Runnable() {
            @Override
            public void run() {
                // The banner is created here rather than in onCreate, so adView is set only once
                // this runnable runs.
                ImagesResizerActivity.this.adView = new AdView(ImagesResizerActivity.this);
                ImagesResizerActivity activity = ImagesResizerActivity.this;
                activity.adView.setAdUnitId(activity.getString(R.string.banner));
                ImagesResizerActivity.this.adContainer.removeAllViews();
                activity.adContainer.addView(activity.adView);
                DisplayMetrics metrics = DisplayUtils.getMetrics(activity.getWindowManager().getDefaultDisplay());
                float density = metrics.density;
                float width = activity.adContainer.getWidth();
                // Before measurement the width is 0, so the full screen width in pixels is used
                // instead.
                if (width == 0.0f) {
                    width = metrics.widthPixels;
                }
                // The width is passed in dp, truncated: 1440 px at density 3.5 is 411.4, so 411
                // dp.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / density));
                ImagesResizerActivity.this.adView.setAdSize(adSize);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                AdRequest adRequest = new AdRequest(requestBuilder);
                ImagesResizerActivity.this.adView.loadAd(adRequest);
            }
        });
    }

    public void bindViews() {
        this.recyclerView = findViewById(R.id.recycler_view);
        // A new list is made on each call; setupGrid then builds a new adapter around it.
        this.images = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", "");
                // A cancelled result with an empty path signals that no image was selected.
                ImagesResizerActivity.this.setResult(RESULT_CANCELED, intent);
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
            // Null when ads are disabled or before the posted runnable runs.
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
        // Runs the setup skipped in onCreate only when the first result is granted.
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
