/*
 * Forwards a click to the stored button by calling its performClick. A click that
 * ClickUtil.isFastClick reports as too quick does nothing.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.Button;

import com.bridetra.platform.single.util.ClickUtil;

class LotteryButtonClickListener implements android.view.View.OnClickListener {

    final DKLotteryDrawActivity activity;

    final Button button;

    LotteryButtonClickListener(DKLotteryDrawActivity activity, Button button) {
        this.activity = activity;

        this.button = button;

    }

    @Override
    public void onClick(View view) {
        if (!ClickUtil.isFastClick())
            button.performClick();
    }
}
