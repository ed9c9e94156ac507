package com.android.billingclient.api;

/** Stand-in for Google Play Billing's consume parameters: the purchase token. */
public class h {
    private final String token;

    private h(String token) {
        this.token = token;
    }

    public static Builder c() {
        return new Builder();
    }

    public String b() {
        return token;
    }

    public static class Builder {
        private String token;

        public Builder a(String token) {
            this.token = token;
            return this;
        }

        /**
         * This stub builds with a null token; Play Billing's builder throws instead.
         */
        public h a() {
            return new h(token);
        }
    }
}
