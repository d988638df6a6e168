/*
 * Handles button index 2 of a DKLotteryDrawActivity dialog. The dialog callback gets the click
 * first, and only when it returns false and closeOnFinish is true is the activity's dialog
 * dismissed.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class LotteryConfirmClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final DKLotteryDrawActivity.DialogCallback callback;
    final boolean closeOnFinish;

    LotteryConfirmClickListener(DKLotteryDrawActivity activity, DKLotteryDrawActivity.DialogCallback callback, boolean closeOnFinish) {
        this.activity = activity;
        this.callback = callback;
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    public void onClick(View view) {
        if (!callback.handleClick(2, view) && closeOnFinish) {
            activity.dialog.dismiss();
        }
    }
}
