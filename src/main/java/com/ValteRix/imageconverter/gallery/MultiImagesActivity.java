/*
 * Runs a multi-image picker: a four-column grid of device images headed by camera and folder
 * tiles, plus a horizontal strip of chosen paths returned through the done button. Gallery rows
 * come from MediaStore into images, and then two action entries are inserted at its front. Both
 * adapters read images and selectedPaths directly, so each change to those lists is followed by
 * notifyDataSetChanged. Taps toggle selection, while camera and folder results arrive in
 * onActivityResult and are added as selected. Setup waits for storage permission, and a banner ad
 * is added only when the preference "status" is false.
 */
package com.ValteRix.imageconverter.gallery;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ValteRix.imageconverter.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.appcompat.app.AppCompatActivity;

import picker.ImageItem;
import picker.SelectedImagesAdapter;

import prefs.AppPrefs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MultiImagesActivity extends AppCompatActivity {

    public ImageView doneButton;
    public RecyclerView recyclerView;
    public RecyclerView selectedRecyclerView;
    public MultiImagesAdapter imageAdapter;
    public SelectedImagesAdapter selectedAdapter;
    /**
     * Chosen paths, newest first; shared with SelectedImagesAdapter and returned under the "path"
     * extra.
     */
    public ArrayList<String> selectedPaths;
    /**
     * Grid model: once setupImageGrid has run, indexes 0 and 1 hold the camera and folder entries
     * and gallery images follow.
     */
    public ArrayList<ImageItem> images;
    public File photoFile;
    /**
     * Absolute path of the file the camera app was told to write; onActivityResult needs it
     * because the code reads no path from the camera's result intent.
     */
    public String cameraPath;

    /**
     * Parallel to labels: index i of both arrays forms picker entry i, and the click handler
     * treats entry 0 as camera and entry 1 as folder.
     */
    public int[] icons = {R.drawable.ic_camera_white_30dp, R.drawable.ic_folder_white_30dp};
    public String[] labels = {"Camera", "Folder"};
    /**
     * Only the file path column is requested, both for the gallery scan and for picked uris.
     */
    public String[] projection = {MediaStore.Images.Media.DATA};

    // Ads
    public FrameLayout adContainer;
    public AdView adView;
    public boolean adFree = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_activity_images);

        // When permission is missing, the request is sent and setup is skipped here;
        // onRequestPermissionsResult repeats the same four calls once permission is granted.
        boolean isPermissionGranted = checkPermission();
        if (isPermissionGranted) {
            // Order matters: initViews creates the lists, loadImages fills images before
            // setupImageGrid puts the two action entries at its front, and setupSelectedList
            // creates selectedAdapter before any tap can reach selectImage.
            initViews();
            loadImages();
            setupImageGrid();
            setupSelectedList();
        }

        AppPrefs.init(this);
        // Ads stay off when the stored "status" flag is true; adView then stays null, which the
        // lifecycle methods check.
        adFree = AppPrefs.getBoolean("status", false);
        if (!adFree) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Gather the ad container.
            adContainer = findViewById(R.id.ad_view_container);
            // Posted so the banner is built after the container is laid out and getAdSize can read
            // its real width.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    adView = new AdView(MultiImagesActivity.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    // Clear any previous ads.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    loadBanner();
                }
            });

        }

    }

    private void loadBanner() {
        // The size is set before loadAd, because AdView needs both a size and a unit id before it
        // can take a request.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Determine the container width to use for the ad width.
// If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float widthPixels = adContainer.getWidth();

        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp: a 1080 px container at density 2.75 gives 392 dp after
        // truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Initialize views
    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        selectedRecyclerView = findViewById(R.id.selected_recycler_view);
        doneButton = findViewById(R.id.done);

        // Created here, so loadImages and both adapters must come after this call.
        selectedPaths = new ArrayList<>();
        images = new ArrayList<>();

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("path", selectedPaths);
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putStringArrayListExtra("path", selectedPaths);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    // Initialize the RecyclerView that shows selected images
    public void setupSelectedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedImagesAdapter(this, selectedPaths);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    // Reads all directories with images and load it
    public void loadImages() {
        // Cleared first so a repeated scan does not duplicate rows.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // Each row becomes an ImageItem with only its path set.
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            ImageItem item = new ImageItem();
            item.path = path;
            images.add(item);
        }
        cursor.close();
    }

    // Initialize the RecyclerView that shows images
    public void setupImageGrid() {
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

        imageAdapter = new MultiImagesAdapter(getApplicationContext(), images);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new MultiImagesAdapter.PickerClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions 0 and 1 are the action entries inserted at the end of this method, so
                // they stay fixed while gallery images start at 2.
                if (position == 0) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Create an image file name
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // createTempFile adds random digits after this prefix and puts the ".jpg"
                    // suffix after them, so two shots in the same second still get different
                    // files.
                    String imageFileName = "IMG" + "_" + timeStamp + "_";
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // Create the File where the photo should go
                    try {
                        photoFile = File.createTempFile(
                                imageFileName,  /* prefix */
                                ".jpg",         /* suffix */
                                storageDir      /* directory */
                        );
                    } catch (IOException ex) {
                        // Error occurred while creating the File; an earlier shot's file is not
                        // reused
                        ex.printStackTrace();
                        photoFile = null;
                        Toast.makeText(MultiImagesActivity.this, "Could not create the photo file", Toast.LENGTH_SHORT).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored for onActivityResult, which adds this path as selected when the
                        // capture returns RESULT_OK under request code 1.
                        cameraPath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        startActivityForResult(takePictureIntent, 1);
                    }

                    // 1st item will be camera, clicking it will open camera app
                } else if (position == 1) {
                    // Multiple picks come back as ClipData and a single pick as data, and both are
                    // handled under request code 2.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(intent, 2);
                } else {
                    try {
                        // When an image is selected/deselected
                        if (!images.get(position).selected) {
                            // The item's flag decides the direction, so a second tap on the same
                            // cell undoes the first.
                            selectImage(position);
                        } else {
                            deselectImage(position);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Runs after the gallery scan, so add(i, ...) pushes every gallery image back by two:
        // Camera lands at 0 and Folder at 1.
        for (int i = 0; i < icons.length; i++) {
            ImageItem item = new ImageItem();
            item.icon = icons[i];
            item.title = labels[i];
            images.add(i, item);
        }

        imageAdapter.notifyDataSetChanged();
    }

    // Select an image from the gallery
    public void selectImage(int index) {
        // Already-selected paths are ignored, so a repeated select never adds a duplicate.
        if (!selectedPaths.contains(images.get(index).path)) {
            images.get(index).selected = true;
            // Index 0 puts the newest pick first in the horizontal strip.
            selectedPaths.add(0, images.get(index).path);
            selectedAdapter.notifyDataSetChanged();
            imageAdapter.notifyDataSetChanged();
        }
    }

    // Add the path as a selected image after the camera and folder items
    public void selectPath(String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        item.selected = true;
        // Index 2 places the new entry right after the camera and folder tiles; no duplicate check
        // happens here, because addUniquePath does that for picked uris.
        images.add(2, item);
        selectedPaths.add(0, path);
        selectedAdapter.notifyDataSetChanged();
        imageAdapter.notifyDataSetChanged();
    }

    // Add the path to the selected list unless it is already there
    public void addUniquePath(String path) {
        if (!selectedPaths.contains(path)) {

            // Removes grid entries with the same path, compared ignoring case, so the path appears
            // only as the entry selectPath inserts; action entries have a null path and are
            // skipped.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).path != null && images.get(i).path.equalsIgnoreCase(path)) {
                    images.remove(i);
                }
            }
            selectPath(path);
        }
    }

    // Remove an image from the selectedPaths
    public void deselectImage(int index) {
        for (int i = 0; i < selectedPaths.size(); i++) {
            // Action entries have no path and never match; a match clears the flag and drops the
            // path from the strip.
            if (images.get(index).path != null && selectedPaths.get(i).equals(images.get(index).path)) {
                images.get(index).selected = false;
                selectedPaths.remove(i);
                selectedAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    // Resolve the file path behind a picked uri and add it to the selected list; a uri whose
    // provider has no file path column is skipped
    public void addPathsFromUri(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor or a missing column adds nothing, and the try-with-resources closes
            // the cursor on every exit.
            if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (path == null) {
                        // A row without a stored path falls back to the uri's string form, so it
                        // still reaches the selected list.
                        path = String.valueOf(uri);
                    }
                    addUniquePath(path);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves both lists untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            // cameraPath is null only if no capture file was ever created in this activity.
            if (cameraPath != null) {
                selectPath(cameraPath);
            }
        } else if (requestCode == 2) {
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();
                    addPathsFromUri(uri);
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                addPathsFromUri(uri);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used by checkPermission.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViews();
                loadImages();
                setupImageGrid();
                setupSelectedList();
            }
        }
    }

    // Checks for storage permission and requests for it if not provided
    private boolean checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; returning false tells onCreate to defer setup to
        // the permission callback.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!adFree) {
            // adView is null when ads are off, or before the posted runnable has built it.
            if (adView != null) {
                adView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        if (!adFree) {
            if (adView != null) {
                // The banner is paused before the activity pauses and destroyed before it is torn
                // down, so it stops work while the activity is still valid.
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (!adFree) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

}
