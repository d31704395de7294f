/*
 * Receives the subscription SKU query result for the Subscribe screen. It hands each known SKU to
 * its price runnable: image1 to monthly, image2 to quarter and image3 to half-year. Views may only
 * be changed on the UI thread, so each runnable is posted with runOnUiThread.
 */
package app.filter;

import android.annotation.SuppressLint;
import android.util.Log;

import com.ValteRix.imageconverter.ui.Subscribe;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import billing.BillingResponse;
import billing.SkuDetailsCallback;

public class SkuDetailsListener implements SkuDetailsCallback {

    public final Subscribe subscribe;

    @SuppressLint("SetTextI18n")
    @Override
    public void onSkuDetails(BillingResponse result, List<SkuDetails> list) {
        Log.e("jordan", String.valueOf(list));
        // Any non-zero response code leaves every price text unset and every package without a
        // purchase click listener.
        if (result.responseCode == 0) {

            // Unknown ids are skipped. A repeated id posts its runnable again, and the later post
            // overwrites the earlier text.
            for (SkuDetails details : list) {
                if (details.b().equals("image1")) {
                    Log.e("amount 1", "" + details.a().toString());
                    subscribe.runOnUiThread(new MonthlyPriceRunnable(this, details));
                } else if (details.b().equals("image2")) {
                    Log.e("amount 2", "" + details.a().toString());
                    subscribe.runOnUiThread(new QuarterPriceRunnable(this, details));
                } else if (details.b().equals("image3")) {
                    Log.e("amount 3", "" + details.a().toString());
                    subscribe.runOnUiThread(new HalfYearPriceRunnable(this, details));
                }
            }

        }

    }

    public SkuDetailsListener(Subscribe subscribe) {
        this.subscribe = subscribe;
    }
}
