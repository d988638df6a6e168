package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.component.order.Response;

/**
 * Defers onRequestSuccess on the activity; the captured position fills both int arguments.
 */
class DrawResultRunnable implements Runnable {
    final DKLotteryDrawActivity activity;
    final int position;
    final Response response;

    DrawResultRunnable(DKLotteryDrawActivity activity2, int i, Response response2) {
        this.activity = activity2;
        this.position = i;
        this.response = response2;
    }

    @Override
    public void run() {
        this.activity.onRequestSuccess(this.position, this.response, this.position);
    }
}
