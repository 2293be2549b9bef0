// Stand-in for the Audience Network ad choices view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    /**
     * The ad and layout are ignored here and nothing is drawn, unlike the SDK view.
     */
    public AdOptionsView(Context context, Ad ad, NativeAdLayout layout) {
        super(context);
    }
}
