/*
 * Runs one reload of DownloadListView. doInBackground copies the manager's updateList into the
 * view's items off the UI thread. onPostExecute then, on the UI thread, either shows the
 * empty-list error or marks the view loaded and rebuilds its adapter. Both steps use the view's
 * shared fields and not the task's argument.
 */
package com.bridetra.platform.single.ui.view;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bridetra.platform.single.model.game.update.DownloadItem;

import java.util.List;

class LoadTask extends AsyncTask<List<DownloadItem>, Integer, List<DownloadItem>> {
    final DownloadListView view;

    LoadTask(DownloadListView view) {
        super();
        this.view = view;
    }

    /**
     * Runs on a background thread. It refills items from the manager's updateList and drops
     * entries whose game id is null or empty.
     */
    private List<DownloadItem> doLoad(List<DownloadItem>... params) {
        this.view.loading = true;
        this.view.items.clear();
        this.view.items.addAll(this.view.updateManager.updateList.items);
        if (this.view.items.size() > 0) {
            // Walking backwards keeps the indexes not yet visited valid as entries are removed.
            for (int i = this.view.items.size() - 1; i >= 0; i--) {
                DownloadItem downloadItem = this.view.items.get(i);

                if (TextUtils.isEmpty(downloadItem.gameId)) {
                    this.view.items.remove(downloadItem);
                }
            }
        }
        return this.view.items;
    }

    private void onLoaded(List<DownloadItem> result) {
        // If the list is empty after filtering, the error is shown and the old adapter stays in
        // place.
        if (this.view.items.isEmpty()) {
            this.view.showError("空空如也,快去安装游戏!");
            return;
        }

        this.view.setLoaded(true);
        this.view.initAdapter();
    }

    @Override
    protected List<DownloadItem> doInBackground(List<DownloadItem>... params) {
        return this.doLoad(params);
    }

    @Override
    protected void onPostExecute(List<DownloadItem> result) {
        this.onLoaded(result);
    }

}
