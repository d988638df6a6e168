/*
 * Application subclass that sets up process-wide services before any activity starts.
 * attachBaseContext installs multidex. onCreate attaches the auth SDK, runs the OneApplication
 * base, stores the app context in AppContextHolder, starts Aria, registers a connectivity receiver
 * on API 24 and later, and finally initialises the ad SDK.
 */
package com.external;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.arialyy.aria.core.Aria;
import com.baidu.mgame.onesdk.application.OneApplication;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.sdk.download.receiver.NetworkReceiver;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.wh.authsdk.AuthApplication;

public class BaseApplication extends OneApplication {

    private static final String TAG = "BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs right after the base context is attached, before onCreate loads classes that may
        // sit in secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Attaches the auth SDK before OneApplication.onCreate runs.
        AuthApplication.attach(this);
		super.onCreate();
        AppContextHolder.getInstance().setContext(this);
        // The download SDK's receivers act once Aria is up; from API 24 connectivity reaches only
        // a receiver registered at run time.
        Aria.download(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        initSdk();
    }

    /**
     * Builds the ad SDK configuration from the app ID and name in Constants, with debug and
     * multi-process support off. It runs last in onCreate, after the other services are set up.
     */
    private void initSdk() {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(Constants.APP_ID)
                .useTextureView(false)
                .appName(Constants.APP_NAME)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(this, config);

    }
}
