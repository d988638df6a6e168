/*
 * Dismisses the dialog it was built with. This listener neither saves nor clears what was typed
 * into the form.
 */
package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.view.View;

/** The real-name form's close button: closes the form. */
final class DialogCloseClickListener implements View.OnClickListener {
    final Dialog dialog;

    DialogCloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
