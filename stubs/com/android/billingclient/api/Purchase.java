/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: a purchase the user made.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store describes it in JSON (purchaseToken, purchaseState, acknowledged, purchaseTime, orderId).
 */
public class Purchase {
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }
}
