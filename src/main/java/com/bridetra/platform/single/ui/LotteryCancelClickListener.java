/*
 * Handles a DKLotteryDrawActivity dialog button that first offers the click to the dialog's
 * callback as button index 1. Only when the callback returns false does the listener act on its
 * own.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class LotteryCancelClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final DKLotteryDrawActivity.DialogCallback callback;
    final boolean closeOnFinish;

    LotteryCancelClickListener(DKLotteryDrawActivity activity, DKLotteryDrawActivity.DialogCallback callback, boolean closeOnFinish) {
        this.activity = activity;
        this.callback = callback;
        this.closeOnFinish = closeOnFinish;
    }

    /**
     * Button index 1. Works like LotteryRulesClickListener, except that a false closeOnFinish only
     * dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        // A true result from handleClick means the callback has taken the click, so nothing else
        // happens here.
        if (!callback.handleClick(1, view)) {
            if (closeOnFinish) {
                activity.openHelpPage();
            } else {
                activity.dialog.dismiss();
            }
        }
    }
}
