/*
 * Handles the close button inside a dialog over DKContainerActivity. It follows the same steps as
 * ContainerCloseClickListener, but first dismisses the dialog and empties the activity's view
 * container.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.util.MTAReportUtil;

class ContainerCloseDialogClickListener implements View.OnClickListener {

    final DKContainerActivity activity;
    final Dialog dialog;

    ContainerCloseDialogClickListener(DKContainerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
        // viewContainer may be null, so it is checked before its child views are removed.
        if (activity.viewContainer != null) {
            activity.viewContainer.removeAllViews();
        }
        MTAReportUtil.getInstance(activity).reportKVEvent("cashier_close");
        activity.finish();
    }
}
