/*
 * Turns message codes defined on DKHtmlFiveUtil into UI actions on the Looper it is built with:
 * showing or dismissing the loading dialog, opening the download manager, or switching the
 * activity's controller to the upgrade view. The dialog, the activity and the codes are all read
 * from the shared DKHtmlFiveUtil when each message is handled, so a dialog that is still null
 * makes both dialog cases do nothing.
 */
package com.bridetra.platform.single.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.viewtype.ViewType;

class HtmlFiveHandler extends Handler
{
    HtmlFiveHandler(DKHtmlFiveUtil dkHtmlFiveUtil, Looper looper)
    {
        super(looper);
        htmlFiveUtil = dkHtmlFiveUtil;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == htmlFiveUtil.HANDLER_MESSAGE_PROGRESS_DIALOG_START)
        {
            // The isShowing check stops a repeated start message from showing the dialog again;
            // msg.obj must be a String here, or the cast fails.
            if (htmlFiveUtil.mLoadingDialog != null
                    && !htmlFiveUtil.mLoadingDialog.isShowing())
            {
                htmlFiveUtil.mLoadingDialog.showMessage((String) msg.obj);
            }

        } else if (msg.what == htmlFiveUtil.HANDLER_MESSAGE_PROGRESS_DIALOG_END)
        {
            if (htmlFiveUtil.mLoadingDialog != null
                    && htmlFiveUtil.mLoadingDialog.isShowing())
            {
                htmlFiveUtil.mLoadingDialog.dismiss();
            }
        } else if (msg.what == htmlFiveUtil.HANDLER_MESSAGE_GOTO_DOWNLOADMANAGER)
        {

            DownloadManager2.showDownloadManager(htmlFiveUtil.act);
        } else if (msg.what == htmlFiveUtil.HANDLER_MESSAGE_GOTO_MYGAME)
        {
            // The extra "InstalledUpgrade" argument is passed along with VT_ApkUpgradeManagerView
            // to the controller.
            htmlFiveUtil.act.getController().showView(ViewType.VT_ApkUpgradeManagerView,
                    "InstalledUpgrade");
        }
    }

    final DKHtmlFiveUtil htmlFiveUtil;
}
