/*
 * Turns message 1 into a list reload on the handler's thread, and skips it while the view's
 * loading flag is set.
 */
package com.bridetra.platform.single.ui.view;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final DownloadListView view;

    RefreshHandler(DownloadListView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1 && !view.loading) {
            view.startLoad();
        }
    }
}
