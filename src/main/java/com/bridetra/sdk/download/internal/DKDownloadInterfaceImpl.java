/*
 * Implements the download interface by forwarding each call. Pausing goes straight to Aria, keyed
 * by the entity's download URL. Starting and patch downloads are handed to DownloadWapper. One
 * shared instance is created lazily by getInstance, and DKDownloadInternal holds it as its
 * platform.
 */
package com.bridetra.sdk.download.internal;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.sdk.download.DownloadWapper;

public class DKDownloadInterfaceImpl implements DKDownloadInterface{

	public static DKDownloadInterfaceImpl instance;

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public synchronized static  DKDownloadInterfaceImpl getInstance(){
		if (instance == null){
			instance = new DKDownloadInterfaceImpl();
		}
        return instance;
	}

	@Override
	public void stopDownload(Context context, DownloadEntity downloadEntity) {
		// The task to pause is found by the entity's download URL alone; no other field of
		// downloadEntity is read here.
		Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
	} 
	
	@Override
	public void startDownload(Context context, DownloadEntity downloadEntity) {
		DownloadWapper.startDownLoad(context, downloadEntity);
	}

	/**
	 * @param context					  上下文对象
	 * @param packageName                 游戏包名
	 * @param downloadPath                下载路径
	 * @param iconUrl                     图片下载地址
	 * @param gameId                      游戏id
	 * @param name                        游戏名
	 * @param downloadUrl                 游戏apk地址
	 * @param versionCode                 游戏版本号
	 */
	@Override
	public void startDownload(Context context, String packageName, String downloadPath,
			String iconUrl, String gameId, String name,
			String downloadUrl, String versionCode, String fileSize, String md5) {
		DownloadWapper.startDownLoad(context, packageName, downloadPath, iconUrl, gameId, name, downloadUrl, versionCode, fileSize, md5);
	}

	@Override
	public void patchDownload(Context context, String packageName, String downloadPath,
			String iconUrl, String gameId, String name,
			String downloadUrl, String versionCode, String fileSize,
			String md5, String originalUrl) {
		// The extra originalUrl is what separates this from a full start. DownloadStateReceiver
		// treats a completed task with a non-empty original URL as a patch to be merged.
		DownloadWapper.downloadPatch(context, packageName, downloadPath, iconUrl, gameId, name, downloadUrl, versionCode, fileSize, md5, originalUrl);
	}
}
