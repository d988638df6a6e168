/*
 * Handles the close button on DKContainerActivity: it reports result code 3014 to the container's
 * result listener, logs a "cashier_close" event through MTAReportUtil, and then finishes the
 * activity.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.util.MTAReportUtil;

class ContainerCloseClickListener implements View.OnClickListener {

    final DKContainerActivity activity;

    ContainerCloseClickListener(DKContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
        MTAReportUtil.getInstance(activity).reportKVEvent("cashier_close");
        activity.finish();
    }
}
