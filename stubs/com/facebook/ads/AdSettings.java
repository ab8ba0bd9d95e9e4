// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

/** Settings of the SDK; they change nothing here. */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
