package com.bridetra.platform.single.util;

import android.app.Activity;
import android.widget.TextView;

import com.bridetra.platform.single.manager.DownloadManager2;

/** Shows the exit dialog's update hint again whenever the update check ends. */
final class DownloadCountCallback implements DownloadManager2.DownloadCallback {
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
