package com.bridetra.sdk.download.internal;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadEntity;

/**
 * The download calls the SDK facade hands on to its implementation.
 */
public interface DKDownloadInterface {

    void stopDownload(Context context, DownloadEntity downloadEntity);

    void startDownload(Context context, DownloadEntity downloadEntity);

    void startDownload(Context context, String packageName, String downloadPath, String iconUrl, String gameId,
                       String name, String downloadUrl, String versionCode, String fileSize, String md5);

    /**
     * originalUrl is the only parameter beyond startDownload's field list.
     */
    void patchDownload(Context context, String packageName, String downloadPath, String iconUrl, String gameId,
                       String name, String downloadUrl, String versionCode, String fileSize,
                       String md5, String originalUrl);
}
