/*
 * Deletes a downloaded game chosen through the long-press bar: it removes the APK file, takes the
 * row out of the adapter and then drops the game's download records.
 */
package com.bridetra.platform.single.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GameDownloadManager;

import java.io.File;

class DeleteClickListener implements View.OnClickListener {
    final int position;
    final ItemLongClickListener outer;

    DeleteClickListener(ItemLongClickListener listener, int pos) {
        outer = listener;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // The position was captured when the long press happened, so it indexes the fragment's
        // list as it was then.
        GPDownloadItemInput downloadItem = outer.owner.downloadItems.get(position);
        String apkPath = downloadItem.getApkPath();
        // The row leaves the adapter only if the path is non-empty, the file exists and
        // File.delete succeeds; otherwise the row stays on screen.
        if (!TextUtils.isEmpty(apkPath)) {
            File f = new File(apkPath);
            if (f.exists()) {
                if (f.delete()) {
                    if (outer.owner.adapter != null) {
                        outer.owner.adapter.removeItem(position);
                        // When the last row goes, the fragment shows its empty-list message.
                        if (outer.owner.downloadItems.size() <= 0) {
                            outer.owner.showError("空空如也,快去下载游戏!");
                        }
                    }
                }
            }
        }
        // The download records are removed in every case, even when the file was missing or could
        // not be deleted.
        GameDownloadManager.getInstance().removeDownload(outer.owner.activity, downloadItem.getDownloadUrl());
        DownloadManager2.deleteEntity(downloadItem.getGameId());
    }
}
