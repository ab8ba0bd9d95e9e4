// Stand-in for Google Mobile Ads (com.google.android.gms.ads, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing here. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
