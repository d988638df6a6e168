// Stand-in for the game-channel SDK (not rebuilt). It keeps the init parameters, records and logs
// each call, and answers init and each function call through the listener, posted on the main
// thread after the call returns.
package com.baidu.mgame.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mgame.onesdk.callbacks.OneSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneSDK {
    public static final int CODE_INIT_SUCCESS = 0;
    public static final int CODE_FUNCTION_CALLED = 1;
    private static OneSDK instance;

    public final List<String> calls = new ArrayList<>();
    public Map<String, Object> params;
    private OneSDKListener listener;

    public static synchronized OneSDK getInstance() {
        if (instance == null) {
            instance = new OneSDK();
        }
        return instance;
    }

    public void init(Activity activity, Map<String, Object> params) {
        this.params = params;
        record("init " + params);
        answer(CODE_INIT_SUCCESS, "init");
    }

    public void setListener(OneSDKListener listener) {
        this.listener = listener;
    }

    public void callFunction(String name, Map<String, Object> params) {
        record(name + " " + params);
        answer(CODE_FUNCTION_CALLED, name);
    }

    private void answer(final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCallBack(code, msg);
                }
            }
        });
    }

    private void record(String call) {
        calls.add(call);
        Log.i("OneSDK", call);
    }

    public void onStart() { record("onStart"); }
    public void onBackPressed() { record("onBackPressed"); }
    public void onConfigurationChanged(Configuration config) { record("onConfigurationChanged"); }
    public void onResume() { record("onResume"); }
    public void onRestart() { record("onRestart"); }
    public void onPause() { record("onPause"); }
    public void onStop() { record("onStop"); }
    public void onDestroy() { record("onDestroy"); }
    public void onNewIntent(Intent intent) { record("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult"); }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { record("onRequestPermissionsResult"); }
}
