package com.bridetra.sdk.download.internal;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadEntity;

public class DKDownloadInternal {
    private DKDownloadInterface mPlatform;
    public static  DKDownloadInternal instance;
    //单例模式
    public synchronized static  DKDownloadInternal getInstance(){
        if (instance == null) instance = new DKDownloadInternal( );
        return instance;
    }

    private DKDownloadInternal(){
        mPlatform = DKDownloadInterfaceImpl.getInstance();
    }
    // 暂停下载
    public void stopDownload(Context context, DownloadEntity downloadEntity){
        mPlatform.stopDownload(context,downloadEntity);
    }
    //开始下载
    public void startDownload(Context context, DownloadEntity downloadEntity){
        mPlatform.startDownload(context, downloadEntity);
    }
    //开始下载
    public void startDownload(Context context, String packageName, String versionCode,String gameId, String downloadSpeed,
                              String platformVersion, String referer, String jumpNext, String pageId, String downloadThrough){
        mPlatform.startDownload(context, packageName, versionCode,gameId, downloadSpeed,
                                platformVersion,  referer,  jumpNext, pageId, downloadThrough);
    }
    //开始增量更新
    public void downloadPatch(Context context, String packageName, String versionCode,String gameId, String downloadSpeed,String platformVersion,
                              String referer, String jumpNext, String fromVersionCode,String fromPackageSize, String patchpath){
        mPlatform.patchDownload(context, packageName, versionCode,gameId, downloadSpeed,platformVersion,
                               referer, jumpNext, fromVersionCode,fromPackageSize,patchpath);
    }
}
