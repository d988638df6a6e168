/*
 * Calls DKLotteryDrawActivity.closeAll on every click, with no callback or flag checked first.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class LotteryCloseClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;

    LotteryCloseClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeAll();
    }
}
