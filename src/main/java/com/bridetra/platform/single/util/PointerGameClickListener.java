/*
 * Reuses GameDownloadClickListener's download handling for the pointer game's banner, then closes
 * the dialog.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.item.PointerGameData;

/** A tap on the pointer game's banner: downloads the game as its download button does, then closes. */
final class PointerGameClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;
    final PointerGameData game;

    PointerGameClickListener(Dialog dialog, Activity activity, PointerGameData game) {
        this.dialog = dialog;
        this.activity = activity;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        // A fresh listener is built on each tap with the stored game and activity, and its onClick
        // runs the download before the dialog is closed.
        new GameDownloadClickListener(game, activity).onClick(v);
        dialog.dismiss();
    }
}
