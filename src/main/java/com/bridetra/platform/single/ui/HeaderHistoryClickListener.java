/*
 * The header's counterpart of DrawHistoryClickListener. It makes the same choice between the
 * cached drawRecord and a new page-0 history request for selectedItemId.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class HeaderHistoryClickListener implements android.view.View.OnClickListener {

    final DKLotteryDrawActivity activity;

    HeaderHistoryClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        // Reuses a loaded draw record. Otherwise it resets to history page 0 and requests it.
        if (activity.drawRecord != null) {
            activity.showWinningRecords(activity.drawRecord);
        } else {
            // historyPage is reset before the request, so it stays in step with the page 0 being
            // fetched.
            activity.historyPage = 0;
            activity.requestHistory(0,
                    activity.selectedItemId);
        }
    }
}
