package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.manager.GameUpdateManager;

/**
 * A refresh driven by the manager reloads the whole list from its updateList items.
 */
class RefreshCallback implements GameUpdateManager.CheckCallback {
    final DownloadListView view;

    RefreshCallback(DownloadListView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.startLoad();
    }
}
