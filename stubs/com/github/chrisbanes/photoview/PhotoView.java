// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which is not served here:
// a plain ImageView without the zoom gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
