/*
 * Handles the action button of a DownloadListView row, called by DownloadListAdapter with the
 * row's position and holder. The row's DownloadItem is read by position. The button is redrawn
 * with the target state before any work runs, and the work then goes to DownloadManager2.
 * item.state is left unchanged here; DownloadListStateListener overwrites it on running events.
 */
package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.e.FileNames;
import com.bridetra.platform.single.e.StoragePaths;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.manager.GameDownloadManager;
import com.bridetra.platform.single.gameplus.install.ApkVerifier;
import com.bridetra.platform.single.model.game.update.DownloadItem;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.MTAReportUtil;

import java.io.File;

/**
 * Handles a row's action button. It maps the current state to the next one, redraws the row
 * immediately, then performs the matching download action.
 */
class UpdateItemActionListener implements DownloadListAdapter.InstallCallback {
    final DownloadListView view;

    UpdateItemActionListener(DownloadListView view) {
        this.view = view;
    }

    @Override
    public boolean install(int pos, DownloadListAdapter.ViewHolder holder) {
        // pos must be a valid index into view.items, because no bounds check is made.
        DownloadItem item = view.items.get(pos);
        // Installed rows (5) do nothing, but the click is still reported as handled.
        if (item.state == 5){
            return true;
        }
        if (this.view.getActivity() != null) {
            // Reported on every click of a row that is not installed, including rows without a
            // gameId.
            MTAReportUtil.getInstance(this.view.getActivity()).reportKVEvent("downmanager_update");
        }
        // Without a gameId nothing is redrawn or started, yet true is still returned.
        if (item.gameId != null) {
            int state = 0;

            // States 6 or 4 start the download, 0 or 2 pause it, and 1 installs. Anything else is
            // redrawn as 6 with no action.
            if (item.state == 6
                    || item.state == 4) {
                state = 0;
            } else if (item.state == 0
                    || item.state == 2) {
                state = 4;
            } else if (item.state == 1) {
                state = 1;
            } else {
                state = 6;
            }

            // Drawing first gives feedback at once; for example, a paused row (4) shows 0 straight
            // away while the download is being started.
            view.adapter.bindHolder(holder, item, state, item.percent);

            if (state == 0) {
                // The path is the download dir plus "/" plus the apk name for gameId, so an
                // earlier file for the same game is found here.
                String filePath = StoragePaths.getInstance(GamePlusAPI.getInstance().getContextInstance())
                        .getDownloadDir() + "/" + FileNames.getApkFileName(item.gameId);
                File f = new File(filePath);
                // A non-empty apk that fails ApkVerifier is deleted, and its download record is
                // removed, before startDownload is called; a valid one is kept.
                if (f.exists() && f.length() > 0) {
                    // Verification runs synchronously inside this click, before any download call.
                    boolean rt = ApkVerifier.verify(filePath, GamePlusAPI.getInstance()
                            .getContextInstance());
                    if (!rt) {
                        // The file and its download record both go, so neither refers to the
                        // rejected apk when startDownload runs.
                        f.delete();
                        GameDownloadManager.getInstance().removeDownload(view.activity,
                                item.downloadUrl);
                    }
                }

                // String.valueOf turns a null gameName into the text "null" rather than passing
                // null.
                DownloadManager2.startDownload(this.view.getActivity(), item.packageName,
                        String.valueOf(item.gameName), item.gameId, item.fileSize, item.downloadUrl,item.iconUrl);

                // The statistics event is recorded only when nothing has been downloaded yet, so
                // resumed downloads are not counted.
                if (item.downloadedBytes == 0) {
                    StatisticsManager.getInstance().onEvent(
                            "download_statistics", "", "", 3);
                }
            } else if (state == 4) {
                DownloadManager2.pauseDownload(this.view.getActivity(), item.gameId);
            } else if (state == 1) {
                // Installation is requested by gameId alone; no file path is passed.
                DownloadManager2.installApk(item.gameId);
            }
        }
        return true;
    }

}
