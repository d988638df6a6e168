package com.bridetra.sdk.download.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts the download report carries.
 */
public class DeviceUtil {

    public static String getIMEI(Context context) {
        try {
            // The device id is read only when READ_PHONE_STATE is granted; a denial, a null id or
            // an exception falls back to ANDROID_ID.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                if (id != null) {
                    return id;
                }
            }
        } catch (Exception e) {
            // not readable on this device: fall back to the Android id
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // With no ANDROID_ID either, the result is an empty string, never null.
        return androidId == null ? "" : androidId;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than wifi, ethernet for example, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getMAC(Context context) {
        try {
            // The wifi service is taken from the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // no wifi service
        }
        // Empty when there is no wifi service, no connection info or no address.
        return "";
    }

    public static String getProvidersName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // Empty, never null, when there is no telephony service or no operator name.
        return name == null ? "" : name;
    }
}
