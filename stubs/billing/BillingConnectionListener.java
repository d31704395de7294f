/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the connection listener.
 */
package billing;

/**
 * Told when the billing connection is set up, and when it drops.
 */
public interface BillingConnectionListener {
    void onSetupFinished(BillingResponse result);

    void onDisconnected();
}
