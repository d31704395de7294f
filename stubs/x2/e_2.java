/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the listener of a held-purchases query.
 */
package x2;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingResponse;

/**
 * Receives the purchases that the user holds.
 */
public interface e_2 {
    void a(BillingResponse result, List<Purchase> purchases);
}
