/*
 * Watches a DKLotteryDrawActivity input field and shows the given clear button while the text is
 * non-empty, hiding it again once the text is empty.
 */
package com.bridetra.platform.single.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

class LotteryInputWatcher implements TextWatcher {

    final DKLotteryDrawActivity activity;
    final ImageView clearButton;

    LotteryInputWatcher(DKLotteryDrawActivity activity, ImageView clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        if (s.length() != 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
            clearButton.setVisibility(View.GONE);
        }
    }
}
