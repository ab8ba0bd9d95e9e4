package com.Alveza.no.last.seen.whatsmessenger.utils;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Facebook Audience Network SDK once for the whole app, before the first ad is loaded.
 */
public class AdsInitializer {

    public static void initialize(Context context) {
        // The check makes repeated calls harmless, so each entry point may call this.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
