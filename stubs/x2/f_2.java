/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the purchases-updated listener.
 */
package x2;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingResponse;

/**
 * Told the outcome of a purchase flow; purchases is null when none was made.
 */
public interface f_2 {
    void a(BillingResponse result, List<Purchase> purchases);
}
