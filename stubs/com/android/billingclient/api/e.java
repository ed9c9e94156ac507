package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Google Play Billing's purchase flow parameters: the product to buy. */
public class e {
    final SkuDetails skuDetails;

    private e(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder a(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** Old SKUs to replace; the stand-in sells one-time products only and keeps none. */
        public Builder a(ArrayList<String> oldSkus) {
            return this;
        }

        public e a() {
            return new e(skuDetails);
        }
    }
}
