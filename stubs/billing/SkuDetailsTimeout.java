/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the SKU query's timeout.
 */
package billing;

/**
 * Run when a SKU details query does not finish in time: reports the timeout with no list.
 */
public class SkuDetailsTimeout implements Runnable {
    public final SkuDetailsCallback listener;

    public SkuDetailsTimeout(SkuDetailsCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onSkuDetails(BillingResponses.m, null);
    }
}
