package com.bridetra.sdk.download.internal;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadEntity;

/**
 * The download calls the SDK facade hands on to its implementation.
 */
public interface DKDownloadInterface {

    void stopDownload(Context context, DownloadEntity downloadEntity);

    void startDownload(Context context, DownloadEntity downloadEntity);

    void startDownload(Context context, String packageName, String versionCode, String gameId, String downloadSpeed,
                       String platformVersion, String referer, String jumpNext, String pageId, String downloadThrough);

    void patchDownload(Context context, String packageName, String versionCode, String gameId, String downloadSpeed,
                       String platformVersion, String referer, String jumpNext, String fromVersionCode,
                       String fromPackageSize, String fileUrl);
}
