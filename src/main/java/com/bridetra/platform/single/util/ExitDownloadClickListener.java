/*
 * Opens DownloadManager2's download manager for the activity, then dismisses the exit dialog. The
 * game keeps running, since no exit callback or finish happens here.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.e.DownloadManager2;

/** The exit dialog's download icon: opens the download manager and closes the dialog. */
final class ExitDownloadClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    ExitDownloadClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadManager2.showDownloadManager(activity);
        dialog.dismiss();
    }
}
