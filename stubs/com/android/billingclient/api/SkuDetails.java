package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's product details: SKU and price as the store lists them.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String a() {
        return sku;
    }

    public String c() {
        return price;
    }
}
