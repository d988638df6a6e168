/*
 * Runs when the draw dialog is dismissed. If rootLayout exists, it shows the activity's content
 * again. Otherwise, if contentView exists but is GONE and finishGuard allows finishing, it closes
 * everything.
 */
package com.bridetra.platform.single.ui;

import android.content.DialogInterface;
import android.view.View;

class DrawDialogDismissListener implements DialogInterface.OnDismissListener {
  final DKLotteryDrawActivity activity;

  DrawDialogDismissListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (activity.rootLayout != null) {
      activity.showContent();
    } else if (activity.contentView != null && activity.contentView.getVisibility() == View.GONE) {
      if (this.activity.finishGuard.getFinishAllowed()) {
        activity.closeAll();
      }
    }
  }
}
