package com.bridetra.platform.single.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;

  RefreshClickListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openHelpPage();
  }
}
