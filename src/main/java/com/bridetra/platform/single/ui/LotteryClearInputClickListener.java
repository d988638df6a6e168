/*
 * Handles the clear button for a DKLotteryDrawActivity text field: a click replaces the field's
 * contents with an empty string.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.EditText;

class LotteryClearInputClickListener implements View.OnClickListener {

    final DKLotteryDrawActivity activity;
    final EditText input;

    LotteryClearInputClickListener(DKLotteryDrawActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.input.setText("");
    }
}
