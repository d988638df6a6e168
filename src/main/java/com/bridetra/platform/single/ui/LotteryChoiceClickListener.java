/*
 * Handles button index 2 of a DKLotteryDrawActivity dialog. If the dialog's callback does not take
 * the click and closeOnFinish is true, it calls the activity's closeAll; otherwise it does
 * nothing.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class LotteryChoiceClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final DKLotteryDrawActivity.DialogCallback callback;
    final boolean closeOnFinish;

    LotteryChoiceClickListener(DKLotteryDrawActivity activity, DKLotteryDrawActivity.DialogCallback callback, boolean closeOnFinish) {
        this.activity = activity;
        this.callback = callback;
        this.closeOnFinish = closeOnFinish;
    }

    @Override
    public void onClick(View view) {
        if (!callback.handleClick(2, view) && closeOnFinish) {
            activity.closeAll();
        }
    }
}
