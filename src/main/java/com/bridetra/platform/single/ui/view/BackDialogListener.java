/*
 * Dismisses the owning DownloadDialog when its back view is clicked; DownloadDialog.onCreate
 * attaches it.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

class BackDialogListener implements View.OnClickListener {
  final GameDownloadView.DownloadDialog dialog;

  BackDialogListener(GameDownloadView.DownloadDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
