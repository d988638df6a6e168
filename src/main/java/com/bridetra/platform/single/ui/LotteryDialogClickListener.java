/*
 * With dismiss true, a click dismisses the activity's dialog. With dismiss false, it calls
 * closeAll on the activity. The choice is fixed at construction.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class LotteryDialogClickListener implements android.view.View.OnClickListener {

    final DKLotteryDrawActivity activity;

    final boolean dismiss;

    LotteryDialogClickListener(DKLotteryDrawActivity activity, boolean dismiss) {
        this.activity = activity;

        this.dismiss = dismiss;

    }

    @Override
    public void onClick(View view) {
        if (dismiss)
            activity.dialog.dismiss();
        else
            activity.closeAll();
    }
}
