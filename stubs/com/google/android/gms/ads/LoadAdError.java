// Stand-in for Google Mobile Ads (com.google.android.gms.ads, 19.4-19.8 API): no ad is served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad did not load. Here every load fails as a network failure would. */
public class LoadAdError {

    // The SDK's code for a failed network request (AdRequest.ERROR_CODE_NETWORK_ERROR).
    private static final int NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "LoadAdError " + code + ": " + message;
    }

    /** Posts the failure of a load to the main looper, so it arrives after the caller's setup. */
    static void postFailure(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new LoadAdError(NETWORK_ERROR, "No ad served"));
            }
        });
    }
}
