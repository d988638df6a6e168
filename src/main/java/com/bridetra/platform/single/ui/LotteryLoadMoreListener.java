/*
 * Handles pull-to-refresh on the DKLotteryDrawActivity history list by requesting the next page of
 * draw records for the selected item.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.view.PullToRefreshListView;

class LotteryLoadMoreListener implements PullToRefreshListView.OnRefreshListener {

    final DKLotteryDrawActivity activity;

    LotteryLoadMoreListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Load the next page only while records remain on the server
        if (activity.drawRecord.getTotalCount() > activity.drawRecord.getItems().size()) {
            // The page counter is raised before the request, so page 1 becomes 2 and page 2 is
            // requested. Nothing here lowers the counter again.
            activity.historyPage++;
            activity.requestHistory(activity.historyPage, activity.selectedItemId);
        }
    }
}
