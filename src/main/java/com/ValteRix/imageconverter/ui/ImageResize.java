package com.ValteRix.imageconverter.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValteRix.imageconverter.R;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import androidx.appcompat.app.AppCompatActivity;
import app.filter.ResizeSessionCallback;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import util.FileNames;
import prefs.AppPrefs;
import common.DisplayUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class ImageResize extends AppCompatActivity {
	public String imagePath;
	public FrameLayout adContainer;
	public boolean adsRemoved = false;
	public InterstitialAd interstitialAd;
	public File resizeDir;
	public TextView widthText;
	public TextView heightText;
	public EditText sizeInput;
	public AdView adView;
	public static String baseDir;
	public static final DecimalFormat sizeFormat=new DecimalFormat("#.##");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the content view for the activity
		setContentView(R.layout.imageresize);
		baseDir = getExternalMediaDirs()[0].getAbsolutePath().toString()+"/ImagesConverter";
		resizeDir = new File(baseDir+"/Image ReSize");

		// mkdirs returns false when the folder already exists, so the second call only matters if
		// the first failed for another reason.
		if (!resizeDir.mkdirs()) {resizeDir.mkdirs();}

		// Initialize SharedPreferences
		AppPrefs.init(this);

		// This flag decides, for the whole lifetime of the screen, whether any ad is created or
		// shown.
		adsRemoved = AppPrefs.getBoolean("status",false);

		if (!adsRemoved) {

			// Initialize the ads SDK
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus status) {
					// Nothing to do
				}
			});

			adContainer = this.findViewById(R.id.ad_view_container);

			// Posting defers the banner setup until the container is attached, so its width is
			// usually measured by then.
			adContainer.post(new Runnable() {
				@SuppressLint("MissingPermission")
				@Override
				public void run() {
					// Create a new ad view.
					adView = new AdView(ImageResize.this);
					adView.setAdUnitId(getString(R.string.banner));
					adContainer.removeAllViews();
					adContainer.addView(adView);

					// Adaptive banner size for the container width
					AdSize adSize = getAdSize();
					adView.setAdSize(adSize);

					AdRequest adRequest= new AdRequest(new AdRequest.Builder());

					// Start loading the ad in the background.
					adView.loadAd(adRequest);
				}

				private AdSize getAdSize() {
					// Step 1: Determine the container width (fallback to display width if not laid out yet)
					Display display = getWindowManager().getDefaultDisplay();
					DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);

					float density = outMetrics.density;

					float adWidthPixels = adContainer.getWidth();
					// Before layout the container reports width 0, so the display width is used
					// instead.
					if (adWidthPixels == 0) {
						adWidthPixels = outMetrics.widthPixels;
					}

					// The banner API takes dp, not pixels. For example, 1080 px at density 2.75 is
					// 392 dp.
					int adWidth = (int) (adWidthPixels / density);

					// Step 2: Get adaptive banner inside this width
					return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageResize.this, adWidth);
				}
			});

		}


		// Load an ad into the InterstitialAd.
		if (!adsRemoved) {
			AdRequest adRequest= new AdRequest(new AdRequest.Builder());

			InterstitialAd.load(
					this,
					getResources().getString(R.string.intrestial),
					adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd ad) {
							interstitialAd=ad;
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							interstitialAd=null;
						}
					});
		}

		// Get the path of the selected image
		imagePath = getIntent().getStringExtra("path");
		Log.e("khna", imagePath);

		// Set up the back button
		ImageView backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Decode the image to get its dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		// decodeFile returns null for an unreadable or non-image file; the screen then closes with a
		// message.
		Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath.toString(), options);
		if (originalBitmap == null) {
			Toast.makeText(this, "Cannot open this image", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();

		// Set the dimensions of the image
		widthText= findViewById(R.id.widthsize);
		heightText= findViewById(R.id.heighthsize);
		widthText.setText("W = " + width+ " Pixel");
		heightText.setText("H = " + height+ " Pixel");

		// Calculate and display the size of the image file
		TextView sizeText= findViewById(R.id.size);
		File file = new File(imagePath.toString());
		// Directories and missing paths stop the activity here rather than showing a bogus size.
		if (!file.isFile()) {throw new IllegalArgumentException("Expected a file");}

		final double length = file.length();
		// Binary units are used, for example 1572864 bytes shows as "1.5 MB" and 2048 bytes as "2
		// KB".
		if (length > 1024 * 1024) {sizeText.setText(sizeFormat.format(length / (1024 * 1024)) + " MB");}
		else if (length > 1024){sizeText.setText(sizeFormat.format(length / 1024) + " KB");}
		else {sizeText.setText(sizeFormat.format(length) + " B");}

		sizeInput = findViewById(R.id.widthheight);

		// Set up the resize button
		RelativeLayout resizeButton=findViewById(R.id.resize);
		resizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adsRemoved) {
					// Resize the image
					int dotIndex = imagePath.lastIndexOf(".");
					// A file name with no dot gives an empty extension.
					String extension = dotIndex > imagePath.lastIndexOf("/") ? imagePath.substring(dotIndex) : "";
					// The current time in milliseconds names the file, so repeated resizes do not
					// overwrite each other unless two happen within the same millisecond.
					String fileName = String.format(FileNames.concat("%d",extension), System.currentTimeMillis());
					String path = resizeDir.getAbsoluteFile().toString();
					new ResizeTask(ImageResize.this, path, fileName,extension).execute();
				}
				else {
					if (interstitialAd!=null) {
						interstitialAd.show(ImageResize.this);
						// When an ad is shown, the resize is not started here; it is left to this
						// full-screen callback.
						interstitialAd.setFullScreenContentCallback(new ImageResizeStarter(ImageResize.this));
					}

					else {
						AdRequest adRequest= new AdRequest(new AdRequest.Builder());

						// No ad is ready, so a new one is requested for next time and the resize
						// starts right away.
						InterstitialAd.load(
								ImageResize.this,
								getResources().getString(R.string.intrestial),
								adRequest,
								new ResizeSessionCallback(ImageResize.this));

						// Resize the image
						int dotIndex = imagePath.lastIndexOf(".");
						String extension = dotIndex > imagePath.lastIndexOf("/") ? imagePath.substring(dotIndex) : "";
						String fileName = String.format(FileNames.concat("%d",extension), System.currentTimeMillis());
						String path = resizeDir.getAbsoluteFile().toString();
						new ResizeTask(ImageResize.this, path, fileName,extension).execute();
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		// The banner is paused, resumed and destroyed in step with the activity, but only when ads
		// were set up.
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

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if(!adsRemoved) {

			if (adView != null) {
				adView.destroy();
			}
		}

		super.onDestroy();
	}

	/**
	 * This task resizes the selected image into outputDir under fileName while a blocking progress
	 * dialog is shown.
	 */
	public class ResizeTask extends AsyncTask<Void, Void, Void> {
		public final ImageResize imageResize = ImageResize.this;
		public String outputDir;
		public String fileName;
		public Dialog progressDialog;
		// Set when the resize or the write fails, so the completion reports a failure.
		public boolean failed;

		public ResizeTask(Context context, String outputDir, String fileName, String extension) {
			this.outputDir = outputDir;
			this.fileName = fileName;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog= new Dialog(ImageResize.this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(R.layout.downloadprogress);
			// The dialog cannot be dismissed by the user, so it stays up until the task's
			// completion code closes it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);

			// Set up the Lottie progress animation
			LottieAnimationView lottieAnimationView = progressDialog.findViewById(R.id.progress);
			lottieAnimationView.playAnimation();
			lottieAnimationView.loop(true);
			lottieAnimationView.setSpeed(2f);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Void... voids) {
			try {
				// The data matches the file name: JPEG for .jpg and .jpeg, WEBP for .webp, else PNG.
				String name = fileName.toLowerCase();
				Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG : name.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
				String picturesDir = getExternalFilesDir (Environment.DIRECTORY_PICTURES).getAbsolutePath();
				// Empty or non-numeric input makes parseInt throw. The catch below then ends the
				// task with no file written, and onPostExecute reports the failure.
				int width = Integer.parseInt(sizeInput.getText().toString());
				// Negative sizes are clamped to 0. createScaledBitmap rejects 0, so this also ends
				// in the catch with no output.
				if (width < 0) {width = 0;}
				int height = width;
				File file = new File(imagePath.toString());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// The dimensions are read back from options after a full decode, so outWidth and
				// outHeight match the decoded bitmap.
				Bitmap originalBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				int originalWidth = options.outWidth;
				int originalHeight = options.outHeight;
				float aspectRatio = (float) originalWidth / (float) originalHeight;
				// The entered number sets the longer side and the other side keeps the ratio. For
				// 4000x3000 and input 800, aspectRatio is 1.333 and height = round(800 / 1.333) =
				// 600, giving 800x600.
				if (originalWidth > originalHeight) {height = Math.round(width / aspectRatio);}
				else {height = width;width = Math.round(height / (1 / aspectRatio));}
				// Filtering is on, so downscaled images are smoothed rather than nearest-neighbour
				// sampled.
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
				File outputFile = new File(outputDir, fileName);
				try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
					resizedBitmap.compress(format, 100, outputStream);
					outputStream.flush();
				}
			}
			catch (Exception e) {failed = true; new File(outputDir, fileName).delete();}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Completion feedback, success or failure, is posted to the UI thread.
			runOnUiThread(new ResizeToastRunner(this));
		}

	}

}
