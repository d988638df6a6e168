/*
 * Static helpers that check whether the device has an active, connected network and that send a
 * named event with an optional string to a fixed Unity game object.
 */
package com.bridetra.recode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

public class ExUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void sendUnityEvent(String eventName) {
        sendUnityEvent(eventName,"");
    }
    public static void sendUnityEvent(String eventName, String param) {
        try {
            if (UnityPlayer.currentActivity == null)
                return;
            // A null or empty param is sent as an empty string, and a send made before Unity has a
            // current activity is silently skipped; any exception is printed and swallowed.
            UnityPlayer.UnitySendMessage("IronSourceEvents", eventName, TextUtils.isEmpty(param) ? "" : param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
