/*
 * Runs the activity's showContent after every dismissal of a DKLotteryDrawActivity dialog,
 * whatever caused the dismissal.
 */
package com.bridetra.platform.single.ui;

import android.content.DialogInterface;

class LotteryDismissListener implements DialogInterface.OnDismissListener {

    final DKLotteryDrawActivity activity;

    LotteryDismissListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.showContent();
    }
}
