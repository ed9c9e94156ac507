package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's result of a call: its response code (0 OK, 1 cancelled).
 */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private int responseCode;

        public Builder a(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult a() {
            return new BillingResult(responseCode);
        }
    }
}
