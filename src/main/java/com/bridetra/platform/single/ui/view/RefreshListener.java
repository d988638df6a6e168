/*
 * On pull-to-refresh, remembers the first visible row and requests the next page of
 * GameDownloadView. Once reachedEnd is set, a pull does nothing.
 */
package com.bridetra.platform.single.ui.view;

import com.bridetra.platform.single.view.PullToRefreshListView;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {
  final GameDownloadView owner;

  RefreshListener(GameDownloadView owner) {
    this.owner = owner;
  }

  @Override
  public void onRefresh() {
    if (!owner.reachedEnd) {
      owner.savedPosition = owner.listView.getFirstVisiblePosition();
      owner.pageIndex ++;
      owner.onFragmentGet();
    }
  }
}
