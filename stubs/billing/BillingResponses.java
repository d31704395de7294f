/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the fixed results it answers with.
 */
package billing;

/**
 * The results billing calls answer with, under the names the callers read them by.
 * Codes: 0 OK, -1 service disconnected, -2 feature not supported, -3 timeout, 5 developer error.
 */
public final class BillingResponses {
    public static final BillingResponse k = new BillingResponse(0, "");
    public static final BillingResponse clientNotReady = new BillingResponse(-1, "Service connection is disconnected.");
    public static final BillingResponse m = new BillingResponse(-3, "Timeout communicating with service.");
    public static final BillingResponse emptySkuType = new BillingResponse(5, "SKU type can't be empty.");
    public static final BillingResponse i = new BillingResponse(5, "Invalid purchase token.");
    public static final BillingResponse b = new BillingResponse(-2, "Client does not support acknowledging purchases.");
    public static final BillingResponse n = new BillingResponse(-2, "Client does not support subscriptions.");
    public static final BillingResponse h = new BillingResponse(-2, "Client does not support extra params.");
    public static final BillingResponse o = new BillingResponse(-2, "Client does not support multi-item purchases.");
    public static final BillingResponse q = new BillingResponse(-2, "Client does not support ProductDetails.");
    public static final BillingResponse p = new BillingResponse(-2, "Client does not support offer id tokens.");
    public static final BillingResponse r = new BillingResponse(-2, "Client does not support alternative billing.");

    private BillingResponses() {
    }
}
