/*
 * Singleton facade that callers use for download operations. Its private constructor binds it once
 * to DKDownloadInterfaceImpl's shared instance, and every method passes its arguments unchanged to
 * that platform object. It renames patchDownload to downloadPatch but adds no logic of its own.
 */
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
        // The platform is fixed at construction, and no setter exists, so using another
        // implementation means changing this line.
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
    public void startDownload(Context context, String packageName, String downloadPath,String iconUrl, String gameId,
                              String name, String downloadUrl, String versionCode, String fileSize, String md5){
        mPlatform.startDownload(context, packageName, downloadPath,iconUrl, gameId,
                                name,  downloadUrl,  versionCode, fileSize, md5);
    }
    //开始增量更新
    public void downloadPatch(Context context, String packageName, String downloadPath,String iconUrl, String gameId,String name,
                              String downloadUrl, String versionCode, String fileSize,String md5, String originalUrl){
        mPlatform.patchDownload(context, packageName, downloadPath,iconUrl, gameId,name,
                               downloadUrl, versionCode, fileSize,md5,originalUrl);
    }
}
