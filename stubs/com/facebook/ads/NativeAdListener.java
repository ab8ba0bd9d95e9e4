// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

/** Receives the events of a native ad. */
public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
