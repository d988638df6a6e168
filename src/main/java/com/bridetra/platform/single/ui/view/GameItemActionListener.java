/*
 * Handles the action button of a GameDownloadView row. It maps the item's stored sortOrder to a
 * button status and rebinds the row with it. It then either pauses a running download, or launches
 * the game when RecommendDownloadManager reports the task as handled, or starts a new download.
 */
package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.Constants;

class GameItemActionListener implements DownloadListAdapter.InstallCallback {
  final GameDownloadView owner;

  GameItemActionListener(GameDownloadView owner) {
    this.owner = owner;
  }

  @Override
  public boolean install(int position, DownloadListAdapter.ViewHolder holder) {
    RecommendGameData dk = owner.items.get(position);
    int status;
    // The mapping is: -1 and 4 give 0, 0 and 2 give 4, and anything else gives -1. For example,
    // sortOrder 2 set during progress yields 4, so this click pauses the download.
    if (dk.sortOrder == -1)
      status = 0;
    else if (dk.sortOrder == 0 || dk.sortOrder == 2)
      status = 4;
    else if (dk.sortOrder == 4)
      status = 0;
    else
      status = -1;
    // 修改进度条
    owner.adapter.bindHolder(holder, dk, status, dk.createTime);

    if (status != 4) {
      RecommendDownloadManager manager = RecommendDownloadManager.getInstance();
      // If the manager reports the task as already handled, the app is launched and no download is
      // started.
      boolean result =
              manager.isTaskHandled(owner.activity, dk.getGameId(), dk.getApkName(), dk.getApkSize(), dk.getPackageName(),
                      dk.getVersionCode(), Constants.DOWNLOAD_SOURCE);

      if (result || status == 5) {
        DownloadManager2.launchApp(dk.getPackageName());
        return true;
      }

      DownloadManager2.startDownload(owner.getActivity(), dk.getPackageName(), dk.getGameName(), dk.getGameId(),
              dk.getApkSize() + "", dk.getGameDownloadUrl(), dk.getGameIconUrl());
      // The download statistics event is sent only for items whose updateTime is 0.
      if (dk.updateTime == 0) {
        StatisticsManager.getInstance().onEvent("download_statistics", "", "",
                2);
      }
    } else if (status == 4) {
      DownloadManager2.pauseDownload(owner.getActivity(), dk.getGameId());
    }
    return true;
  }
}
