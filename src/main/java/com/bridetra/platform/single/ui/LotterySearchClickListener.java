/*
 * Checks a phone field and a verify-code field on DKLotteryDrawActivity, and when both pass, calls
 * confirmAward with their texts and the activity's prizeSource.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.EditText;

class LotterySearchClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final EditText firstInput;
    final EditText secondInput;

    LotterySearchClickListener(DKLotteryDrawActivity activity, EditText firstInput, EditText secondInput) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    @Override
    public void onClick(View v) {
        // && short-circuits, so the code field is not validated when the phone check fails.
        if (activity.validatePhone(this.firstInput) && activity.validateVerifyCode(this.secondInput)) {
            activity.confirmAward(firstInput.getText().toString(), secondInput.getText().toString(), activity.prizeSource);
        }
    }
}
