/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the details of a product on sale.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store describes them in JSON.
 */
public class SkuDetails {
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.b = new JSONObject(json);
    }

    /** The formatted price. */
    public String a() {
        return b.optString("price");
    }

    /** The SKU. */
    public String b() {
        return b.optString("productId");
    }

    /** The SKU type, e.g. "subs". */
    public String c() {
        return b.optString("type");
    }

    /** The package name the SKU belongs to, empty when not given. */
    public String d() {
        return b.optString("packageName");
    }
}
