/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: its warning log.
 */
package billinglog;

import android.util.Log;

/**
 * Writes the billing client's warnings to the Android log.
 */
public final class BillingLog {
    private BillingLog() {
    }

    public static void log(String tag, String msg) {
        Log.w(tag, msg);
    }
}
