package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads' native ad: a placeholder that a load hands on. */
public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
