/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: a request to the store, either a buy intent (always answered
 * "billing unavailable", code 3, so no purchase is made) or an acknowledgement (answered OK).
 */
package x2;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

import billing.BillingResponses;

/**
 * Built for a buy intent (client, sku, sku type) or for acknowledging a purchase (client, params, listener).
 */
public class q_2 implements Callable<Bundle> {
    public final BillingClientImpl client;
    public String sku;
    public String skuType;
    public a_2 params;
    public b_2 listener;

    public q_2(BillingClientImpl client, String sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    public q_2(BillingClientImpl client, a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Bundle call() {
        if (listener != null) {
            // Reports success without contacting the store, unlike Play Billing, which sends the
            // acknowledgement.
            client.c.post(() -> listener.a(BillingResponses.k));
            return null;
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 3);
        response.putString("DEBUG_MESSAGE", "Billing is unavailable: there is no store to buy from.");
        return response;
    }
}
