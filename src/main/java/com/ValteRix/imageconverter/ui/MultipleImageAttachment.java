/*
 * Lets the user pick several images and passes their paths to a next screen chosen by the "type"
 * extra. onCreate reads "type" ("convert", "resize" or "scaller") to set the heading, and the next
 * button later uses it to pick MultiImageConverter, ImageMultipleResize or ImageMultipleCompress.
 * The attach button opens MultiImagesActivity for a result under request code 101.
 * onActivityResult stores the returned "path" list in selectedPaths, swaps the placeholder layout
 * for a three-column grid of the picks and shows the next button. Unless the "status" preference
 * is true, a banner ad is loaded after layout and paused, resumed and destroyed with the activity.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.gallery.MultiImagesActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Objects;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import prefs.AppPrefs;
import androidx.appcompat.app.AppCompatActivity;
import common.DisplayUtils;
import picker.SelectedImagesAdapter;

public class MultipleImageAttachment extends AppCompatActivity {
    /**
     * imageLayout is the placeholder hidden once images arrive; nextButton is made visible only in
     * onActivityResult.
     */
    public RelativeLayout imageLayout,nextButton,attachButton;
    public TextView infoText,typeLabel;
    /**
     * Read once from the launching intent in onCreate; both the heading and the target of the next
     * button branch on it.
     */
    public String type;
    public FrameLayout adViewContainer;
    public AdView adView;
    /**
     * Copied from the "status" preference in onCreate; when true no ad is set up, so adView stays
     * null and the lifecycle methods skip it.
     */
    public boolean statusEnabled = false;

    public RecyclerView recyclerView;
    /**
     * Starts empty, so tapping next before any pick forwards an empty list.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==101 && resultCode == RESULT_OK){

            // Replaces the list rather than adding to it, so picking again discards the earlier
            // selection.
            selectedPaths = data.getStringArrayListExtra("path");
            Log.e("ellis",selectedPaths.toString());
            infoText.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each result gets a fresh layout manager and adapter, which show the paths three to a
            // row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            SelectedImagesAdapter adapter = new SelectedImagesAdapter(this, selectedPaths);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitymultipleattachment);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_200));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));
        // Only checks that the first external media directory path is non-null and discards it; a
        // null stops onCreate with an exception before any view is bound.
        Objects.requireNonNull(getExternalMediaDirs()[0].getAbsolutePath());

        type = getIntent().getStringExtra("type");
        typeLabel = findViewById(R.id.types);


        // Any other type leaves the heading at its layout default.
        if (type.equals("convert")) typeLabel.setText("Attach Image to Convert");
        else if (type.equals("resize")) typeLabel.setText("Attach Image to Resize");
        else if (type.equals("scaller")) typeLabel.setText("Attach Image to Scale");
        // Initialised here, before the "status" flag is read below.
        AppPrefs.init(this);


        //ADS


        statusEnabled = AppPrefs.getBoolean("status", false);
        if (!statusEnabled) {

            // The completion callback is empty, so loading the banner does not wait for
            // initialisation to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus result) {
                }
            });

            adViewContainer = findViewById(R.id.ad_view_container);

            // Since we're loading the banner based on the adContainerView size, we need to
            // wait until this view is laid out before we can get the width.
            adViewContainer
                    .post(
                            new Runnable() {
                                @SuppressLint("MissingPermission")
                                @Override
                                public void run() {
                                    loadBanner();
                                }
                            });
        }


        infoText = findViewById(R.id.txt);
        nextButton = findViewById(R.id.next);
        imageLayout = findViewById(R.id.imagelayout);
        recyclerView = findViewById(R.id.recycler_view);
        attachButton = findViewById(R.id.attach);
        ImageView backButton = findViewById(R.id.back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The picked paths come back through onActivityResult under request code 101.
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultipleImageAttachment.this, MultiImagesActivity.class);
                startActivityForResult(intent, 101);
            }
        });


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // Uses the same type strings as the heading; an unknown type makes the tap do
                // nothing.
                if (type.equals("convert")) intent = new Intent(MultipleImageAttachment.this, MultiImageConverter.class);
                else if (type.equals("resize")) intent = new Intent(MultipleImageAttachment.this, ImageMultipleResize.class);
                else if (type.equals("scaller")) intent = new Intent(MultipleImageAttachment.this, ImageMultipleCompress.class);
                else return;
                // Forwards the paths under the same "path" key the picker returned them with.
                intent.putStringArrayListExtra("path", selectedPaths);
                startActivity(intent);
            }
        });
    }


    /**
     * Runs from the posted Runnable after layout, so getAdSize can read the container's real
     * width. Any earlier child of the container is removed before the new AdView is added.
     */
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner));
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        AdSize adSize = getAdSize();
        // We are now ready to load a new banner ad.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest(new AdRequest.Builder());
        adView.loadAd(adRequest);
    }


    /**
     * Converts the container width from pixels to density-independent units for the adaptive
     * banner. For example, a 1080 px container at density 2.75 gives (int)(1080 / 2.75) = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);


        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, dropping any fraction of a dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get the adaptive ad size for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MultipleImageAttachment.this, adWidth);

    }

    /**
     * adView stays null until the posted loadBanner runs, so a pause before layout skips the ad.
     */
    @Override
    public void onPause() {
        if (!statusEnabled) {
            if (adView != null) {
                adView.pause();

            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!statusEnabled) {
            if (adView != null) {
                adView.resume();

            }
        }

    }


    /**
     * The banner is destroyed before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (!statusEnabled) {
            if (adView != null) {
                adView.destroy();

            }
        }

        super.onDestroy();
    }
}
