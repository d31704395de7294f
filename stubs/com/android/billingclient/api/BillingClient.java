/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the billing client.
 */
package com.android.billingclient.api;

import billing.BillingConnectionListener;
import x2.e_2;

/**
 * Connects to the store and answers which purchases the user holds.
 */
public abstract class BillingClient {

    /** The kinds of product. */
    public static final class SkuType {
        /**
         * Only SUBS here; the library also defines INAPP.
         */
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingConnectionListener listener);

    /** Answers the listener with the purchases of the given SKU type that the user holds. */
    public abstract void b(String skuType, e_2 listener);
}
