/*
 * Logs the user out from a DKVerifyActivity dialog unless ClickThrottle reports a rapid click. It
 * closes the progress indicator, the dialog and any showing popup, clears the image memory cache,
 * and resets the stored "oauthid" and "isEnter" values. It then hides the floating view, finishes
 * the activity, and runs VerifyLogoutTask on a new thread.
 */
package com.bridetra.platform.single.ui;

import android.app.Dialog;
import android.view.View;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.popup.PopupManager;
import com.bridetra.platform.single.helper.ProgressHelper;
import com.bridetra.platform.single.suspend.SuspendManager;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.view.ClickThrottle;

class VerifyLogoutClickListener implements View.OnClickListener {

    final DKVerifyActivity activity;
    final Dialog dialog;

    VerifyLogoutClickListener(DKVerifyActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.getInstance().isRapidClick()) {
            ProgressHelper.dismiss();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The popup may be null or already hidden; in either case nothing is dismissed.
            if (PopupManager.getInstance(LoadingManager.getInstance().getContext(), null, false).popup != null && PopupManager.getInstance(LoadingManager.getInstance().getContext(), null, false).popup.isShowing()) {
                PopupManager.getInstance(LoadingManager.getInstance().getContext(), null, false).popup.dismiss();
            }
            ImageLoaderManager.getInstance().clearMemoryCache();
            PreferenceStore.getInstance(activity).putString("oauthid", "");
            PreferenceStore.getInstance(activity).putBoolean("isEnter", false);
            SuspendManager.getInstance().hideFloatView(activity);
            activity.finish();
            // The task starts after finish and is given this listener, not the activity.
            new Thread(new VerifyLogoutTask(this)).start();
        }
    }
}
