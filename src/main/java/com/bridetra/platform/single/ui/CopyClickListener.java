/*
 * Copies the activity's alertText to the clipboard on click, choosing the old or new StringUtils
 * helper by API level (below 11 or not), then calls closeAll on the activity.
 */
package com.bridetra.platform.single.ui;

import android.os.Build;
import android.view.View;

import com.bridetra.platform.single.util.StringUtils;

class CopyClickListener implements View.OnClickListener {
  final DKLotteryDrawActivity activity;

  CopyClickListener(DKLotteryDrawActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (Build.VERSION.SDK_INT < 11) {
      StringUtils.pasteToClipBoardOld(activity, this.activity.alertText.toString(), "抽奖信息已复制到剪贴板!");
    } else {
      StringUtils.pasteToClipBoardNew(activity, activity.alertText.toString(), "抽奖信息已复制到剪贴板!");
    }
    // closeAll runs after the copy on both API paths.
    this.activity.closeAll();
  }
}
