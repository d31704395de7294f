/*
 * Posted to the UI thread by SkuDetailsListener for the image2 SKU. It shows details.a() followed
 * by " for 3 Month" in amount2View, and only then makes package2Layout start a purchase of that
 * SKU.
 */
package app.filter;

import com.android.billingclient.api.SkuDetails;

public class QuarterPriceRunnable implements Runnable {
    public final SkuDetailsListener listener;
    public final SkuDetails details;

    public QuarterPriceRunnable(SkuDetailsListener listener, SkuDetails details) {
        this.listener = listener;
        this.details = details;
    }

    @Override
    public void run() {
        listener.subscribe.amount2View.setText(details.a() +" for 3 Month");
        listener.subscribe.package2Layout.setOnClickListener(new QuarterPurchaseClick(this));
    }
}
