/*
 * Handles the Back key while a dialog over DKContainerActivity is showing. It dismisses the
 * dialog, reports result code 3014 to the container's result listener, empties the activity's view
 * container if there is one, and finishes the activity.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bridetra.platform.single.core.LoadingManager;

class ContainerBackKeyListener implements DialogInterface.OnKeyListener {

    final DKContainerActivity activity;
    final Dialog dialog;

    ContainerBackKeyListener(DKContainerActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held Back key act only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
            if (activity.viewContainer != null) {
                activity.viewContainer.removeAllViews();
            }
            activity.finish();
        }
        // Returning false marks the event as not consumed, so the dialog's default key handling
        // still receives it.
        return false;
    }
}
