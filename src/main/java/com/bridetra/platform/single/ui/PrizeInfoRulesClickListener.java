/*
 * Opens DKLotteryDrawActivity's help page from the prize-info view, with no guard or state change.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class PrizeInfoRulesClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;

  PrizeInfoRulesClickListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openHelpPage();
  }
}
