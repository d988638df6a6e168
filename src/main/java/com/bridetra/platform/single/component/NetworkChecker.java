/*
 * Reports whether the device's active network is connected, using the application context held by
 * AppContextHolder so callers need no context of their own.
 */
package com.bridetra.platform.single.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.single.core.AppContextHolder;

/**
 * Whether the device has a connected network, asked through the application context that
 * AppContextHolder holds.
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable() {
        Context context = AppContextHolder.getInstance().getContext();
        // Before AppContextHolder.setContext has run there is no context, so the answer is false
        // rather than a crash.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
