/*
 * Wraps a GameDownloadView as one page of the download manager's pager. onCreate builds the view
 * once, and each later lifecycle call is passed straight to it. onResume and onPause pair
 * registerListener with unregisterListener, so the rows listen only while the page is shown.
 * onNotify asks the view to refresh.
 */
package com.bridetra.platform.single.e;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.ui.view.GameDownloadView;
import com.bridetra.sdk.download.ui.IPageView;

/**
 * The download manager's page "热门": the platform's hot games from the server, shown by the
 * hot-games list of the "my games" tabs, paged on pull-up. While the page is resumed its rows
 * follow the Aria downloads.
 */
class HotGamesPageView implements IPageView {

    private GameDownloadView gameView;

    private View mainView;

    @Override
    public void onCreate(Activity initActivity) {
        gameView = new GameDownloadView(initActivity);
        // getMainView returns this view, so it is null until onCreate has run.
        mainView = gameView.createView(null, null, null);
    }

    @Override
    public void onResume() {
        gameView.registerListener();
    }

    @Override
    public void onNotify() {
        gameView.onRefresh();
    }

    @Override
    public void onPause() {
        gameView.unregisterListener();
    }

    @Override
    public void onDestroy() {
        gameView.onDestroyView();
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
        return "热门";
    }

    @Override
    public boolean shouldShowHint() {
        // This tab never shows a hint; the update page's hint depends on its update count.
        return false;
    }

}
