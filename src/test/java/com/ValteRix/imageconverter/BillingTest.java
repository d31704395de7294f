/*
 * Drives the splash and Subscribe screens through the billing client's test hooks.
 * holdPurchasesForTest sets the purchases a query finds, and completePurchaseForTest hands a
 * purchase to the open Subscribe screen. Each test then reads the outcome from the "status"
 * preference, the latest toast or the "BillingClient" log.
 */
package com.ValteRix.imageconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ValteRix.imageconverter.ui.SplashScreen;
import com.ValteRix.imageconverter.ui.Subscribe;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import prefs.AppPrefs;

/**
 * The purchase logic against the billing stand-in: the splash stores whether a subscription is held under
 * "status", Subscribe shows the plan prices and buys nothing through the unpaid store, and a completed or
 * unacknowledged held purchase is acknowledged and makes the user premium.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {

    @After
    public void holdNothing() {
        // Runs after every test with no purchases passed, so a test that needs a held purchase
        // must set it before it builds a screen.
        BillingClientImpl.holdPurchasesForTest();
    }

    /** Opens the splash and waits for its subscription query; returns the stored "status" (true when unset). */
    private static boolean splashStatus() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The 300 ms covers the splash's billing connection and purchase query before the
        // preference is read. The default of true means a false result can only come from a value
        // the splash stored.
        Host.settle(300);
        return AppPrefs.getBoolean("status", true);
    }

    @Test
    public void splashStoresWhetherASubscriptionIsHeld() throws Exception {
        Host.device(true);
        // Recorded so the closing settle can subtract the time the three splashes already took.
        long start = System.currentTimeMillis();
        assertFalse(splashStatus());
        // A held purchase with purchaseState 4 still leaves status false; only the one with
        // purchaseState 1 turns it true.
        BillingClientImpl.holdPurchasesForTest(new Purchase("{\"purchaseToken\":\"t\",\"purchaseState\":4}"));
        assertFalse(splashStatus());
        BillingClientImpl.holdPurchasesForTest(new Purchase("{\"purchaseToken\":\"t\",\"purchaseState\":1}"));
        assertTrue(splashStatus());
        // lets the splashes' own threads (5 s) finish within this test
        Host.settle(5300 - (System.currentTimeMillis() - start));
    }

    @Test
    public void subscribeShowsPricesAndEachPlanLaunchesAnUnpaidFlow() throws Exception {
        Subscribe subscribe = Robolectric.buildActivity(Subscribe.class).setup().get();
        TextView amount3 = subscribe.findViewById(R.id.amount3);
        // The third label is the last one checked, and waiting for its "$" lets the other two be
        // asserted at once.
        Host.until(() -> amount3.getText().toString().startsWith("$"));
        assertEquals("$1.99 Per Month", ((TextView) subscribe.findViewById(R.id.amount1)).getText().toString());
        assertEquals("$4.99 for 3 Month", ((TextView) subscribe.findViewById(R.id.amount2)).getText().toString());
        assertEquals("$8.99 for 6 Month", ((TextView) subscribe.findViewById(R.id.amount3)).getText().toString());
        int[] plans = {R.id.package1, R.id.package2, R.id.package3};
        for (int plan : plans) {
            subscribe.findViewById(plan).performClick();
        }
        Host.settle(200);
        // One logged refusal per tap is expected, three in all, as the store returns response code
        // 3 for every plan.
        assertEquals(plans.length, ShadowLog.getLogsForTag("BillingClient").stream()
                .filter(log -> log.msg.equals("Unable to buy item, Error response code: 3")).count());
        assertNull(shadowOf(subscribe).getNextStartedActivity());
        // The default of false means this fails only if something stored true.
        assertFalse(AppPrefs.getBoolean("status", false));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndMakesThePremiumUser() throws Exception {
        Subscribe subscribe = Robolectric.buildActivity(Subscribe.class).setup().get();
        // Lets the screen connect its billing client before a purchase is handed to the field it
        // exposes.
        Host.settle(200);
        ((BillingClientImpl) subscribe.billingClient)
                .completePurchaseForTest(new Purchase("{\"purchaseToken\":\"t\",\"purchaseState\":1}"));
        Host.settle(300);
        assertEquals("You are a premium user now", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getBoolean("status", false));
    }

    @Test
    public void heldUnacknowledgedPurchaseIsAcknowledgedWhenSubscribeResumes() throws Exception {
        // Held before the screen is built, so the query that Subscribe runs when it resumes finds
        // the purchase still unacknowledged.
        BillingClientImpl.holdPurchasesForTest(
                new Purchase("{\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":false}"));
        Robolectric.buildActivity(Subscribe.class).setup();
        Host.settle(300);
        assertEquals("You are a premium user now", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getBoolean("status", false));
    }
}
