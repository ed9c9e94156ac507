package com.android.billingclient.api;

/** Stand-in for Google Play Billing's listener of the store connection. */
public interface d {
    void a(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
