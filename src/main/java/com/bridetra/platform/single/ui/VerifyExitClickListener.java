/*
 * Handles the exit button of a DKVerifyActivity dialog: it dismisses the dialog, reports result
 * code 3014 to the container's result listener, and finishes the activity, in that order.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;

class VerifyExitClickListener implements View.OnClickListener {

    final DKVerifyActivity activity;
    final Dialog dialog;

    VerifyExitClickListener(DKVerifyActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
        activity.finish();
    }
}
