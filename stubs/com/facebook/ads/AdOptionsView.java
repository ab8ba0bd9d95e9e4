// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The AdChoices control shown beside a native ad; a plain frame here. */
public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
