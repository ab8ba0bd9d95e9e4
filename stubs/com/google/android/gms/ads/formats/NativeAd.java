// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Holds the image type of native ads. */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
