/*
 * Lets the user pick an image through ImagesCompresserActivity, preview it, optionally crop it or
 * open a panel of nineteen filter thumbnails, and then send its path on to ImageCompress. The
 * field imagePath holds the image every step works on: the picker result sets it, a crop confirm
 * replaces it with the saved crop, and the preview, filter, crop and next handlers all read it.
 * Four views take turns by visibility: the attach prompt (imageLayout), the preview, the filter
 * panel and the crop panel. onCreate must run before saveBitmapToFile, because it sets the static
 * outputDirectory. When the stored premium flag is false, a banner ad is also built and tied to
 * the activity lifecycle.
 */
package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.ValteRix.imageconverter.gallery.ImagesCompresserActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.filter.CompressorClick6x50;
import app.filter.CompressorClick7;
import app.filter.CompressorClick8;
import app.filter.CompressorClick9;
import app.filter.CompressorClick10;
import app.filter.CompressorClick11;
import app.filter.CompressorClickArray12;
import app.filter.CompressorClick13;
import app.filter.CompressorClick14;
import app.filter.CompressorClick15;
import app.filter.CompressorClick16;
import app.filter.CompresserOp17Click;
import app.filter.CompresserOp18Click;
import app.filter.CompresserOp19Click;
import app.filter.CompresserLoadClick;
import app.filter.CompresserOp1Click;
import filter.CompresserOp2Click;
import filter.CompresserOp3Click;
import filter.CompresserOp4Click;
import filter.CompresserOp5Click;

import prefs.AppPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCompresserAttachment extends androidx.appcompat.app.AppCompatActivity {

    /**
     * attachLayout opens the picker and nextLayout forwards the image, while imageLayout is the
     * prompt shown before any pick. cropLayout and filterLayout are the editor panels, and the
     * handlers below show at most one of them at a time.
     */
    public RelativeLayout attachLayout, nextLayout, imageLayout, cropLayout, filterLayout;
    /**
     * previewImage always shows whatever imagePath holds, loaded through Glide. backButton and
     * secondBackButton run the same code, which leaves an editor panel and returns to that
     * preview.
     */
    public ImageView previewImage, backButton, secondBackButton;
    public ImageView filterImage;

    public TextView infoText;

    public FloatingActionButton filterButton, cropButton;
    public ImageView filterConfirmButton;

    /**
     * Null until the picker returns a result with request code 101; after that, only a crop
     * confirm with a successful save changes it.
     */
    public String imagePath;

    public CropImageView cropImageView;
    public ImageView cropConfirmButton;
    public ImageView filterThumb1, filterThumb2, filterThumb3, filterThumb4, filterThumb5,
            filterThumb6, filterThumb7, filterThumb8, filterThumb9, filterThumb10,
            filterThumb11, filterThumb12, filterThumb13, filterThumb14, filterThumb15, filterThumb16,
            filterThumb17, filterThumb18, filterThumb19;

    /**
     * Set only by the filter button, and handed to the filter listeners at the moment the panel
     * opens. The crop handler decodes into a local variable of the same name and leaves this field
     * untouched.
     */
    public Bitmap currentBitmap;
    public AdView adView;
    public FrameLayout adContainer;
    /**
     * Read from the stored "status" flag in onCreate. While it is true, no ad is built, so adView
     * stays null and the lifecycle methods skip it.
     */
    public boolean isPremium = false;

    /**
     * Static, so every instance shares it and each onCreate overwrites it. It is the base folder
     * that saveBitmapToFile writes under.
     */
    public static String outputDirectory;

    /**
     * Writes the bitmap as a JPEG at quality 90 under outputDirectory/Convert Images/ and returns
     * the absolute path. outputDirectory is static and only set in onCreate, so this must run
     * after an instance of this activity has been created. When the write throws, null is
     * returned instead of a path to a missing or partial file.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        // mkdirs results are not checked. If the folder cannot be made, opening the
        // FileOutputStream throws and the catch below returns null.
        File filePath = new File(outputDirectory + "/Convert Images/");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // The name is the current time in milliseconds, such as Image-1700000000000.jpg, so an
        // earlier output keeps its name; only a save in the same millisecond is replaced below.
        String filename = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath, filename);
        if (file.exists())
            file.delete();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Quality 90 on a 0–100 scale. JPEG keeps no alpha channel, so transparent areas of a
            // crop are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath().toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code sent by the attach click. A cancelled pick, or any other
        // request code, leaves the screen exactly as it was.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Moves from the attach prompt to preview mode and reveals the filter, crop and next
            // controls, which stay hidden until this point.
            previewImage.setVisibility(View.VISIBLE);
            imageLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            filterButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);


            infoText.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);

            imagePath = data.getStringExtra("path");
            Log.e("ImageCompresser",imagePath.toString());

            // The gray placeholder fills the view until Glide finishes loading the file, and then
            // a 500 ms cross-fade replaces it. The same three-step load is repeated below each
            // time the preview is refreshed.
            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(imagePath).placeholder(R.color.codeGray);

            requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500));
            requestBuilder.into(previewImage);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitycompresserattachment);
        AppPrefs.init(this);
        isPremium = AppPrefs.getBoolean("status", false);
        // Uses the first entry of the app's external media directories, so saved images stay
        // inside app-specific storage.
        outputDirectory = getExternalMediaDirs()[0].getAbsolutePath().toString() + "/ImagesConverter";
        if (!isPremium) {
            // The completion callback is empty, so the banner request below does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            adContainer = findViewById(R.id.ad_view_container);
            // Posting delays building the ad until the container has been through layout, so
            // getWidth usually returns its real measured size.
            adContainer.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    adView = new AdView(ImageCompresserAttachment.this);
                    adView.setAdUnitId(getString(R.string.banner));
                    adContainer.removeAllViews();
                    adContainer.addView(adView);

                    Activity activity = ImageCompresserAttachment.this;
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    float density = outMetrics.density;
                    // Fall back to the screen width while the container is not laid out yet
                    float adWidthPixels = adContainer.getWidth();
                    if (adWidthPixels == 0) {
                        adWidthPixels = outMetrics.widthPixels;
                    }
                    // Converts pixels to dp, because the adaptive banner size takes a width in dp.
                    // For example, 1080 px at density 2.75 gives 392.7, which the cast truncates
                    // to 392.
                    int adWidth = (int) (adWidthPixels / density);
                    AdSize adSize =
                            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                    adView.setAdSize(adSize);

                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest adRequest = new AdRequest(builder);
                    adView.loadAd(adRequest);

                }
            });
        }
        infoText = findViewById(R.id.txt);
        nextLayout = findViewById(R.id.next);
        imageLayout = findViewById(R.id.imagelayout);
        filterLayout = findViewById(R.id.filterlayout);
        cropLayout = findViewById(R.id.croplayout);
        previewImage = findViewById(R.id.image);

        attachLayout = findViewById(R.id.attach);
        ImageView back = findViewById(R.id.back);
        filterButton = findViewById(R.id.filter);
        cropButton = findViewById(R.id.crop);
        filterConfirmButton = findViewById(R.id.filter_btn);
        filterImage = findViewById(R.id.filterimage);
        cropImageView = findViewById(R.id.cropImageView);
        cropConfirmButton = findViewById(R.id.crop_btn);
        backButton = findViewById(R.id.back_btn);
        secondBackButton = findViewById(R.id.back_btn2);


        // The starting state shows only the attach prompt. The filter and crop buttons stay hidden
        // until a pick succeeds, so their handlers normally run with a non-null imagePath.
        filterButton.setVisibility(View.GONE);
        cropButton.setVisibility(View.GONE);

        previewImage.setVisibility(View.GONE);
        cropLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);

        filterLayout.setVisibility(View.GONE);

        attachLayout = findViewById(R.id.attach);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImageCompresserAttachment.this, ImagesCompresserActivity.class);
                // The picker's answer comes back to onActivityResult, which matches it by this
                // request code.
                startActivityForResult(intent, 101);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches to the filter panel before decoding, so that a decode failure can fall
                // back to the preview through backButton.
                previewImage.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
                // The freshly decoded bitmap goes to the field, which the confirm button saves,
                // and to every filter listener below. If decoding fails or imagePath is null, the
                // panel is left closed.
                currentBitmap = null;
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // ARGB_8888 asks the decoder for four bytes per pixel instead of a smaller
                    // format.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeStream(in, null, options);
                    filterImage.setImageBitmap(currentBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentBitmap == null) {
                    Toast.makeText(ImageCompresserAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    backButton.performClick();
                    return;
                }
                // The thumbnails are looked up and their listeners replaced each time the panel
                // opens. A second open therefore binds every thumbnail to the newly decoded bitmap
                // instead of the earlier one.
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


                // Each listener is given this activity and the bitmap decoded on this open.
                filterThumb1.setOnClickListener(new CompresserOp1Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb2.setOnClickListener(new CompresserOp2Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb3.setOnClickListener(new CompresserOp3Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb4.setOnClickListener(new CompresserOp4Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb5.setOnClickListener(new CompresserOp5Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb6.setOnClickListener(new CompressorClick6x50(ImageCompresserAttachment.this, currentBitmap));
                filterThumb7.setOnClickListener(new CompressorClick7(ImageCompresserAttachment.this, currentBitmap));
                filterThumb8.setOnClickListener(new CompressorClick8(ImageCompresserAttachment.this, currentBitmap));
                filterThumb9.setOnClickListener(new CompressorClick9(ImageCompresserAttachment.this, currentBitmap));
                filterThumb10.setOnClickListener(new CompressorClick10(ImageCompresserAttachment.this, currentBitmap));
                filterThumb11.setOnClickListener(new CompressorClick11(ImageCompresserAttachment.this, currentBitmap));
                filterThumb12.setOnClickListener(new CompressorClickArray12(ImageCompresserAttachment.this, currentBitmap));
                filterThumb13.setOnClickListener(new CompressorClick13(ImageCompresserAttachment.this, currentBitmap));
                filterThumb14.setOnClickListener(new CompressorClick14(ImageCompresserAttachment.this, currentBitmap));
                filterThumb15.setOnClickListener(new CompressorClick15(ImageCompresserAttachment.this, currentBitmap));
                filterThumb16.setOnClickListener(new CompressorClick16(ImageCompresserAttachment.this, currentBitmap));
                filterThumb17.setOnClickListener(new CompresserOp17Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb18.setOnClickListener(new CompresserOp18Click(ImageCompresserAttachment.this, currentBitmap));
                filterThumb19.setOnClickListener(new CompresserOp19Click(ImageCompresserAttachment.this, currentBitmap));

                // The confirm listener receives only the activity and no bitmap, so whatever it
                // uses has to come from this activity's public fields.
                filterConfirmButton.setOnClickListener(new CompresserLoadClick(ImageCompresserAttachment.this));


            }
        });

        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                previewImage.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
                cropButton.setVisibility(View.GONE);
                cropLayout.setVisibility(View.VISIBLE);
                // This local variable shadows the field, so opening the crop panel does not change
                // what the filter listeners or the filter confirm button see.
                Bitmap currentBitmap = null;
                try (FileInputStream in = new FileInputStream(imagePath)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    currentBitmap = BitmapFactory.decodeStream(in, null, options);
                    // The crop view starts from the image currently at imagePath, which is already
                    // the crop after an earlier confirm. Repeated crops therefore build on each
                    // other.
                    cropImageView.setImageBitmap(currentBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (currentBitmap == null) {
                    Toast.makeText(ImageCompresserAttachment.this, "Could not open the image", Toast.LENGTH_SHORT).show();
                    // Returns to the preview through the shared back handler. Because this is the
                    // last statement, no return is needed here.
                    backButton.performClick();
                }
            }
        });

        cropConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop is saved to a new file, and imagePath then points at it. From this
                // point, filtering, cropping again and "next" all work on the cropped image, not
                // the picked one. A failed save keeps imagePath.
                Bitmap cropedBitmap = cropImageView.getCroppedImage();
                cropImageView.setImageBitmap(cropedBitmap);
                String savedPath = saveBitmapToFile(cropedBitmap);
                if (savedPath == null) {
                    Toast.makeText(ImageCompresserAttachment.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                } else {
                    imagePath = savedPath;
                }


                // Refreshes the preview from imagePath. After a failed save this still shows the
                // image from before the crop.
                RequestBuilder<Drawable> requestBuilder = Glide.with(ImageCompresserAttachment.this).load(imagePath).placeholder(R.color.codeGray);

                requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500));
                requestBuilder.into(previewImage);

                previewImage.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);

            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows imagePath again without changing it, so leaving a panel this way keeps the
                // last saved image.
                RequestBuilder<Drawable> requestBuilder = Glide.with(ImageCompresserAttachment.this).load(imagePath).placeholder(R.color.codeGray);

                requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500));
                requestBuilder.into(previewImage);

                previewImage.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
            }
        });

        secondBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(ImageCompresserAttachment.this).load(imagePath).placeholder(R.color.codeGray);

                requestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500));
                requestBuilder.into(previewImage);

                previewImage.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                filterButton.setVisibility(View.VISIBLE);
                cropButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
                cropLayout.setVisibility(View.GONE);
            }
        });


        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ImageCompress gets the path under the same "path" key the picker used. The extra
                // is null if no pick has returned yet.
                Intent intent = new Intent(ImageCompresserAttachment.this, ImageCompress.class);
                intent.putExtra("path", imagePath);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onPause() {
        // adView is null for premium users, and also for free users until the posted runnable has
        // run. The null checks cover both cases.
        if (!isPremium) {
            if (adView != null) {
                // The ad is paused before super.onPause and resumed after super.onResume, so it is
                // active only while the activity is in the foreground.
                adView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isPremium) {
            if (adView != null) {
                adView.resume();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (!isPremium) {
            if (adView != null) {
                // Destroying the ad before super.onDestroy releases it while the activity still
                // exists.
                adView.destroy();
            }
        }
        super.onDestroy();
    }
}
