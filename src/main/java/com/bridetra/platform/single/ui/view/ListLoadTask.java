/*
 * Loads the downloaded-game list off the main thread and then fills the fragment with it or shows
 * the empty message. doInBackground fetches the items from GameUpdateManager, and onPostExecute
 * passes the result to showItems on the main thread.
 */
package com.bridetra.platform.single.ui.view;

import android.os.AsyncTask;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.manager.GameUpdateManager;

import java.util.List;

class ListLoadTask extends AsyncTask<Void, Void, List<GPDownloadItemInput>> {
    final DownloadListFragment owner;

    ListLoadTask(DownloadListFragment fragment) {
        owner = fragment;
    }

    protected List<GPDownloadItemInput> loadItems(Void... nothing) {
        return GameUpdateManager.getInstance().getDownloadedItems();
    }

    protected void showItems(List<GPDownloadItemInput> ret) {
        // A null result skips the list and goes straight to the empty message; an empty result
        // clears the fragment's list and refreshes the adapter first, which requires the adapter
        // to exist.
        if (null != ret) {
            if (ret.size() > 0) {
                // For a non-empty result, the fragment is marked loaded, its list contents are
                // replaced and its adapter is set up.
                owner.setLoaded(true);
                owner.downloadItems.clear();
                owner.downloadItems.addAll(ret);
                owner.setupAdapter();
                return;
            }
            owner.downloadItems.clear();
            owner.adapter.notifyDataSetChanged();
        }
        owner.showError("空空如也,快去下载游戏!");
    }

    @Override
    protected List<GPDownloadItemInput> doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(List<GPDownloadItemInput> ret) {
        showItems(ret);
    }
}
