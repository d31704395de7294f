package app.filter;

import android.view.View;
import android.widget.Toast;

/**
 * Handles a tap on the half-year package. It starts the billing flow for the SkuDetails held by
 * its runnable only while the Subscribe screen's billingClient is ready; otherwise it just shows a
 * short "Try Again" toast.
 */
public class HalfYearPurchaseClick implements View.OnClickListener{
    public final HalfYearPriceRunnable runnable;

    public HalfYearPurchaseClick(HalfYearPriceRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.listener.subscribe.billingClient.isReady())
            runnable.listener.subscribe.launchBillingFlow(runnable.details);
        else Toast.makeText(runnable.listener.subscribe, "Try Again", Toast.LENGTH_SHORT).show();
    }
}
