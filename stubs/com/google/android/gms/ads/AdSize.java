// Stand-in for the Google Mobile Ads banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    /** An adaptive banner size for the given width; the stand-in banner never shows. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int widthDp) {
        // Width ignored, unlike the SDK.
        return new AdSize();
    }
}
