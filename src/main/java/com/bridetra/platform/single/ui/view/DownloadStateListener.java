/*
 * Forwards Aria download scheduler events to a GameDownloadView, using the game ID stored on each
 * task's download entity. Completion, running progress with its percent, stop and install each
 * call the matching owner method. GameDownloadView registers this instance through
 * DownloadManager2 and unregisters it when its view is destroyed.
 */
package com.bridetra.platform.single.ui.view;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;

class DownloadStateListener extends Aria.DownloadSchedulerListener {
  final GameDownloadView owner;

  DownloadStateListener(GameDownloadView owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    owner.onDownloadComplete(task.getDownloadEntity().getGameID());
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    owner.onDownloadProgress(task.getDownloadEntity().getGameID(), task.getPercent());
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    owner.onDownloadPause(task.getDownloadEntity().getGameID());
  }

  @Override
  public void onTaskInstalled(DownloadTask task) {
    owner.onAppInstalled(task.getDownloadEntity().getGameID());
  }
}
