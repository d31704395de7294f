/*
 * Handles a tap on the three-month package. It starts the billing flow for its runnable's
 * SkuDetails only when the Subscribe screen's billingClient is ready; otherwise it just shows a
 * short "Try Again" toast.
 */
package app.filter;

import android.view.View;
import android.widget.Toast;

public class QuarterPurchaseClick implements View.OnClickListener{
    public final QuarterPriceRunnable runnable;

    public QuarterPurchaseClick(QuarterPriceRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.listener.subscribe.billingClient.isReady())
            runnable.listener.subscribe.launchBillingFlow(runnable.details);
        else Toast.makeText(runnable.listener.subscribe, "Try Again", Toast.LENGTH_SHORT).show();
    }
}
