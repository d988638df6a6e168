/*
 * Starts a download of a recommended game when its button is clicked. It converts the
 * PointerGameData given at construction into a RecommendGameData task for the shared
 * RecommendDownloadManager. Unlike the exit-dialog listeners, it sends no report, doesn't check
 * for an installed app and closes no dialog.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;

import java.util.HashMap;
import java.util.Map;

final class GameDownloadClickListener implements View.OnClickListener {
    final PointerGameData gameItem;
    final Activity activity;
    GameDownloadClickListener(PointerGameData gameItem, Activity activity){
        this.gameItem = gameItem;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Despite the local names, packageName holds the APK name and downloadName holds the game
        // ID; isTaskHandled receives them in those argument positions.
        String packageName = gameItem.getApkName();
        String downloadUrl = gameItem.getGameDownloadUrl();
        String apkSize = gameItem.getApkSize();
        String downloadName = gameItem.getGameId();
        
        Map<String,String> map = new HashMap<String,String>();
        map.put("game", gameItem.getGameId());
        RecommendDownloadManager downloadManager = RecommendDownloadManager.getInstance();
        // Nothing happens when the manager already handles this game, so repeated clicks add no
        // second task. Otherwise the task is added and the download started, in that order.
        if(!downloadManager.isTaskHandled(activity, downloadName, packageName, apkSize, gameItem.getPackageName(), gameItem.getVersionCode(),
                Constants.DOWNLOAD_SOURCE)){
            RecommendGameData itemInfo = new RecommendGameData();
            itemInfo.setGameId(gameItem.getGameId());
            itemInfo.setGameName(gameItem.getGameTitle());
            itemInfo.setApkName(gameItem.getApkName());
            itemInfo.setGameDownloadUrl(gameItem.getGameDownloadUrl());
            itemInfo.setApkSize(gameItem.getApkSize());
            itemInfo.setGameIconUrl(gameItem.getGameImgUrl());
            itemInfo.setHDownApkName(gameItem.getHDownApkName());
            itemInfo.setIsSupportHDown(gameItem.getIsSupportHDown());
            itemInfo.setGameDesc(gameItem.getDldesc());
            itemInfo.setPackageName(gameItem.getPackageName());
            downloadManager.addTask(null, itemInfo, true);
            downloadManager.startDownload(activity);
        }
    }
}
