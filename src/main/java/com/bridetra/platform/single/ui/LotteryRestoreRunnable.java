package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.stats.StatisticsManager;

class LotteryRestoreRunnable implements Runnable {

	final LotteryAnimationListener outer;

	LotteryRestoreRunnable(LotteryAnimationListener l) {
		outer = l;

	}

	@Override
	public void run() {
		// User input is re-enabled first, whatever the outcome.
		outer.activity.finishGuard.setFinishAllowed(true, "恢复用户操作");
		// For prize 5 (no win), the draw summary is shown if the record has arrived. Otherwise
		// pendingAction ACTION_SUMMARY defers it until it does. Other prizes log the selected id
		// unless it is -1.
		if (outer.activity.prizeId == 5) {
			if (outer.activity.drawRecord != null) {
				outer.activity.showDrawSummary(outer.activity.drawRecord);
			} else {
				outer.activity.pendingAction = DKLotteryDrawActivity.ACTION_SUMMARY;
			}
		} else {
			if (outer.activity.selectedItemId != -1) {
				StatisticsManager.getInstance().onEvent("lottery_id", "", "", outer.activity.selectedItemId);
			}

			outer.activity.onPrimaryAction();
		}
	}
}
