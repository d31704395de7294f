/*
 * Lets the user pick an image through another activity, preview it, filter or crop it, and then
 * hand its path to the next screen. The screen has a pick prompt (imageLayout), a preview
 * (imageView with the filter and crop buttons), a filter panel and a crop panel, and each handler
 * switches between them by setting visibility. imagePath is the state they all share:
 * onActivityResult sets it after a pick, the filter and crop buttons decode the file it names, a
 * successful crop save replaces it, and the next button passes it on. The filter and crop buttons
 * start hidden and are shown by onActivityResult after a successful pick. A banner ad is built
 * only when the "status" preference is false, and the lifecycle methods pause, resume and destroy
 * it.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.gallery.ImagesResizerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.filter.ResizerClick10;
import app.filter.ResizerClick11;
import app.filter.ResizerClick13;
import app.filter.ResizerClick14;
import app.filter.ResizerClick15;
import app.filter.ResizerClick16;
import app.filter.ResizerClick17;
import app.filter.ResizerClick18;
import app.filter.ResizerClick8;
import app.filter.ResizerClick9;
import app.filter.ResizerClickArray12;
import app.filter.ResizerLoadClick;
import app.filter.ResizerOp19Click;
import app.filter.ResizerOp1Click;
import app.filter.ResizerOp2Click;
import app.filter.ResizerOp3Click;
import filter.ResizerOp4Click;
import filter.ResizerOp5Click;
import filter.ResizerOp6Click;
import filter.ResizerOp7Click;
import prefs.AppPrefs;
import common.DisplayUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageResizerAttachment extends AppCompatActivity {

    public FloatingActionButton filterButton;
    public FloatingActionButton cropButton;
    public ImageView backBtn;

    public ImageView backBtn2;

    public RelativeLayout imageLayout;
    public RelativeLayout filterLayout;
    public RelativeLayout cropLayout;
    public ImageView filterImage;

    public CropImageView cropImageView;
    public ImageView cropBtn;

    public RelativeLayout attachLayout;
    /**
     * Request code for the picker started by attachLayout; onActivityResult ignores results that
     * carry any other code.
     */
    private static final int IMAGES = 101;
    public RelativeLayout nextLayout;
    public ImageView imageView;
    public TextView infoText;
    /**
     * Path of the image being worked on. It is null until a pick returns RESULT_OK, and each
     * successful crop save replaces it with the new file's path.
     */
    public String imagePath;

    public ImageView filterBtn;

    public ImageView thumbnail1;

    public ImageView thumbnail2;
    public ImageView thumbnail3;
    public ImageView thumbnail4;
    public ImageView thumbnail5;
    public ImageView thumbnail6;
    public ImageView thumbnail7;
    public ImageView thumbnail8;
    public ImageView thumbnail9;
    public ImageView thumbnail10;
    public ImageView thumbnail11;
    public ImageView thumbnail12;
    public ImageView thumbnail13;
    public ImageView thumbnail14;
    public ImageView thumbnail15;
    public ImageView thumbnail16;
    public ImageView thumbnail17;
    public ImageView thumbnail18;
    public ImageView thumbnail19;


    /**
     * Assigned only when the filter panel decodes the image, so it holds the full-size decode from
     * the last time that panel opened; the crop panel never touches it.
     */
    public Bitmap currentBitmap;
    /**
     * Static, so it is shared by every instance of this activity and by saveBitmap. It is
     * reassigned in each onCreate from the app's first external media directory.
     */
    public static String baseDir;

    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Read once in onCreate from the "status" preference. When true, the ad is never built, adView
     * stays null, and the lifecycle methods skip their ad calls.
     */
    public boolean adsRemoved = false;

    /**
     * Writes the bitmap as a JPEG at quality 90 under baseDir + "/Convert Images/" and returns the
     * absolute path of the new file, or null if writing fails. The folder is created if it is
     * absent. baseDir is static and is only assigned in onCreate, so it must be set before this
     * runs.
     */
    public static String saveBitmap(Bitmap bitmap) {
        // File ignores the trailing slash, so with baseDir ".../ImagesConverter" the folder is
        // ".../ImagesConverter/Convert Images" and a save lands at ".../ImagesConverter/Convert
        // Images/Image-<millis>.jpg".
        final File file = new File(baseDir + "/Convert Images/");

        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();

        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();

        // The name is "Image-" plus the current time in milliseconds, so each save gets its own
        // name.
        String fileName = "Image-" + System.currentTimeMillis() + ".jpg";

        File newFile = new File(file, fileName);
        // Only a save in the same millisecond finds the name taken; that file is deleted first.
        if (newFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            newFile.delete();
        }

        // If writing fails, the exception is printed and null is returned, so callers never get
        // a path to a missing or partial file.
        try (FileOutputStream out = new FileOutputStream(newFile)) {
            // Quality 90 is on the 0 to 100 JPEG scale. Any alpha channel in the bitmap is lost,
            // because JPEG stores none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return newFile.getAbsolutePath().toString();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the picker, leaves the views and
        // imagePath as they were.
        if (requestCode == IMAGES) {
            if (resultCode == RESULT_OK) {

                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);

                // The picker returns the chosen file's path in the "path" extra. The next button
                // later passes the path on under the same key.
                imagePath = data.getStringExtra("path");
                // Glide decodes the file off the main thread and sizes it for imageView. The
                // codeGray colour shows until the image arrives, and then the image cross-fades in
                // over 500 ms.
                RequestBuilder<Drawable> request = Glide.with(ImageResizerAttachment.this).load(imagePath)
                        .placeholder(R.color.codeGray);

                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityresizerattachment);

        // AppPrefs must be initialised with a context before getBoolean can read from it, so this
        // call comes first.
        AppPrefs.init(ImageResizerAttachment.this);
        adsRemoved = AppPrefs.getBoolean("status", false);

        // getExternalMediaDirs returns one directory per storage volume, and index 0 is the
        // primary one. saveBitmap writes its files under this base.
        baseDir = getExternalMediaDirs()[0].getAbsolutePath() + "/ImagesConverter";

        if(!adsRemoved) {
            // The completion listener is empty, so nothing waits for initialisation; the banner
            // request below is built and sent without it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            adContainer = this.findViewById(R.id.ad_view_container);
            // Posting defers the ad setup until after the first layout pass, so
            // adContainer.getWidth() usually returns the real measured width instead of 0.
            adContainer.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    // Create an ad.
                    adView = new AdView(ImageResizerAttachment.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    // Clearing the container first keeps only one AdView inside it.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                    float density = outMetrics.density;
                    float adWidthPixels = adContainer.getWidth();

                    // If the ad hasn't been laid out, default to the full screen width.
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }

                    // Converts pixels to density-independent pixels, which the adaptive size API
                    // expects. For example, 1080 px at density 2.75 gives 392.7, which is
                    // truncated to 392 dp.
                    int adWidth = (int) (adWidthPixels / density);

                    // The SDK picks the banner height for this width and the current orientation,
                    // so a rotation that recreates the activity gets a new size.
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageResizerAttachment.this, adWidth);
                    adView.setAdSize(adSize);

                    // Create an ad request.
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = builder.build();

                    // Start loading the ad in the background.
                    adView.loadAd(adRequest);
                }
            });
        }

        infoText = findViewById(R.id.txt);

        nextLayout = findViewById(R.id.next);

        imageLayout = findViewById(R.id.imagelayout);
        filterLayout = findViewById(R.id.filterlayout);

        cropLayout = findViewById(R.id.croplayout);
        imageView = findViewById(R.id.image);

        attachLayout = findViewById(R.id.attach);
        ImageView back = findViewById(R.id.back);

        filterButton = findViewById(R.id.filter);
        cropButton = findViewById(R.id.crop);
        filterBtn = findViewById(R.id.filter_btn);
        filterImage = findViewById(R.id.filterimage);


        cropImageView = findViewById(R.id.cropImageView);
        cropBtn = findViewById(R.id.crop_btn);
        backBtn = findViewById(R.id.back_btn);
        backBtn2 = findViewById(R.id.back_btn2);

        // The starting state shows only the pick prompt. The preview and both buttons stay hidden
        // until onActivityResult runs.
        filterButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        cropLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        attachLayout = findViewById(R.id.attach);


        // Closes the activity without returning a result.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });

        // The result comes back through onActivityResult with request code IMAGES.
        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageResizerAttachment.this, ImagesResizerActivity.class);
                startActivityForResult(intent, IMAGES);
            }
        });

        // Hides the preview and both buttons before decoding, so the filter panel is the only
        // content on show even while decoding runs.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);

                cropLayout.setVisibility(View.GONE);

                // If decoding fails, bitmap stays null and the panel is left closed. The bitmap is
                // also kept in currentBitmap, which the load button saves.
                Bitmap bitmap = null;
                // The file is read straight from imagePath, which after a crop is the saved crop,
                // not the original pick. try-with-resources closes the stream whether or not
                // decoding succeeds.
                try (FileInputStream in = new FileInputStream(imagePath)) {

                    BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                    // ARGB_8888 keeps four bytes per pixel, so a 4000×3000 image takes about 48 MB
                    // in memory.
                    bfoOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // The image is decoded at full size with no sampling, so very large files cost
                    // a lot of memory.
                    bitmap = BitmapFactory.decodeStream(in,
                            null, bfoOptions);
                    currentBitmap = bitmap;

                    filterImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    Toast.makeText(ImageResizerAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    // performClick runs backBtn's listener at once. That reloads imagePath into
                    // the preview and hides the panels, and the return then stops the thumbnails
                    // from being wired.
                    backBtn.performClick();
                    return;
                }


                // The thumbnails are looked up again and their listeners replaced each time the
                // panel opens, so every listener holds the bitmap decoded on this opening and not
                // an older one.
                thumbnail1 = findViewById(R.id.i1);
                thumbnail2 = findViewById(R.id.i2);
                thumbnail3 = findViewById(R.id.i3);
                thumbnail4 = findViewById(R.id.i4);
                thumbnail5 = findViewById(R.id.i5);
                thumbnail6 = findViewById(R.id.i6);
                thumbnail7 = findViewById(R.id.i7);
                thumbnail8 = findViewById(R.id.i8);
                thumbnail9 = findViewById(R.id.i9);
                thumbnail10 = findViewById(R.id.i10);
                thumbnail11 = findViewById(R.id.i11);
                thumbnail12 = findViewById(R.id.i12);
                thumbnail13 = findViewById(R.id.i13);
                thumbnail14 = findViewById(R.id.i14);
                thumbnail15 = findViewById(R.id.i15);
                thumbnail16 = findViewById(R.id.i16);
                thumbnail17 = findViewById(R.id.i17);
                thumbnail18 = findViewById(R.id.i18);
                thumbnail19 = findViewById(R.id.i19);


                // Each thumbnail applies its own filter to the decoded bitmap
                thumbnail1.setOnClickListener(new ResizerOp1Click(ImageResizerAttachment.this, bitmap));
                thumbnail2.setOnClickListener(new ResizerOp2Click(ImageResizerAttachment.this, bitmap));
                thumbnail3.setOnClickListener(new ResizerOp3Click(ImageResizerAttachment.this, bitmap));
                thumbnail4.setOnClickListener(new ResizerOp4Click(ImageResizerAttachment.this, bitmap));
                thumbnail5.setOnClickListener(new ResizerOp5Click(ImageResizerAttachment.this, bitmap));
                thumbnail6.setOnClickListener(new ResizerOp6Click(ImageResizerAttachment.this, bitmap));
                thumbnail7.setOnClickListener(new ResizerOp7Click(ImageResizerAttachment.this, bitmap));
                thumbnail8.setOnClickListener(new ResizerClick8(ImageResizerAttachment.this, bitmap));
                thumbnail9.setOnClickListener(new ResizerClick9(ImageResizerAttachment.this, bitmap));
                thumbnail10.setOnClickListener(new ResizerClick10(ImageResizerAttachment.this, bitmap));
                thumbnail11.setOnClickListener(new ResizerClick11(ImageResizerAttachment.this, bitmap));
                thumbnail12.setOnClickListener(new ResizerClickArray12(ImageResizerAttachment.this, bitmap));
                thumbnail13.setOnClickListener(new ResizerClick13(ImageResizerAttachment.this, bitmap));
                thumbnail14.setOnClickListener(new ResizerClick14(ImageResizerAttachment.this, bitmap));
                thumbnail15.setOnClickListener(new ResizerClick15(ImageResizerAttachment.this, bitmap));
                thumbnail16.setOnClickListener(new ResizerClick16(ImageResizerAttachment.this, bitmap));
                thumbnail17.setOnClickListener(new ResizerClick17(ImageResizerAttachment.this, bitmap));
                thumbnail18.setOnClickListener(new ResizerClick18(ImageResizerAttachment.this, bitmap));
                thumbnail19.setOnClickListener(new ResizerOp19Click(ImageResizerAttachment.this, bitmap));

                // Unlike the thumbnails, this listener gets only the activity and no bitmap.
                filterBtn.setOnClickListener(new ResizerLoadClick(ImageResizerAttachment.this));

            }
        });

        // Opens the crop panel with the same hide-then-decode steps as the filter button, but the
        // decode goes into cropImageView and is not stored in currentBitmap.
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                cropLayout.setVisibility(View.VISIBLE);





                Bitmap bitmap = null;
                try (FileInputStream in = new FileInputStream(imagePath)) {

                    BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                    bfoOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    bitmap = BitmapFactory.decodeStream(in,
                            null, bfoOptions);
                    cropImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On a failed decode, backBtn's listener returns the screen to the preview.
                if (bitmap == null) {
                    Toast.makeText(ImageResizerAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    backBtn.performClick();
                }
            }
        });

        cropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a new bitmap holding only the region inside the crop window as it stands
                // when the button is pressed.
                Bitmap croppedBitmap = cropImageView.getCroppedImage();
                // The crop replaces the image in the crop view too, so reopening the panel shows
                // it; reopening also decodes again from imagePath.
                cropImageView.setImageBitmap(croppedBitmap);

                // The cropped image replaces imagePath. From here on, filter, crop, back and next
                // all work on the saved crop, not on the original pick. A failed save leaves
                // imagePath as it was.
                String savedPath = saveBitmap(croppedBitmap);
                if (savedPath == null) {
                    Toast.makeText(ImageResizerAttachment.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                } else {
                    imagePath = savedPath;
                }
                // Reloads from imagePath, which is the new file after a successful save or the
                // previous image if the save failed.
                RequestBuilder<Drawable> request = Glide.with(ImageResizerAttachment.this).load(imagePath)
                        .placeholder(R.color.codeGray);

                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);

                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);

                cropLayout.setVisibility(View.GONE);
            }
        });


        // Returns from a panel to the preview: it reloads imagePath into imageView, shows the
        // filter and crop buttons, and hides both panels. The filter and crop buttons also call it
        // through performClick when decoding fails.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestBuilder<Drawable> request = Glide.with(ImageResizerAttachment.this).load(imagePath)
                        .placeholder(R.color.codeGray);

                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);

                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);

                cropLayout.setVisibility(View.GONE);
            }
        });

        // Runs the same steps as backBtn, but it is wired to a separate view and is not called by
        // the decode-failure paths.
        backBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RequestBuilder<Drawable> request = Glide.with(ImageResizerAttachment.this).load(imagePath)
                        .placeholder(R.color.codeGray);

                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);

                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);

                cropLayout.setVisibility(View.GONE);
            }
        });

        // Starts the next screen with the current imagePath in the "path" extra. This activity
        // stays on the back stack beneath it.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageResizerAttachment.this, ImageResize.class);
                intent.putExtra("path", imagePath);
                startActivity(intent);
            }
        });
    }

    /**
     * adView can still be null when ads are on if the posted setup never ran before the activity
     * was destroyed, hence the null check.
     */
    @Override
    public void onDestroy() {
        if (!adsRemoved) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * The ad is paused before super.onPause, and onResume resumes it after super.onResume, so the
     * ad calls run inside the activity's resumed window.
     */
    @Override
    public void onPause() {
        if (!adsRemoved) {
            if (adView != null) {
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!adsRemoved) {
            if (adView != null) {
                adView.resume();
            }
        }
    }



}
