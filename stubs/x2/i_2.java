/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the acknowledgement's timeout.
 */
package x2;

import billing.BillingResponses;

/**
 * Run when an acknowledgement does not finish in time: reports the timeout.
 */
public class i_2 implements Runnable {
    public final b_2 listener;

    public i_2(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(BillingResponses.m);
    }
}
