/*
 * Turns a tap on a lottery-draw list row into a game download. The tapped PointerGameData is read
 * from the activity's itemAdapter, copied field by field into a RecommendGameData and passed to
 * ExitGameDialog.downloadGameInContext with false.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.ExitGameDialog;

class DrawItemClickListener implements AdapterView.OnItemClickListener {
    final DKLotteryDrawActivity activity;

    DrawItemClickListener(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taps that ClickUtil reports as fast repeats are ignored.
        if (!ClickUtil.isFastClick()) {
            // position indexes the activity's itemAdapter, whose items must be PointerGameData for
            // this cast to succeed.
            PointerGameData item = (PointerGameData) this.activity.itemAdapter.getItem(position);
            RecommendGameData recommendGameData = new RecommendGameData();
            recommendGameData.setGameId(item.getGameId());
            recommendGameData.setGameName(item.getGameTitle());
            recommendGameData.setApkName(item.getApkName());
            recommendGameData.setGameDownloadUrl(item.getGameDownloadUrl());
            recommendGameData.setApkSize(item.getApkSize());
            recommendGameData.setGameIconUrl(item.getGameImgUrl());
            recommendGameData.setHDownApkName(item.getHDownApkName());
            recommendGameData.setIsSupportHDown(item.getIsSupportHDown());
            recommendGameData.setGameDesc(item.getDldesc());
            recommendGameData.setPackageName(item.getPackageName());
            ExitGameDialog.downloadGameInContext(recommendGameData, false, this.activity);
        }
    }
}
