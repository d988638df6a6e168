/*
 * Wraps a DownloadListView as the update page of the download manager's pager and forwards each
 * lifecycle call to it. The view is built once in onCreate, listens only between onResume and
 * onPause, and refreshes on onNotify.
 */
package com.bridetra.platform.single.e;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.manager.GameUpdateManager;
import com.bridetra.platform.single.ui.view.DownloadListView;
import com.bridetra.sdk.download.ui.IPageView;

/**
 * The download manager's page "升级" (tab 1): the installed games that have an update, shown by
 * the list of the "my games" tabs. While the page is resumed its rows follow the Aria downloads.
 */
class UpdatePageView implements IPageView {

    private DownloadListView listView;

    private View mainView;

    @Override
    public void onCreate(Activity initActivity) {
        listView = new DownloadListView(initActivity);
        // getMainView returns this view, so it is null before onCreate.
        mainView = listView.createView(null, null, null);
    }

    @Override
    public void onResume() {
        listView.registerListener();
    }

    @Override
    public void onNotify() {
        listView.onRefresh();
    }

    @Override
    public void onPause() {
        listView.unregisterListener();
    }

    @Override
    public void onDestroy() {
        listView.onDestroyView();
    }

    @Override
    public View getMainView() {
        return mainView;
    }

    /**
     * Called before onCreate, to file the page by its title.
     */
    @Override
    public String getPageTitle() {
        return "升级";
    }

    @Override
    public boolean shouldShowHint() {
        // The hint shows when the last check found at least one update. Before the first check,
        // getUpdateCount starts one and returns 0, so the hint can appear only on a later call,
        // after the count is known.
        return GameUpdateManager.getInstance().getUpdateCount() > 0;
    }

}
