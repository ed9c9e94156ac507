package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing's product query parameters: the SKUs and their type. */
public class p {
    final List<String> skus;
    final String type;

    private p(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus;
        private String type;

        public a_2 a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public a_2 a(String type) {
            this.type = type;
            return this;
        }

        /**
         * This stub builds without SKUs or a type; Play Billing's builder throws instead.
         */
        public p a() {
            return new p(skus, type);
        }
    }
}
