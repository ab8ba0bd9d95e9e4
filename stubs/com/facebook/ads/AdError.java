// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad did not load. Here every load fails as a network failure would. */
public class AdError {

    // The SDK's code for a failed network request (AdError.NETWORK_ERROR_CODE).
    private static final int NETWORK_ERROR_CODE = 1000;

    private final String errorMessage;

    /**
     * The code is dropped; the SDK's getErrorCode is missing here.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Posts the failure of a load to the main looper, so it arrives after the caller's setup. */
    static void postFailure(final AdListener listener, final Ad ad) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError(NETWORK_ERROR_CODE, "Network Error"));
            }
        });
    }
}
