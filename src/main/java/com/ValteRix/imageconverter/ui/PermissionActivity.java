/*
 * Gate screen shown while read access to external storage is not granted. A tap on the permission
 * layout goes straight to MainActivity if access is already held. Otherwise it asks for
 * READ_EXTERNAL_STORAGE under request code 100. onRequestPermissionsResult opens MainActivity and
 * finishes on a grant, or shows a "Permission Denied" toast and stays. Banner ads are skipped when
 * the "status" preference is true; otherwise one is loaded after layout and tied to pause, resume
 * and destroy.
 */
package com.ValteRix.imageconverter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdView;

import androidx.core.app.ActivityCompat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import prefs.AppPrefs;
import androidx.appcompat.app.AppCompatActivity;
import common.DisplayUtils;

public class PermissionActivity extends AppCompatActivity {
    public RelativeLayout permissionLayout;
    public static final int initialValue = 0x0;
    public FrameLayout adViewContainer;
    public AdView adView;
    /**
     * Set from the "status" preference in onCreate; when true adView is never created, so the
     * lifecycle methods do nothing with it.
     */
    public boolean statusEnabled = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_200));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));


        permissionLayout=findViewById(R.id.permission);


        // Initialised before the "status" flag is read on the next lines.
        AppPrefs.init(this);

        statusEnabled = AppPrefs.getBoolean("status", false);
        if (!statusEnabled) {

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








        permissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This checks read access. If it is already granted, a
                // tap goes straight on without asking again.
                boolean readPermissionGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;


                if (readPermissionGranted){

                    // finish takes this screen off the back stack, so pressing back in
                    // MainActivity does not return here.
                    Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                 else {
                    // You can directly ask for the permission.
                     requestMyPermission();
                }

            }
        });
    }

    /**
     * Requests the one read permission; the answer arrives in onRequestPermissionsResult under
     * code 100.
     */
    private void requestMyPermission() {

        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(PermissionActivity.this, permissions ,
                100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes go only to the superclass.
        if (requestCode == 100){
            // An empty result array is ignored, with no navigation and no toast, so the user can
            // tap again.
            if (grantResults.length > 0) {
                // Only the first entry is checked, matching the single permission requested.
                boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {

                    startActivity(new Intent(PermissionActivity.this, MainActivity.class));
                    finish();
                } else {
                    // A denial keeps this screen open, so the layout can be tapped to ask again.
                    Toast.makeText(PermissionActivity.this, "Permission Denied", Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Called from the Runnable posted in onCreate, after the container has been laid out. Clears
     * the container before adding the new AdView, so only one banner is shown.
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
     * Turns the container width into dp for the adaptive banner. For example, a 720 px container
     * at density 2.0 gives (int)(720 / 2.0) = 360 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);


        float density = outMetrics.density;

        float adWidthPixels = adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            // Falls back to the full display width when the container has not been measured yet.
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates any fractional dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get the adaptive ad size for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(PermissionActivity.this, adWidth);

    }



    /**
     * Pauses the banner before the superclass; a null adView means the ad was never loaded.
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
     * Releases the banner before the superclass teardown, but only if it was created.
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
