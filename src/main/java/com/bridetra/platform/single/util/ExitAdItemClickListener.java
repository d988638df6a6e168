/*
 * Opens a recommended game from a row of the exit ad list. After reporting the click, it takes the
 * PointerGameData at the row's position in ExitGameDialog.recommendGames. It then either shows an
 * installed-game toast or passes a RecommendGameData copy to the shared RecommendDownloadManager.
 * The activity supplies context for reporting, resources and the download, and the dialog given at
 * construction is closed after the download step.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;

import java.util.HashMap;
import java.util.Map;

final class ExitAdItemClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;
    final Dialog dialog;

    ExitAdItemClickListener(Activity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	MTAReportUtil.getInstance(activity).reportKVEvent("exit_ad_click");
    	
        // The row position indexes recommendGames directly, so the adapter must present that list
        // in the same order with no extra leading rows.
        PointerGameData itemInfo = ExitGameDialog.recommendGames.get(position);
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("game", itemInfo.getGameId());
        
        // An installed app at or above the entry's version code ends the click here with a toast,
        // and the dialog is not dismissed on this path.
        if (SingleSdkUtils.isAppVersionAtLeast(activity, itemInfo.getPackageName(), itemInfo.getVersionCode())) {
            Toast.makeText(activity, ResourceHelper.getStringId(activity, "dk_txt_game_installed"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        RecommendDownloadManager downloadManager = RecommendDownloadManager.getInstance();
        
        // The download report and the new task happen only when the manager doesn't already track
        // this game, so a second tap during a download queues nothing.
        if(!downloadManager.isTaskHandled(activity, itemInfo.getGameId(), itemInfo.getApkName(), itemInfo.getApkSize(), itemInfo.getPackageName(), itemInfo.getVersionCode(),
                Constants.DOWNLOAD_SOURCE)){
        	//发起下载时上报
        	MTAReportUtil.getInstance(activity).reportKVEvent("exit_ad_down");
        	
            // Builds a separate download record from the list entry's display and download fields
            // instead of queuing the entry itself.
            RecommendGameData newItem = new RecommendGameData();
            newItem.setGameId(itemInfo.getGameId());
            newItem.setGameName(itemInfo.getGameTitle());
            newItem.setApkName(itemInfo.getApkName());
            newItem.setGameDownloadUrl(itemInfo.getGameDownloadUrl());
            newItem.setApkSize(itemInfo.getApkSize());
            newItem.setGameIconUrl(itemInfo.getGameImgUrl());
            newItem.setHDownApkName(itemInfo.getHDownApkName());
            newItem.setIsSupportHDown(itemInfo.getIsSupportHDown());
            newItem.setGameDesc(itemInfo.getDldesc());
            newItem.setPackageName(itemInfo.getPackageName());
            // Adding comes before starting so that startDownload finds the new task.
            downloadManager.addTask(null, newItem, true);
            downloadManager.startDownload(activity);
        }

        // Runs whether a download was just started or was already handled; the null and showing
        // checks allow a missing or already closed dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
