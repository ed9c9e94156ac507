package com.android.billingclient.api;

/** Stand-in for Google Play Billing's listener of a consume. */
public interface i {
    void a(BillingResult billingResult, String purchaseToken);
}
