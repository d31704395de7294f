package app.filter;

import android.view.View;
import android.widget.Toast;

/**
 * Handles a tap on the monthly package. It launches the billing flow for its runnable's SkuDetails
 * only if the Subscribe screen's billingClient reports ready; otherwise it just shows a short "Try
 * Again" toast.
 */
public class MonthlyPurchaseClick implements View.OnClickListener{
    public final MonthlyPriceRunnable runnable;

    public MonthlyPurchaseClick(MonthlyPriceRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        if (runnable.listener.subscribe.billingClient.isReady())
            runnable.listener.subscribe.launchBillingFlow(runnable.details);
         else Toast.makeText(runnable.listener.subscribe, "Try Again", Toast.LENGTH_SHORT).show();
    }
}
