/*
 * Click handler for DKLogoView's logo image that starts a download of the game described by the
 * view's LogoInfo. It ignores a click when ClickUtil.isFastClick reports true, and while
 * logoView.step is 0; LogoLoaderThread sets step from the item's type. Otherwise it copies the
 * item's download fields into a RecommendGameData. It queues and starts a download only if
 * RecommendDownloadManager does not report the task as handled.
 */
package com.bridetra.platform.single.view;

import android.view.View;

import com.bridetra.platform.single.item.LogoDownloadData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.Constants;

class LogoClickListener implements View.OnClickListener {
    final DKLogoView logoView;

    LogoClickListener(DKLogoView dkLogoView) {
        this.logoView = dkLogoView;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (logoView.step == 0)
            return;

        DKLogoView.LOG.debug((new StringBuilder()).append("logoType2:").append(logoView.step).toString());

        RecommendGameData data = new RecommendGameData();

        //设置屏幕数据,下载游戏
        if (logoView.item != null) {

            LogoDownloadData dldata = logoView.item.getLogoDownloadData();
            data.setGameId(dldata.getGameId());
            data.setApkName(dldata.getApkName());
            data.setApkSize(dldata.getApkSize());
            data.setPackageName(dldata.getPackageName());
            data.setVersionCode(dldata.getVercode());
            data.setGameIconUrl(dldata.getGameIconUrl());
            data.setGameDownloadUrl(dldata.getGameDownloadUrl());
            data.setGameDesc(dldata.getDldesc());
            data.setGameName(dldata.getGameName());

        }
        //开始下载游戏
        RecommendDownloadManager downloadInstance = RecommendDownloadManager.getInstance();
        // A false result means the task still needs queuing; the logo download source constant is
        // passed along.
        boolean result = downloadInstance.isTaskHandled(logoView.context, data.getGameId(), data.getApkName(), data.getApkSize(), data.getPackageName(), data.getVersionCode(), Constants.LOGO_DOWNLOAD_SOURCE);
        if (!result) {
            downloadInstance.addTask(null, data, false);
            downloadInstance.startDownload(logoView.context);

        }

    }

}
