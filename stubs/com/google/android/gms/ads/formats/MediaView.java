// Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows the main image or video of a native ad; a plain frame here. */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
