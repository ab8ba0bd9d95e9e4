// Stand-in for Google Mobile Ads (com.google.android.gms.ads, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner; nothing is drawn at any size here. */
public final class AdSize {

    private AdSize() {
    }

    /** The anchored adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The width is ignored, unlike the SDK.
        return new AdSize();
    }
}
