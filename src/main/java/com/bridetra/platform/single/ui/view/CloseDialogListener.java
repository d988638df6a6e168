/*
 * Dismisses the owning DownloadDialog when its close view is clicked; DownloadDialog.onCreate
 * attaches it.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
  final GameDownloadView.DownloadDialog dialog;

  CloseDialogListener(GameDownloadView.DownloadDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
