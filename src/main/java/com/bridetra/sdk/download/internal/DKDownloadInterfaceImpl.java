package com.bridetra.sdk.download.internal;

import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.sdk.download.DownloadWapper;

public class DKDownloadInterfaceImpl implements DKDownloadInterface{

	public static DKDownloadInterfaceImpl instance;

	public synchronized static  DKDownloadInterfaceImpl getInstance(){
		if (instance == null){
			instance = new DKDownloadInterfaceImpl();
		}
        return instance;
	}

	@Override
	public void stopDownload(Context context, DownloadEntity downloadEntity) {
		Aria.download(context).load(downloadEntity.getDownloadUrl()).pause();
	} 
	
	@Override
	public void startDownload(Context context, DownloadEntity downloadEntity) {
		DownloadWapper.startDownLoad(context, downloadEntity);
	}

	/**
	 * @param context					  上下文对象
	 * @param packageName                 游戏包名
	 * @param versionCode	              游戏版本号
	 * @param gameId					  游戏ID
	 * @param downloadSpeed				  下载通知左侧显示速度
	 * @param platformVersion			  平台版本号
	 * @param referer                     APP来源
	 * @param jumpNext 					  跳转下一游戏的URL
	 */
	@Override
	public void startDownload(Context context, String packageName, String versionCode,
			String gameId, String downloadSpeed, String platformVersion,
			String referer, String jumpNext, String pageId, String downloadThrough) {
		DownloadWapper.startDownLoad(context, packageName, versionCode, gameId, downloadSpeed, platformVersion, referer, jumpNext, pageId, downloadThrough);
	}

	@Override
	public void patchDownload(Context context, String packageName, String versionCode,
			String gameId, String downloadSpeed, String platformVersion,
			String referer, String jumpNext, String fromVersionCode,
			String fromPackageSize, String fileUrl) {
		DownloadWapper.downloadPatch(context, packageName, versionCode, gameId, downloadSpeed, platformVersion, referer, jumpNext, fromVersionCode, fromPackageSize, fileUrl);
	}
}
