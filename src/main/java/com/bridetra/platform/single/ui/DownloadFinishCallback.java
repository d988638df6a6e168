/*
 * Finishes DKStartDownloadActivity on any download action, whatever the action string holds.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.sdk.download.IDownloadCallback;

class DownloadFinishCallback implements IDownloadCallback {

    final DKStartDownloadActivity activity;

    DownloadFinishCallback(DKStartDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadAction(String action) {
        activity.finish();
    }
}
