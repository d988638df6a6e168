/*
 * Dismisses the given dialog on the back arrow. Nothing is reported to the game, so it keeps
 * running, as after ContinueGameClickListener.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The exit dialog's back arrow: closes the dialog, the user stays in the game. */
final class DialogBackClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    DialogBackClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
