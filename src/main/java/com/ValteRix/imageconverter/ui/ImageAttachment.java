/*
 * Lets the user pick an image from a gallery screen, preview it, crop it or open a filter panel,
 * then hand the chosen file's path to a converter screen. The shared state is imagePath: the
 * gallery result sets it, a saved crop replaces it, and the preview, filter, crop, back and next
 * handlers all read it. Each handler shows one panel and hides the others by switching layout
 * visibility. Unless a stored preference says ads are removed, a banner is built once the
 * container is laid out, and the lifecycle methods pause, resume and destroy it. onCreate finds
 * every view the later callbacks use, so it must run before any of them.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.gallery.ImagesActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import androidx.appcompat.app.AppCompatActivity;
import common.DisplayUtils;
import app.filter.ImageLoadClick;
import app.filter.ImageClick1;
import app.filter.ImageClick10;
import app.filter.ImageClick11;
import app.filter.ImageClick2;
import app.filter.ImageClick3x50;
import app.filter.ImageClick4;
import app.filter.ImageClick5;
import app.filter.ImageClick6x50;
import app.filter.ImageClick7;
import app.filter.ImageClick8;
import app.filter.ImageClick9;
import app.filter.ImageOp12Click;
import app.filter.ImageOp13Click;
import app.filter.ImageOp14Click;
import app.filter.ImageOp15Click;
import app.filter.ImageOp16Click;
import app.filter.ImageOp17Click;
import app.filter.ImageOp18Click;
import app.filter.ImageOp19Click;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import prefs.AppPrefs;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageAttachment extends AppCompatActivity {

    /**
     * The banner's container and view; adView stays null when ads are removed and until the posted
     * runnable has run, which is why every lifecycle method checks it.
     */
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Read from the "status" preference in onCreate; when true, no ad code runs and adView is
     * never created.
     */
    public boolean adsRemoved = false;

    public ImageView imageView, cropAction, backAction, filterAction,backAction2;
    /**
     * Static and set in each onCreate, so the most recent instance decides where saveBitmap
     * writes. saveBitmap depends on it being set first; if it were still null, string
     * concatenation would turn the path into "null/Convert Images/".
     */
    public static String mediaDirPath;
    /**
     * Null until the gallery returns a result, then replaced by each successfully saved crop;
     * every load, decode and the next screen use this path.
     */
    public String imagePath;
    /**
     * Filled only when the filter panel opens and decoding succeeds.
     */
    public Bitmap currentBitmap;
    /**
     * Looked up only when the filter panel opens, not in onCreate.
     */
    public ImageView filterImage, filterThumb1, filterThumb2, filterThumb3, filterThumb4, filterThumb5, filterThumb6, filterThumb7, filterThumb8, filterThumb9, filterThumb10, filterThumb11, filterThumb12, filterThumb13, filterThumb14, filterThumb15, filterThumb16, filterThumb17, filterThumb18, filterThumb19;
    public FloatingActionButton filterButton, cropButton;
    public RelativeLayout attachLayout, imageLayout, filterLayout, cropLayout, nextLayout;
    public CropImageView cropView;
    public TextView messageText;

    /**
     * Writes the bitmap as a JPEG at quality 90 under mediaDirPath/Convert Images/ and returns the
     * absolute path. The name has the current time in milliseconds, so an earlier output keeps
     * its own name. If writing fails, the error is printed and null is returned.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File mediaStorageDir = new File(mediaDirPath + "/Convert Images/");
        // The result of mkdirs is ignored; if the folder cannot be created, opening the stream
        // throws and the method returns null.
        mediaStorageDir.mkdirs();
        // Create a media file name
        mediaStorageDir.mkdirs();
        String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(mediaStorageDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        // Try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code the attach click passes to startActivityForResult.
        if (requestCode == 101) {
            // A cancelled pick leaves the screen as it was.
            if (resultCode == RESULT_OK) {
                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                // Unlike the back and crop handlers, this is where the message and next button
                // first become visible.
                messageText.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.VISIBLE);
                // The gallery screen returns the file path in the "path" extra; storing it in
                // imagePath is what lets the filter, crop and next handlers work.
                String tempImage = data.getStringExtra("path");
                imagePath = tempImage;
                // Glide loads asynchronously into imageView, showing the gray placeholder until
                // the image arrives and then cross-fading over 500 ms.
                com.bumptech.glide.RequestBuilder<Drawable> request =
                        com.bumptech.glide.Glide.with(this).load(tempImage).placeholder(R.color.codeGray);
                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityattachment);
        ImageAttachment.this.getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_200));
        Window window = this.getWindow();
        // Without this flag the window does not draw the system bar backgrounds, so the status bar
        // colour set on the next line would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));
        // Index 0 of getExternalMediaDirs is the app's media folder on primary shared storage;
        // saveBitmap builds on this path.
        mediaDirPath = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter";

        AppPrefs.init(this);
        // Defaults to false, so a missing preference shows ads.
        adsRemoved = AppPrefs.getBoolean("status", false);

        if (adsRemoved == false) {
            // The empty callback means the banner request below does not wait for initialization
            // to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus state) {
                }
            });
            adContainer = findViewById(R.id.ad_view_container);
            // Posting defers the work until after the container has been laid out, so getWidth
            // usually returns its measured width rather than 0.
            adContainer.post(new Runnable() {

                @Override
                @SuppressLint("MissingPermission")
                public void run() {
                    adView = new AdView(ImageAttachment.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    // Clearing first ensures the container holds only this banner.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    // Banner width in dp: the container's width, or the screen's if not laid out yet
                    DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                    float density = outMetrics.density;
                    float adWidthPixels = adContainer.getWidth();
                    // The pixel width is converted to dp and truncated by the int cast. For
                    // example, 1080 px at density 2.75 gives 392.7, so 392.
                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageAttachment.this,
                            (int) ((adWidthPixels == 0f ? outMetrics.widthPixels : adWidthPixels) / density));
                    adView.setAdSize(adSize);
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = new AdRequest(builder);
                    adView.loadAd(adRequest);
                }
            });
        }
        messageText = findViewById(R.id.txt);
        nextLayout = findViewById(R.id.next);
        imageLayout = findViewById(R.id.imagelayout);
        filterLayout = findViewById(R.id.filterlayout);
        cropLayout = findViewById(R.id.croplayout);
        imageView = findViewById(R.id.image);
        attachLayout = findViewById(R.id.attach);
        filterButton = findViewById(R.id.filter);
        cropButton = findViewById(R.id.crop);
        filterAction = findViewById(R.id.filter_btn);
        filterImage = findViewById(R.id.filterimage);
        cropView = findViewById(R.id.cropImageView);
        cropAction = findViewById(R.id.crop_btn);
        this.backAction = findViewById(R.id.back_btn);
        backAction2 = findViewById(R.id.back_btn2);
        // Initial state: only the attach prompt is visible, and the filter and crop buttons stay
        // hidden until an image has been chosen.
        filterButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);

        imageView.setVisibility(View.GONE);
        cropLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        attachLayout = findViewById(R.id.attach);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageAttachment.this, ImagesActivity.class);
                // The gallery's result comes back through onActivityResult with code 101.
                startActivityForResult(intent, 101);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                // Stays null if imagePath is null or decoding fails, and then the panel is left
                // closed. It is also kept in currentBitmap, which the confirm button saves.
                Bitmap bitmap = null;
                // The image is decoded again from imagePath on every opening, so the panel
                // reflects the latest crop. A null imagePath makes the FileInputStream constructor
                // throw, which the catch absorbs.
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 keeps full 32-bit colour for the bitmap handed to the filter
                    // listeners.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    currentBitmap = bitmap;
                    filterImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    Toast.makeText(ImageAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    // Reuses the back handler to restore the preview layout rather than repeating
                    // its visibility changes.
                    backAction.performClick();
                    return;
                }

                // Listeners are reattached each time the panel opens, so each one holds the bitmap
                // decoded on this opening rather than an earlier one.
                filterThumb1 = findViewById(R.id.i1);
                filterThumb2 = findViewById(R.id.i2);
                filterThumb3 = findViewById(R.id.i3);
                filterThumb4 = findViewById(R.id.i4);
                filterThumb5 = findViewById(R.id.i5);
                filterThumb6 = findViewById(R.id.i6);
                filterThumb7 = findViewById(R.id.i7);
                filterThumb8 = findViewById(R.id.i8);
                filterThumb9 = findViewById(R.id.i9);
                filterThumb10 = findViewById(R.id.i10);
                filterThumb11 = findViewById(R.id.i11);
                filterThumb12 = findViewById(R.id.i12);
                filterThumb13 = findViewById(R.id.i13);
                filterThumb14 = findViewById(R.id.i14);
                filterThumb15 = findViewById(R.id.i15);
                filterThumb16 = findViewById(R.id.i16);
                filterThumb17 = findViewById(R.id.i17);
                filterThumb18 = findViewById(R.id.i18);
                filterThumb19 = findViewById(R.id.i19);
                // Each thumbnail gets its own listener from app.filter, built with this activity
                // and the same decoded bitmap.
                filterThumb1.setOnClickListener(new ImageClick1(ImageAttachment.this, bitmap));
                filterThumb2.setOnClickListener(new ImageClick2(ImageAttachment.this, bitmap));
                filterThumb3.setOnClickListener(new ImageClick3x50(ImageAttachment.this, bitmap));
                filterThumb4.setOnClickListener(new ImageClick4(ImageAttachment.this, bitmap));
                filterThumb5.setOnClickListener(new ImageClick5(ImageAttachment.this, bitmap));
                filterThumb6.setOnClickListener(new ImageClick6x50(ImageAttachment.this, bitmap));
                filterThumb7.setOnClickListener(new ImageClick7(ImageAttachment.this, bitmap));
                filterThumb8.setOnClickListener(new ImageClick8(ImageAttachment.this, bitmap));
                filterThumb9.setOnClickListener(new ImageClick9(ImageAttachment.this, bitmap));
                filterThumb10.setOnClickListener(new ImageClick10(ImageAttachment.this, bitmap));
                filterThumb11.setOnClickListener(new ImageClick11(ImageAttachment.this, bitmap));
                filterThumb12.setOnClickListener(new ImageOp12Click(ImageAttachment.this, bitmap));
                filterThumb13.setOnClickListener(new ImageOp13Click(ImageAttachment.this, bitmap));
                filterThumb14.setOnClickListener(new ImageOp14Click(ImageAttachment.this, bitmap));
                filterThumb15.setOnClickListener(new ImageOp15Click(ImageAttachment.this, bitmap));
                filterThumb16.setOnClickListener(new ImageOp16Click(ImageAttachment.this, bitmap));
                filterThumb17.setOnClickListener(new ImageOp17Click(ImageAttachment.this, bitmap));
                filterThumb18.setOnClickListener(new ImageOp18Click(ImageAttachment.this, bitmap));
                filterThumb19.setOnClickListener(new ImageOp19Click(ImageAttachment.this, bitmap));
                // The panel's action button gets a listener built from this activity alone; it has
                // no bitmap argument.
                filterAction.setOnClickListener(new ImageLoadClick(ImageAttachment.this));
            }
        });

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
                // Decodes the full-size image from imagePath into the crop view, so a crop applied
                // earlier is the starting point for the next one.
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    cropView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No return is needed here because nothing follows; the back handler restores the
                // preview.
                if (bitmap == null) {
                    Toast.makeText(ImageAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    backAction.performClick();
                }
            }
        });

        cropAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is saved to a new file and imagePath points to it. Later filter, crop
                // and next actions all work on the cropped copy. A failed save keeps imagePath.
                Bitmap bitmap = cropView.getCroppedImage();
                // Shows the cropped result in the crop view, though the panel is hidden a few
                // lines later.
                cropView.setImageBitmap(bitmap);
                String savedPath = saveBitmap(bitmap);
                if (savedPath == null) {
                    Toast.makeText(ImageAttachment.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                } else {
                    imagePath = savedPath;
                }
                // Loads whichever path is now current: the new cropped file on success, or the
                // previous image if saving failed.
                com.bumptech.glide.RequestBuilder<Drawable> request =
                        com.bumptech.glide.Glide.with(ImageAttachment.this).load(imagePath).placeholder(R.color.codeGray);
                request.transition(DrawableTransitionOptions.withCrossFade(500));
                request.into(imageView);
                // Returns to the preview layout, with the same visibility set as the back
                // handlers.
                imageView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
            }
        });

        // Cancels the filter or crop panel without saving. It reloads the preview from imagePath
        // and shows the filter and crop buttons again. The decode-failure paths also trigger it
        // through performClick.
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bumptech.glide.RequestBuilder<Drawable> request =
                        com.bumptech.glide.Glide.with(ImageAttachment.this).load(imagePath).placeholder(R.color.codeGray);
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

        // Identical to backAction; the second back button used on the other panel ends in the same
        // preview state.
        backAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bumptech.glide.RequestBuilder<Drawable> request =
                        com.bumptech.glide.Glide.with(ImageAttachment.this).load(imagePath).placeholder(R.color.codeGray);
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
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageAttachment.this, ImageConverter.class);
                // Passes the current imagePath under the "path" key, which is the cropped copy if
                // a crop was saved.
                intent.putExtra("path", imagePath);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroys the banner before the activity is torn down; adView can still be null if the
        // posted runnable never ran.
        if (!adsRemoved) {
            if (adView != null) {
                adView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!adsRemoved) {
            if (adView != null) {
                // The banner is paused before super.onPause, mirroring onResume, where it resumes
                // only after super.onResume.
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
