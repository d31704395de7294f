/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the acknowledgement listener.
 */
package x2;

import billing.BillingResponse;

/**
 * Told the result of acknowledging a purchase.
 */
public interface b_2 {
    void a(BillingResponse result);
}
