/*
 * On click from the lottery draw screen, hands its recommended game item, with the flag true, to
 * ExitGameDialog.downloadGameInContext. Clicks that ClickUtil.isFastClick reports as fast are
 * ignored, so a quick double tap starts at most one call.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.ExitGameDialog;

class DownloadStartClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;
  final RecommendGameData item;

  DownloadStartClickListener(DKLotteryDrawActivity activity, RecommendGameData item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    if (!ClickUtil.isFastClick()) {
      ExitGameDialog.downloadGameInContext(item, true, activity);
    }
  }
}
