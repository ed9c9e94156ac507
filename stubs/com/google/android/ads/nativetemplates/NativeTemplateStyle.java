/*
 * This stub keeps only the main background, whereas Google's template style also carries fonts and
 * text colours.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/** Stand-in for Google's native ad template style: the template's main background. */
public class NativeTemplateStyle {
    final ColorDrawable mainBackground;

    private NativeTemplateStyle(ColorDrawable mainBackground) {
        this.mainBackground = mainBackground;
    }

    public static class Builder {
        private ColorDrawable mainBackground;

        public Builder withMainBackgroundColor(ColorDrawable mainBackground) {
            this.mainBackground = mainBackground;
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle(mainBackground);
        }
    }
}
