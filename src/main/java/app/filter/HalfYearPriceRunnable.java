/*
 * Posted to the UI thread by SkuDetailsListener for the image3 SKU. It shows details.a() followed
 * by " for 6 Month" in amount3View, and only then makes package3Layout start a purchase of that
 * SKU.
 */
package app.filter;

import com.android.billingclient.api.SkuDetails;

public class HalfYearPriceRunnable implements Runnable {
    public final SkuDetailsListener listener;
    public final SkuDetails details;

    public HalfYearPriceRunnable(SkuDetailsListener listener, SkuDetails details) {
        this.listener = listener;
        this.details = details;
    }

    @Override
    public void run() {
        listener.subscribe.amount3View.setText(details.a() +" for 6 Month");
        listener.subscribe.package3Layout.setOnClickListener(new HalfYearPurchaseClick(this));
    }
}
