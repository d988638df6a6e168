/*
 * Registered with GameUpdateManager while the exit dialog is open. Each onRefresh runs
 * showDownloadHint again on the stored activity and hint view, until DismissCallbackListener
 * unregisters it.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.widget.TextView;

import com.bridetra.platform.single.manager.GameUpdateManager;

/** Shows the exit dialog's update hint again whenever the update check ends. */
final class DownloadCountCallback implements GameUpdateManager.CheckCallback {
    final Activity activity;
    final TextView hintView;

    DownloadCountCallback(Activity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public void onRefresh() {
        ExitGameDialog.showDownloadHint(activity, hintView);
    }
}
