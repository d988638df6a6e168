/*
 * Resolves the game download directory through a lazily created singleton that holds a Context. It
 * uses external storage when that is mounted and the private files directory otherwise.
 * getDownloadDir checks the storage state again on every call, so the returned path can differ
 * between calls.
 */
package com.bridetra.platform.single.e;

import android.content.Context;
import android.os.Environment;

import com.bridetra.platform.single.util.SingleSdkUtils;

import java.io.File;

/**
 * Where game APKs are downloaded: SingleSdkUtils.downloadDir on external storage, or in the app's
 * files directory while external storage is not mounted.
 */
public class StoragePaths {

    private static StoragePaths instance;

    private final Context context;

    private StoragePaths(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // Activity. Only the first caller's context is kept; later callers get the same instance.
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized StoragePaths getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePaths(context);
        }
        return instance;
    }

    /**
     * The directory, created when missing, without a trailing slash: callers append "/" and the
     * file name.
     */
    public String getDownloadDir() {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(root, SingleSdkUtils.downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For example, with downloadDir "games" and storage mounted, the result is the external
        // storage root followed by /games.
        return dir.getAbsolutePath();
    }

}
