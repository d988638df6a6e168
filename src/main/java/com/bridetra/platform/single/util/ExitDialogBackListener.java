/*
 * Closes whatever dialog ExitGameDialog.exitDialog holds at click time; when the field is null the
 * tap does nothing.
 */
package com.bridetra.platform.single.util;

import android.view.View;

/** The boutique list's back arrow: closes the list. */
final class ExitDialogBackListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (ExitGameDialog.exitDialog != null) {
            ExitGameDialog.exitDialog.dismiss();
        }
    }
}
