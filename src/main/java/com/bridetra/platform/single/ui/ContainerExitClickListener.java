/*
 * Handles the exit button on DKContainerActivity with the same steps as
 * ContainerCloseClickListener: result code 3014 goes to the container's result listener, a
 * "cashier_close" event is reported, and the activity finishes.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.util.MTAReportUtil;

class ContainerExitClickListener implements View.OnClickListener {

    final DKContainerActivity activity;

    ContainerExitClickListener(DKContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
        MTAReportUtil.getInstance(activity).reportKVEvent("cashier_close");
        activity.finish();
    }
}
