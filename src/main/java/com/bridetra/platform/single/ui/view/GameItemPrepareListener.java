/*
 * On a row click in GameDownloadView, adds the game's task to RecommendDownloadManager and starts
 * downloading, unless that manager reports the task as already handled. Positions past the end of
 * items are ignored, so a click on a row that no longer exists does nothing.
 */
package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.util.Constants;

class GameItemPrepareListener implements DownloadListAdapter.RowClickCallback {
  final GameDownloadView owner;

  GameItemPrepareListener(GameDownloadView owner) {
    this.owner = owner;
  }

  @Override
  public void onRowClick(int position, DownloadListAdapter.ViewHolder holder) {
    if (position >= owner.items.size())
      return;
    RecommendGameData dk = owner.items.get(position);
    RecommendDownloadManager down = RecommendDownloadManager.getInstance();
    boolean result =
            down.isTaskHandled(owner.activity, dk.getGameId(), dk.getApkName(), dk.getApkSize(), dk.getPackageName(),
                    dk.getVersionCode(), Constants.DOWNLOAD_SOURCE);
    if (!result) {
      // addTask gets a null first argument, the item, false and 1; startDownload is then called
      // with the owner's activity.
      down.addTask(null, dk, false, 1);
      down.startDownload(owner.activity);
    }
  }
}
