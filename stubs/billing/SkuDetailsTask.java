/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: the SKU details query,
 * answered from the product list products.json beside SkuDetails.
 */
package billing;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Looks up the asked SKUs of one type in the product list and hands their details to the listener on the
 * client's main-thread handler. SKUs that the list does not hold are left out.
 */
public class SkuDetailsTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final String type;
    public final List<SkuEntry> entries;
    public final SkuDetailsCallback listener;

    public SkuDetailsTask(BillingClientImpl client, String type, List<SkuEntry> entries, SkuDetailsCallback listener) {
        this.client = client;
        this.type = type;
        this.entries = entries;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        JSONArray products;
        try (InputStream in = SkuDetails.class.getResourceAsStream("products.json")) {
            products = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuEntry entry : entries) {
            for (int index = 0; index < products.length(); index++) {
                JSONObject product = products.getJSONObject(index);
                if (product.getString("productId").equals(entry.sku) && product.getString("type").equals(type)) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        }
        // Always answers OK, even with an empty list, where the library passes on the store's own
        // result.
        client.c.post(() -> listener.onSkuDetails(BillingResponses.k, found));
        return null;
    }
}
