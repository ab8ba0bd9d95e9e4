// Stand-in for Google Mobile Ads (com.google.android.gms.ads, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad. A failed load arrives as onAdFailedToLoad(LoadAdError), which by
 * default passes the error code on to onAdFailedToLoad(int), so a subclass overriding either one
 * sees the failure once.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }
}
