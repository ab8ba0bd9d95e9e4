// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

/** Receives the events of an ad. Here only onError is ever called. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
