/*
 * Reduces the device's connectivity to a two-value int by asking ConnectivityManager for the
 * active network.
 */
package com.pelbera.mangax.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_CONNECTED = 1;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected, the same as a network that
        // exists but is not yet connected.
        return activeNetwork != null && activeNetwork.isConnected() ? TYPE_CONNECTED : TYPE_NOT_CONNECTED;
    }
}
