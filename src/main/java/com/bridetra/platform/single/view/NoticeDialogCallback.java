/*
 * Callback passed to requestLottery by the notice dialog; it holds that dialog and receives the
 * response string.
 */
package com.bridetra.platform.single.view;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

class NoticeDialogCallback implements IDKSDKCallBack {
    
    private final NoticeDialog dialog;

    NoticeDialogCallback(NoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
    }
}
