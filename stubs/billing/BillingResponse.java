/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the result of a billing call.
 */
package billing;

/**
 * A billing call's outcome: a response code (0 is OK) and a message for the log.
 */
public class BillingResponse {
    public int responseCode;
    public String debugMessage;

    public BillingResponse() {
    }

    public BillingResponse(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
