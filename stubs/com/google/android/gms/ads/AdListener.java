package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener of ad events. */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
