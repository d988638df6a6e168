/*
 * Passes the exit dialog's recommend tap to ExitGameDialog.showExitGames with the activity
 * captured at construction. The exit dialog is not closed here.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.view.View;

/** The exit dialog's recommend button when games are not pointed at: opens the boutique list. */
final class BoutiqueClickListener implements View.OnClickListener {
    final Activity activity;

    BoutiqueClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExitGameDialog.showExitGames(activity);
    }
}
