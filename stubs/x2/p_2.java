/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the buy-intent request of a purchase flow. There is no store to
 * pay, so it always answers "billing unavailable" (code 3): no purchase is made.
 */
package x2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.d_2;

import java.util.concurrent.Callable;

/**
 * Asks the store for a buy intent for one SKU; answers with a response bundle.
 */
public class p_2 implements Callable<Bundle> {

    /**
     * Ignores every argument, unlike Play Billing, which sends them to the store.
     */
    public p_2(BillingClientImpl client, int apiVersion, String sku, String skuType, d_2 flowParams, Bundle extras) {
    }

    @Override
    public Bundle call() {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "Billing is unavailable: there is no store to buy from.");
        return response;
    }
}
