/*
 * Billing connection listener built by the splash screen. After a setup with response code 0 it
 * calls billingClient.b with the SUBS type and the shared PurchaseCallbacks.subscriptionListener.
 * A disconnect is only logged, and no new connection is started.
 */
package app.filter;

import android.util.Log;

import com.ValteRix.imageconverter.ui.SplashScreen;
import com.android.billingclient.api.BillingClient;

import billing.BillingConnectionListener;
import billing.BillingResponse;
import purchases.PurchaseCallbacks;

public class SubscriptionBillingListener implements BillingConnectionListener {

    public final BillingClient billingClient;

    public SubscriptionBillingListener(SplashScreen splashScreen, BillingClient billingClient) {
        this.billingClient = billingClient;
    }

    @Override
    public void onSetupFinished(BillingResponse result) {
        if (result.responseCode == 0) {
            billingClient.b(BillingClient.SkuType.SUBS, PurchaseCallbacks.subscriptionListener);
        }
    }

    @Override
    public void onDisconnected() {
        Log.e("SubTest", "Disconnect");
    }
}
