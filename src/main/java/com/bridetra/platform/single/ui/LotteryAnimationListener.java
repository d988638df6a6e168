/*
 * Hooks the lottery draw animation. At start, if no draw record exists yet, it resets the history
 * page to 0 and requests history with ACTION_NONE. At end, it posts LotteryRestoreRunnable on the
 * activity's uiHandler to run 700 ms later.
 */
package com.bridetra.platform.single.ui;

import android.view.animation.Animation;

class LotteryAnimationListener implements android.view.animation.Animation.AnimationListener {

    final DKLotteryDrawActivity activity;

    LotteryAnimationListener(DKLotteryDrawActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.uiHandler.postDelayed(new LotteryRestoreRunnable(this), 700L);
        return;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (activity.drawRecord == null) {
            activity.historyPage = 0;
            activity.requestHistoryThenSetAction(0,
                    activity.selectedItemId, DKLotteryDrawActivity.ACTION_NONE);
        }
    }

}
