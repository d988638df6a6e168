/*
 * Opens DKLotteryDrawActivity's help page from the win-result view, the same action as
 * PrizeInfoRulesClickListener.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class WinResultRulesClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;

  WinResultRulesClickListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openHelpPage();
  }
}
