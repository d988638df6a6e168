/*
 * Reads the active network from the system connectivity service to tell whether any network is
 * connected, and whether it is Wi-Fi.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, gives null, and both public checks then
        // report false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean networkValid(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean networkIsWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
