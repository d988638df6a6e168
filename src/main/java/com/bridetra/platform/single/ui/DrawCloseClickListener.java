/*
 * Close button of DKLotteryDrawActivity. A click made while finishGuard disallows finishing is
 * dropped, not queued, so the user must tap again later.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class DrawCloseClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;

    DrawCloseClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes only while finishGuard allows it. LotteryStartClickListener turns closing off.
     */
    @Override
    public void onClick(View view) {
        if (activity.finishGuard.getFinishAllowed()) {
            activity.closeAll();
        }
    }
}
