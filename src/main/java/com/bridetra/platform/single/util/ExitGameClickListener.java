/*
 * Runs the quit sequence in a fixed order: disable continue, dismiss, notify the game, write the
 * onDestroy flag, and finish. Each step relies on the earlier ones having run.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.sdk.download.utils.SharePreUtil;

/**
 * "退出游戏": the user quits. The other button is disabled, the dialog closes, the game's callback
 * hears RESPONSE_EXIT, the game's activity finishes and is marked gone for the download manager.
 */
final class ExitGameClickListener implements View.OnClickListener {
    static final String RESPONSE_EXIT = "exit";

    final Activity activity;
    final Button continueButton;
    final Dialog dialog;
    final IDKSDKCallBack callBack;

    ExitGameClickListener(Activity activity, Button continueButton, Dialog dialog, IDKSDKCallBack callBack) {
        this.activity = activity;
        this.continueButton = continueButton;
        this.dialog = dialog;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // Continue is disabled first so it cannot act while the dialog is closing.
        continueButton.setEnabled(false);
        dialog.dismiss();
        if (callBack != null) {
            // The callback is optional. Without one the game gets no exit notice, but the activity
            // still finishes.
            callBack.onResponse(RESPONSE_EXIT);
        }
        // The game is gone: back from the download manager starts it again.
        SharePreUtil.putBoolean("onDestroy", activity, "isOnDestroy", true);
        activity.finish();
    }
}
