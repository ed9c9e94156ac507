package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's purchase: a purchased (state 1), unacknowledged product.
 */
public class Purchase {
    private final String sku;
    private final String token;
    private final int state = 1;
    private final boolean acknowledged = false;

    Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String b() {
        return sku;
    }

    public String d() {
        return token;
    }

    public int e() {
        return state;
    }

    public boolean f() {
        return acknowledged;
    }

    /** The owned purchases that the store lists, with the response code of that query. */
    public static class a_2 {
        private final int responseCode;
        private final List<Purchase> purchases;

        a_2(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int b() {
            return responseCode;
        }

        public List<Purchase> c() {
            return purchases;
        }
    }
}
