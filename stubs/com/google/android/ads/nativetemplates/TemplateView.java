package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for Google's native ad template view: it shows its style's background and holds the
 * ad that it shows as its tag.
 */
public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.mainBackground);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        setTag(nativeAd);
    }
}
