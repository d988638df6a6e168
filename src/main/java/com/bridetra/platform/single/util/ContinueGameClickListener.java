/*
 * Dismisses the dialog given at construction and nothing more. No callback, flag or finish is
 * involved, unlike ExitGameClickListener.
 */
package com.bridetra.platform.single.util;

import android.app.Dialog;
import android.view.View;

/** "继续游戏" on the exit dialog: closes it and the game goes on. */
final class ContinueGameClickListener implements View.OnClickListener {
    final Dialog dialog;

    ContinueGameClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
