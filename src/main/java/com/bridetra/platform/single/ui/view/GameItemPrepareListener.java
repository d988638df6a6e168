package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.DownloadManager3;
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
    DownloadManager3 down = DownloadManager3.getInstance();
    boolean result =
            down.isGameInstalled(owner.activity, dk.getGameId(), dk.getApkName(), dk.getApkSize(), dk.getPackageName(),
                    dk.getVersionCode(), Constants.DOWNLOAD_SOURCE);
    if (!result) {
      down.setup(null, dk, false, 1);
      down.show(owner.activity);
    }
  }
}
