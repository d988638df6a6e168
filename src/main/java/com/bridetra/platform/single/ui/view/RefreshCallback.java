package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.manager.DownloadManager2;

/**
 * A refresh driven by the manager reloads the whole list from its uncompleted items.
 */
class RefreshCallback implements DownloadManager2.DownloadCallback {
    final DownloadListView view;

    RefreshCallback(DownloadListView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.startLoad();
    }
}
