// Stand-in for the Google Mobile Ads banner size.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Adaptive banner: tablet-wide slots get a taller banner. */
    public static AdSize b(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }
}
