/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the SKU details listener.
 */
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Receives the details of the SKUs asked for; the list is null when the result is not OK.
 */
public interface SkuDetailsCallback {
    void onSkuDetails(BillingResponse result, List<SkuDetails> list);
}
