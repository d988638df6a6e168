/*
 * Handles the start button on DKLotteryDrawActivity: it logs a "lottery_pv" event with the
 * selected item id, disables the start button, blocks finishing through finishGuard with a reason
 * text, and then calls onWheelStopped.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.stats.StatisticsManager;

class LotteryStartClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;

    LotteryStartClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StatisticsManager.getInstance().onEvent("lottery_pv", "", "", activity.selectedItemId);
        activity.startButton.setEnabled(false);
        activity.finishGuard.setFinishAllowed(false, "动画开始时不允许用户关闭Activity直到出现对话框");
        activity.onWheelStopped();
    }
}
