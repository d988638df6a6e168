/*
 * Hosts the Unity player and wires third-party helpers into its lifecycle. onCreate builds the MTA
 * entry for the "tt" channel, initialises ads, requests the phone-state permission, preloads a
 * rewarded video and initialises the OneSDK helper. Every later lifecycle, intent, activity-result
 * and permission callback is forwarded to OneSDK, and resume, restart and pause are also reported
 * to the Unity object named in GameObjectName. The public Send* methods turn string maps or JSON
 * strings into event payloads for the MTA entry, AppLog or the OneSDK helper. They share
 * mtaSDKEntry, which exists only after onCreate has run.
 */
package com.bridetra.recode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.mgame.onesdk.OneSDK;
import com.bytedance.applog.AppLog;
import com.bridetra.commonmta.MTASDKEntry;
import com.external.Ad;
import com.external.OneSDKHelper;
import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerNativeActivity {
    private static final String TAG = "MainActivity";
    /**
     * Receiver object for every SendToUnity call, including the onResume, onRestart and onPause
     * notifications.
     */
    private String GameObjectName = "PluginManager";
    /**
     * Stays null until onCreate, so sendKVEvent and SendMTAEvent need onCreate to have run first.
     */
    private MTASDKEntry mtaSDKEntry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mtaSDKEntry = new MTASDKEntry();
        mtaSDKEntry.init(this, getSdkChannel());
        Log.d(TAG, "init");
        // Ad init runs before loadRewardedVideo below, and the permission request is issued
        // between them, so the prompt can appear while the video loads.
        Ad.getInstence().init(this);
        initPermissions();
        Ad.getInstence().loadRewardedVideo();
        OneSDKHelper.getInstence().init(this);
    }

    public String getCustomParam() {
        return "Test Custom Param";
    }

    public String getSdkChannel() {
        return "tt";
    }

    public String getSdkSubChannel() {
        return "tt";
    }

    @Override
    protected void onStart() {
        super.onStart();
        OneSDK.getInstance().onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        OneSDK.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OneSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        OneSDK.getInstance().onResume();
        // Sends method "onResume" with the fixed message "from android" to PluginManager on every
        // resume; onRestart and onPause follow the same pattern with their own method names.
        SendToUnity("onResume", "from android");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        OneSDK.getInstance().onRestart();
        SendToUnity("onRestart", "from android");
    }

    @Override
    public void onPause() {
        super.onPause();
        OneSDK.getInstance().onPause();
        SendToUnity("onPause", "from android");
    }

    @Override
    public void onStop() {
        super.onStop();
        OneSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OneSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OneSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OneSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtils handles the result first, so the callbacks registered in
        // initPermissions run before OneSDK sees the same arrays.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        OneSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    // Called from wherever you need
    public void SendToUnity(String methodName, String message) {
        // Unity calls the method named methodName on the object named GameObjectName, passing
        // message as its single string argument.
        UnityPlayer.UnitySendMessage(GameObjectName, methodName, message);
    }

    @SuppressWarnings("unused")
    public boolean isSupportFunction(String strSupportFunctionName) {
        Log.d(GameObjectName, "isSupportFunction: ." + strSupportFunctionName);
        return false;
    }


    private void pay(HashMap<String, Object> hashMap) {


    }

    private void checkPay(String transactionID) {


    }
    private void extendInfoSubmit(HashMap<String, Object> hashMap) {
    }

    private void sendKVEvent(String eventName ,Properties params){
        // Uses mtaSDKEntry without a null check, so it needs onCreate to have run.
        mtaSDKEntry.sendKVEvent(eventName, params);
    }

    public void SendMTAEvent(String key ,HashMap<String, String> inMaps){
        Properties prop = new Properties();
        // Properties is a Hashtable, so putAll throws NullPointerException if inMaps holds a null
        // key or value.
        prop.putAll(inMaps);
        Log.d(TAG,"SendMTAEvent: ." + prop.toString());
        mtaSDKEntry.sendKVEvent(key, prop);
    }

    public void SendAppLogEvent(String key ,HashMap<String, String> inMaps){
        Log.d(TAG,"SendAppLogEvent: ." + inMaps.toString());
        // JSONObject(Map) turns each entry into a string field, so {"level":"3"} is sent as a JSON
        // string value, not a number.
        AppLog.onEventV3(key, new JSONObject( inMaps ));
    }

    public void SendAppLogEventFromJson(String key , String inMapsJson){
        // Keeps the parsed JSON value types, unlike SendAppLogEvent whose map holds strings only.
        Map<String, Object> inMaps = getMap(inMapsJson);

        Log.d(TAG,"SendAppLogEventFromJson:"+ inMaps.size() +" - " + inMapsJson);

        AppLog.onEventV3(key, new JSONObject( inMaps ));
    }



    public void SendOneSDKAnalysisWithJSON(int event_id , String inMapsJson)
    {
        HashMap<String, Object> inMaps = getHashMap(inMapsJson);
        Log.d(TAG + " + type:" ,event_id + "");
        // These puts overwrite any fields of the same name that came from the JSON. For event_id
        // 5, the map gains type_track=5 as an Integer.
        inMaps.put("type_track", event_id);//增加新增字段
        inMaps.put("androidId" , "androidId");//增加新增字段
        inMaps.put("oaid" , "oaid");//增加新增字段

        Log.d(TAG,"SendOneSDKAnalysisWithJSON: " + inMaps.toString());
        OneSDKHelper.getInstence().analysis(inMaps);
    }

    /**
     * Copies each top-level key of the JSON object into a new map with the value JSONObject.get
     * returns, so nested objects and arrays stay JSONObject/JSONArray and a JSON null becomes
     * JSONObject.NULL. For example, {"a":1,"b":"x"} gives {a=1, b=x}. Returns null when the string
     * cannot be parsed.
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            @SuppressWarnings("unchecked")
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same copy as getMap, but declared to return HashMap so the result can be handed straight to
     * OneSDKHelper.analysis; it also returns null on a parse failure.
     */
    public static HashMap<String, Object> getHashMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            HashMap<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;

        // From API 26 on, the device ID depends on radio type: MEID for CDMA, IMEI for GSM, and ""
        // for any other type or when READ_PHONE_STATE is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getBaseContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else {
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    imei = telephonyManager.getMeid();
                } else if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = "";
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getBaseContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else {
                imei = telephonyManager.getDeviceId();
            }
        } else {
            // Below API 23 permissions are granted at install time, so getDeviceId is called with
            // no runtime check.
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    /**
     * Asks only for READ_PHONE_STATE, which getIMEI needs. Both callbacks just print a line, so a
     * refusal only leaves getIMEI returning "" on API 23 and later.
     */
    private void initPermissions() {
        // 执行个请求吧
        String[] permissons = new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
        PermissionsUtils.getInstance().checkPermissions(this, permissons,
                new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        System.out.println("同意权限");
                    }

                    @Override
                    public void forbitPermissons() {
                        System.out.println("拒绝权限");
                    }
                });
    }
}
