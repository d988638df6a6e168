package com.bridetra.platform.single.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;

  RetryClickListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openHelpPage();
  }
}
