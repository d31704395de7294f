package purchases;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingResponse;
import x2.f_2;

/**
 * The splash screen's purchases-updated listener. The splash starts no purchase flow, so an update only gets
 * logged; Subscribe acknowledges purchases, and the splash's query (PurchaseCallbacks) reads what is held.
 */
public final class PurchaseUpdateHandler implements f_2 {
    /**
     * The only instance; the private constructor keeps it so.
     */
    public static final PurchaseUpdateHandler INSTANCE = new PurchaseUpdateHandler();

    private PurchaseUpdateHandler() {
    }

    @Override
    public void a(BillingResponse result, List<Purchase> purchases) {
        // Only the response code is logged; the purchase list is never read.
        Log.d("PurchaseUpdate", "Purchases updated, response code " + result.responseCode);
    }
}
