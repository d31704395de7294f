/*
 * Posted to the UI thread by SkuDetailsListener for the image1 SKU. It writes details.a() followed
 * by " Per Month" into amount1View, and only then lets package1Layout start a purchase of that
 * SKU.
 */
package app.filter;

import com.android.billingclient.api.SkuDetails;

public class MonthlyPriceRunnable implements Runnable {
    public final SkuDetailsListener listener;
    public final SkuDetails details;

    public MonthlyPriceRunnable(SkuDetailsListener listener, SkuDetails details) {
        this.listener = listener;
        this.details = details;
    }

    @Override
    public void run() {
        listener.subscribe.amount1View.setText(details.a() +" Per Month");
        listener.subscribe.package1Layout.setOnClickListener(new MonthlyPurchaseClick(this));
    }
}
