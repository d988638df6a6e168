/*
 * Carries a position and Response so a later call to DKLotteryDrawActivity.onRequestSuccess can
 * happen on whatever thread or queue runs this Runnable.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.component.order.Response;

/**
 * Defers onRequestSuccess on the activity; the captured position fills both int arguments.
 */
class DrawResultRunnable implements Runnable {
    final DKLotteryDrawActivity activity;
    final int position;
    final Response response;

    DrawResultRunnable(DKLotteryDrawActivity activity, int position, Response response) {
        this.activity = activity;
        this.position = position;
        this.response = response;
    }

    @Override
    public void run() {
        this.activity.onRequestSuccess(this.position, this.response, this.position);
    }
}
