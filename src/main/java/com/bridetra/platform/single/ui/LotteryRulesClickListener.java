/*
 * Listener for button 1 of a DKLotteryDrawActivity dialog. The dialog's DialogCallback sees the
 * click first, and a fixed fallback, chosen once at construction, runs only if the callback
 * declines.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

/**
 * Click listener for button index 1.
 */
class LotteryRulesClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final DKLotteryDrawActivity.DialogCallback callback;
    final boolean closeOnFinish;

    LotteryRulesClickListener(DKLotteryDrawActivity activity, DKLotteryDrawActivity.DialogCallback callback, boolean closeOnFinish) {
        this.activity = activity;
        this.callback = callback;
        this.closeOnFinish = closeOnFinish;
    }

    /**
     * If the callback does not handle the click, a true closeOnFinish opens the help page and a
     * false one closes everything.
     */
    @Override
    public void onClick(View view) {
        // The callback sees index 1. LotteryHelpViewHandler consumes only 2, so with that handler
        // the fallback always runs.
        if (!callback.handleClick(1, view)) {
            if (closeOnFinish) {
                activity.openHelpPage();
            } else {
                activity.closeAll();
            }
        }
    }
}
