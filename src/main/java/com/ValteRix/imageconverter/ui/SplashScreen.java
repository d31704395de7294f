/*
 * Splash screen that starts a billing connection and runs intro animations. After a fixed delay it
 * moves on to MainActivity, or to PermissionActivity when read access to external storage is not
 * granted. Two background threads only sleep and then post work to the UI thread. The first
 * reveals and loops the Lottie view after 2.5 s; the second hides it and navigates after 5 s. Both
 * start in onCreate almost together, so their delays overlap rather than add up.
 */
package com.ValteRix.imageconverter.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValteRix.imageconverter.R;
import com.airbnb.lottie.LottieAnimationView;

import app.filter.SubscriptionBillingListener;
import androidx.core.content.ContextCompat;
import prefs.AppPrefs;
import purchases.PurchaseUpdateHandler;
import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    public TextView text1Label,text2Label,text3Label;
    public ImageView icon1Image,icon2Image,icon3Image,icon4Image,icon5Image,icon6Image,parentOval,topToCenter;
    public Animation fadeOutAnimation;
    public LottieAnimationView downloadedAnimation;

    public static final int initialValue = 0x0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashmain);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.purple_200));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.purple_200));




        //InApp Purchase
        AppPrefs.init(this);
        // The billing client gets the shared PurchaseUpdateHandler as its purchases listener. The
        // connection listener is handed both this activity and the client.
        PurchaseUpdateHandler purchaseListener = PurchaseUpdateHandler.INSTANCE;
        com.android.billingclient.api.BillingClientImpl billingClient = new com.android.billingclient.api.BillingClientImpl(true, this, purchaseListener);
        billingClient.startConnection(new SubscriptionBillingListener(this, billingClient));


        parentOval = findViewById(R.id.parent_oval);
        topToCenter = findViewById(R.id.top_to_center);
        downloadedAnimation = findViewById(R.id.downloaded);


        // Pivoting at half the view's own width and height spins the oval about its centre. Each
        // turn takes 10 s and restarts forever, and the linear interpolator keeps the speed even
        // across the restart.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        parentOval.startAnimation(rotate);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.top_to_center);
        topToCenter.startAnimation(anim);


        // Sleeps 2.5 s off the UI thread, then shows the Lottie view looping at double speed;
        // sleeping here keeps the UI thread free.
        Thread splashAnimation = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    // the animation is started in finally either way
                } finally {
                    // View changes must run on the UI thread, so the work is posted back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadedAnimation.setVisibility(View.VISIBLE);
                            downloadedAnimation.playAnimation();
                            downloadedAnimation.loop(true);
                            downloadedAnimation.setSpeed(2);
                        }
                    });
                }
            }
        };
        splashAnimation.start();



        icon1Image = findViewById(R.id.icon1);
        icon2Image = findViewById(R.id.icon2);
        icon3Image = findViewById(R.id.icon3);
        icon4Image = findViewById(R.id.icon4);
        icon5Image = findViewById(R.id.icon5);
        icon6Image = findViewById(R.id.icon6);
        text1Label = findViewById(R.id.txt1);
        text2Label = findViewById(R.id.txt2);
        text3Label = findViewById(R.id.txt3);


        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);

        // All nine views share one Animation object, so they fade on the same timeline.
        icon1Image.setAnimation(fadeOutAnimation);
        icon2Image.setAnimation(fadeOutAnimation);
        icon3Image.setAnimation(fadeOutAnimation);
        icon4Image.setAnimation(fadeOutAnimation);
        icon5Image.setAnimation(fadeOutAnimation);
        icon6Image.setAnimation(fadeOutAnimation);
        text1Label.setAnimation(fadeOutAnimation);
        text2Label.setAnimation(fadeOutAnimation);
        text3Label.setAnimation(fadeOutAnimation);



        // After 5 s, hides the lottie view and leaves the splash; the finally block guarantees
        // navigation even when the sleep is interrupted, unless the user has left the splash.
        Thread splashMainScreenAnimation = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // the next screen is opened in finally either way
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            downloadedAnimation.setVisibility(View.GONE);
                            Intent intent;

                            // The permission is checked when the delay ends, not when the splash
                            // starts.
                            boolean readPermissionGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                            if (readPermissionGranted) {
                                intent= new Intent(SplashScreen.this,MainActivity.class);
                            }
                            else {
                                intent =new Intent(SplashScreen.this,PermissionActivity.class);

                            }

                            startActivity(intent);
                            // finish takes the splash off the back stack, so pressing back on the
                            // next screen does not return to it.
                            finish();
                        }
                    });
                }
            }
        };
        splashMainScreenAnimation.start();










    }

}
