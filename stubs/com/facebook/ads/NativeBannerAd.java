// Stand-in for the Audience Network native banner ad; every load ends in a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private NativeAdListener listener;

    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void unregisterView() {
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Does nothing in this stub, whereas the SDK's NativeBannerAd registers these views for clicks
     * and impressions.
     */
    public void registerViewForInteraction(View adView, AdIconView icon, List<View> clickables) {
    }
}
