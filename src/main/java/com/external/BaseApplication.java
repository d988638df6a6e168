package com.external;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.baidu.mgame.onesdk.application.OneApplication;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.wh.authsdk.AuthApplication;

public class BaseApplication extends OneApplication {

    private static final String TAG = "BaseApplication";

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install follows super.attachBaseContext so secondary dex classes can load
        // before onCreate uses the SDKs.
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Auth is attached before the parent onCreate; the ad SDK starts last.
        AuthApplication.attach(this);
		super.onCreate();
        AppContextHolder.getInstance().setContext(this);
        initSdk();
    }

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
