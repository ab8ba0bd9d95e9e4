// Stand-in for TrueTime (com.github.instacart:truetime-android, not served here): network time from
// an NTP server. This one contacts no host; it serves this machine's clock. Like the library it
// fails with an IOException when it cannot reach the network: here, when the device reports no
// connected network (under Robolectric, ShadowConnectivityManager decides that).
package com.instacart.library.truetime;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.Date;

public class TrueTime {

    public static TrueTime build() {
        return new TrueTime();
    }

    public void initialize() throws IOException {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("No network: the time server cannot be reached");
        }
    }

    /**
     * Answers even before initialize(), unlike the library, which throws IllegalStateException.
     */
    public static Date now() {
        return new Date();
    }
}
