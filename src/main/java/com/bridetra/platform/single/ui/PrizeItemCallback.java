/*
 * Handles GameListAdapter item clicks in the lottery-draw activity: the item at position is read
 * from the activity's itemAdapter, copied into a RecommendGameData and handed to
 * ExitGameDialog.downloadGameInContext with true, where the list listener passes false.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.adapter.GameListAdapter;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.ExitGameDialog;

class PrizeItemCallback implements GameListAdapter.ItemClickCallback {
    final DKLotteryDrawActivity activity;

    PrizeItemCallback(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Clicks that ClickUtil counts as fast repeats do nothing.
        if (!ClickUtil.isFastClick()) {
            // The adapter item at position must be a PointerGameData, or this cast throws.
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
            ExitGameDialog.downloadGameInContext(recommendGameData, true, this.activity);
        }
    }
}
