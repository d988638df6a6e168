/*
 * Builds the APK file name for a game id by appending the extension; the result carries no
 * directory part.
 */
package com.bridetra.platform.single.e;

/**
 * Names of the files a game download is saved under.
 */
public class FileNames {

    /**
     * The APK of a game in the download directory of StoragePaths, for example "1234.apk".
     */
    public static String getApkFileName(String gameId) {
        return gameId + ".apk";
    }

}
