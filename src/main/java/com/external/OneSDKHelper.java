/*
 * Lazily created singleton that initialises OneSDK for an Activity with an app key and secret. It
 * logs every OneSDK callback code and message and forwards analytics parameters to OneSDK's
 * gameActionStatistics function.
 */
package com.external;

import android.app.Activity;
import android.util.Log;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

import java.util.HashMap;
import java.util.Map;

public class OneSDKHelper {

    private static final String TAG = "OneSDKHelper";

    public static OneSDKHelper instence = null;

    /**
     * Not synchronized, so the first call is expected from one thread.
     */
    public static OneSDKHelper getInstence() {
        if (null == instence) {
            instence = new OneSDKHelper();
        }

        return instence;
    }

    private Activity activity = null;

    public void init(Activity activity) {
        Map<String, Object> params = new HashMap<>();

        //初始化并设置回调
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        OneSDK.getInstance().init(activity, params);

        OneSDK.getInstance().setListener(new OneSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                // Code and message go to the log as two separate lines, prefixed i and s.
                Log.d(TAG, "i" + code);
                Log.d(TAG, "s" + msg);
            }
        });
    }

    /**
     * Passes the map to OneSDK unchanged. It is meant to be called after init has set OneSDK up.
     */
    public void analysis(HashMap<String, Object> params) {
        OneSDK.getInstance().callFunction("gameActionStatistics", params);
    }
}
