/*
 * Asks DKLotteryDrawActivity to send a verify code to the phone number typed into the given field,
 * once the field passes validatePhone.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.util.ClickUtil;

class LotterySubmitClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final EditText input;

    LotterySubmitClickListener(DKLotteryDrawActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtil.isFastClick flags as too quick are dropped before any validation or
        // sending.
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (activity.validatePhone(this.input)) {
            activity.sendVerifyCode(this.input.getText().toString());
        }
    }
}
