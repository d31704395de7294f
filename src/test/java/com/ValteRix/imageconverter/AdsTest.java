/*
 * Opens each of the three screens under Robolectric with a small picture and the "status"
 * preference set, then counts shown dialogs before and after the work button is pressed; one more
 * dialog is taken to mean that the work has started. The banner and interstitial are reached
 * through the public fields adView and interstitialAd by reflection. After every test, settle
 * waits for all dialogs to close, so that work started in one test does not run into the next.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ValteRix.imageconverter.ui.ImageCompress;
import com.ValteRix.imageconverter.ui.ImageConverter;
import com.ValteRix.imageconverter.ui.ImageResize;
import com.ValteRix.imageconverter.ui.ConvertAction;
import com.ValteRix.imageconverter.ui.MultiImageConvertStarter;
import com.ValteRix.imageconverter.ui.MultiImageConverter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The ad gating of the convert, resize and compress screens: a loaded interstitial is shown and the work
 * (its progress dialog) starts only when it is dismissed; with none loaded a new one is asked for and the
 * work starts at once; a held subscription ("status") makes no banner and shows no ad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

    /**
     * The three single-image screens share the same gating; each test loops over them and puts the
     * screen's name in its failure messages.
     */
    private static final List<Class<? extends Activity>> SCREENS =
            Arrays.asList(ImageConverter.class, ImageResize.class, ImageCompress.class);

    /** Opens a screen on a picture with the given "status" preference, filled in and with its ad loads answered. */
    private static Activity open(Class<? extends Activity> screen, boolean status) throws Exception {
        Application app = Host.device(true);
        // Written to the same file AppPrefs reads, the one named after the package; commit writes
        // it at once, before the activity is built and reads it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("status", status).commit();
        Intent intent = new Intent(app, screen).putExtra("path", Host.picture("ads.png", 8, 6));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // findViewById gives null for ids a screen's layout lacks, so each screen fills only the
        // size inputs it has, with 4, which fits inside the 8 by 6 picture.
        for (int id : new int[]{R.id.widthheight, R.id.width, R.id.height}) {
            EditText input = activity.findViewById(id);
            if (input != null) {
                input.setText("4");
            }
        }
        // Runs what the screen posted while starting up, so that its ad loads are answered before
        // the test acts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void clickWork(Activity activity) {
        // The converter's button is convert; the resize and compress screens both use the id
        // resize.
        activity.findViewById(activity instanceof ImageConverter ? R.id.convert : R.id.resize).performClick();
    }

    private static int dialogs() {
        // Counts every dialog shown so far, closed ones included, so each test compares with the
        // count taken just before its click instead of with zero.
        return ShadowDialog.getShownDialogs().size();
    }

    /** Lets the started work and its three-second finishers end inside the test. */
    @After
    public void settle() throws InterruptedException {
        Host.until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void loadedInterstitialIsShownAndWorkStartsOnlyOnDismissal() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, false);
            FrameLayout container = activity.findViewById(R.id.ad_view_container);
            // With no subscription held, the banner is the container's first child.
            assertTrue(screen.getSimpleName(), container.getChildAt(0) instanceof AdView);
            int before = dialogs();
            clickWork(activity);
            // Right after the click only the ad is showing, so the count must not change yet.
            assertEquals(screen.getSimpleName() + " started before the ad closed", before, dialogs());
            // Idling lets the pending ad callbacks run; the work's dialog must appear only then.
            ShadowLooper.idleMainLooper();
            assertEquals(screen.getSimpleName() + " did not start on dismissal", before + 1, dialogs());
        }
    }

    @Test
    public void withNoInterstitialWorkStartsAtOnceAndANewOneIsAskedFor() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, false);
            Field interstitial = screen.getField("interstitialAd");
            interstitial.set(activity, null); // as a failed load leaves it
            int before = dialogs();
            clickWork(activity);
            // With no ad, the click opens the dialog at once, with no idling needed.
            assertEquals(screen.getSimpleName(), before + 1, dialogs());
            ShadowLooper.idleMainLooper();
            // The click also asks for a new interstitial; once its load is answered on the looper,
            // the field is set again.
            assertNotNull(screen.getSimpleName() + " asked for no new ad", interstitial.get(activity));
        }
    }

    @Test
    public void anInterstitialThatFailsToShowStillStartsTheConversion() throws Exception {
        // A converter screen and a multi-image converter are both opened, because ConvertAction is
        // built from the first and MultiImageConvertStarter from the second.
        ImageConverter single = (ImageConverter) open(ImageConverter.class, false);
        Intent intent = new Intent(single, MultiImageConverter.class)
                .putStringArrayListExtra("path", new ArrayList<>(List.of(Host.picture("ads2.png", 8, 6))));
        MultiImageConverter multi = Robolectric.buildActivity(MultiImageConverter.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        int before = dialogs();
        // The failure callbacks are called directly, with no ad at all; each must still start its
        // screen's work, so two new dialogs appear.
        new ConvertAction(single).onAdFailedToShowFullScreenContent(new AdError());
        new MultiImageConvertStarter(multi).onAdFailedToShowFullScreenContent(new AdError());
        assertEquals(before + 2, dialogs());
    }

    @Test
    public void heldSubscriptionMakesNoAdViewAndWorksAtOnce() throws Exception {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = open(screen, true);
            FrameLayout container = activity.findViewById(R.id.ad_view_container);
            assertEquals(screen.getSimpleName(), 0, container.getChildCount());
            // With "status" held, neither field is ever set, so both stay null.
            assertNull(screen.getField("adView").get(activity));
            assertNull(screen.getField("interstitialAd").get(activity));
            int before = dialogs();
            clickWork(activity);
            assertEquals(screen.getSimpleName(), before + 1, dialogs());
        }
    }
}
