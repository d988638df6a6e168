/*
 * Runs the DownloadDialog's startListener with the clicked view and then dismisses the dialog, so
 * the caller's action happens before the dialog closes.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

class StartDownloadListener implements View.OnClickListener {
  final GameDownloadView.DownloadDialog dialog;

  StartDownloadListener(GameDownloadView.DownloadDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.startListener.onClick(v);
    dialog.dismiss();
  }
}
