/*
 * Stand-in for the Play Billing library, which is a store service not rebuilt here: one SKU of a details query.
 */
package billing;

/**
 * A SKU whose details are asked for.
 */
public class SkuEntry {
    public final String sku;

    public SkuEntry(String sku) {
        this.sku = sku;
    }
}
