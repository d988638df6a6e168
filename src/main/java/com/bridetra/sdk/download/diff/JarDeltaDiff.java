package com.bridetra.sdk.download.diff;

import android.content.Context;
import android.util.Log;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.util.CheckUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import at.spardat.xma.xdelta.JarPatcher;

/**
 * Merges a downloaded patch (a javaxdelta jar delta, as JarDelta makes it from the old and the new
 * APK) with the installed APK of the entity's package into the new APK, written over the patch's
 * path. A good merge finishes the task (it then installs); a failed one marks it failed (7).
 */
public class JarDeltaDiff {
    private static final String TAG = "JarDeltaDiff";
    private final Context context;
    private final DownloadEntity entity;

    public JarDeltaDiff(Context context, DownloadEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    public void applyDiff(DownloadTask task) {
        DownloadEntity taskEntity = task.getDownloadEntity();
        File patch = new File(entity.getDownloadPath());
        // The merge goes to a sibling ".merge" file, so the patch stays intact until the result
        // has been checked.
        File merged = new File(patch.getPath() + ".merge");
        boolean ok = false;
        try {
            // A package that is not installed throws here, and that is handled as a failed merge.
            String source = context.getPackageManager().getApplicationInfo(entity.getPackageName(), 0).sourceDir;
            ZipFile sourceZip = new ZipFile(source);
            ZipFile patchZip = new ZipFile(patch);
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(merged));
            try {
                new JarPatcher().applyDelta(sourceZip, patchZip, out);
            } finally {
                out.close();
                sourceZip.close();
                patchZip.close();
            }
            // The steps run in order and stop at the first false: the MD5 check (skipped when the
            // entity's MD5 is empty), deleting the patch, then renaming the merge onto its path.
            ok = (entity.getMd5().equals("") || CheckUtil.getMD5(merged.getPath()).equals(entity.getMd5()))
                    && patch.delete() && merged.renameTo(patch);
        } catch (Exception e) {
            Log.e(TAG, "merge failed: " + entity.getPackageName(), e);
        }
        // On failure the partial merge is removed and the task entity is marked manually paused
        // with state 7.
        if (!ok) {
            merged.delete();
            taskEntity.setManualPause(true);
            taskEntity.setState(7);
            taskEntity.update();
        }
        task.notifyDownloadStateChanged();
    }
}
