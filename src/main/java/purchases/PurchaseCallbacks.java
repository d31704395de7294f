package purchases;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingResponse;
import prefs.AppPrefs;
import x2.e_2;

/**
 * The app's answers to billing queries.
 */
public final class PurchaseCallbacks {

    /**
     * Answers the splash's held-subscriptions query: on an OK answer, stores under "status" whether a subscription
     * is held. A pending purchase (raw state 4, as Subscribe reads it) is not held yet.
     */
    public static final e_2 subscriptionListener = new e_2() {
        @Override
        public void a(BillingResponse result, List<Purchase> purchases) {
            // Any other response code leaves the stored status as it was.
            if (result.responseCode == 0) {
                boolean held = false;
                for (Purchase purchase : purchases) {
                    // A missing purchaseState reads as 1 and counts as held. An empty list stores
                    // false.
                    held |= purchase.c.optInt("purchaseState", 1) != 4;
                }
                AppPrefs.putBoolean("status", held);
            }
        }
    };

    private PurchaseCallbacks() {
    }
}
