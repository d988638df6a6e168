/*
 * Handles a dialog button in DKVerifyActivity that only dismisses the dialog; the activity stays
 * open and no result is reported.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

class VerifyDismissClickListener implements View.OnClickListener {

    final DKVerifyActivity activity;
    final Dialog dialog;

    VerifyDismissClickListener(DKVerifyActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
