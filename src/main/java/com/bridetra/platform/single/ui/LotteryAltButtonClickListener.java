/*
 * Forwards a click to another button through performClick, so that button's own listener runs
 * synchronously. Clicks that ClickUtil.isFastClick flags are dropped.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.Button;

import com.bridetra.platform.single.util.ClickUtil;

class LotteryAltButtonClickListener implements android.view.View.OnClickListener {

    final DKLotteryDrawActivity activity;

    final Button altButton;

    LotteryAltButtonClickListener(DKLotteryDrawActivity activity, Button button) {
        this.activity = activity;

        altButton = button;

    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.isFastClick())
            altButton.performClick();
    }
}
