/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: its logging and response-bundle helpers.
 */
package q5;

import android.os.Bundle;
import android.util.Log;

/**
 * Reads the response code and message of a store answer, and logs warnings.
 */
public final class i_2 {
    /** Threads of the billing client's background executor. */
    public static final int a = Runtime.getRuntime().availableProcessors();

    private i_2() {
    }

    /** The bundle's response code. */
    public static int a(Bundle response, String tag) {
        return response.getInt("RESPONSE_CODE", 0);
    }

    /** The bundle's debug message, empty when there is none. */
    public static String d(Bundle response, String tag) {
        return response.getString("DEBUG_MESSAGE", "");
    }

    public static void g(String tag, String msg, Throwable error) {
        Log.w(tag, msg, error);
    }
}
