/*
 * Opens DKLotteryDrawActivity's winning records. It uses the cached drawRecord when there is one,
 * otherwise it starts a paged history request for the selected item.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class DrawHistoryClickListener implements View.OnClickListener {
    final DKLotteryDrawActivity activity;

    DrawHistoryClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A cached record is shown directly, without a request.
        if (this.activity.drawRecord != null) {
            this.activity.showWinningRecords(this.activity.drawRecord);
            return;
        }
        // Otherwise paging restarts at page 0 before the first page is requested again.
        this.activity.historyPage = 0;
        // Page 0 is passed here and also stored in historyPage, so the stored page and the
        // requested page agree.
        this.activity.requestHistory(0, this.activity.selectedItemId);
    }
}
