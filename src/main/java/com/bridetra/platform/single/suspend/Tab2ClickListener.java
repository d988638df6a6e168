/*
 * Shows the popup's second tab, then makes sure it has data: it either requests the first page or
 * attaches an adapter to games already held.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.NetworkChecker;

/**
 * The "hot" tab: shows the second list. Without hot games yet, their page is requested and
 * RecommendRequestCallback fills the list; games already loaded (by the exit dialog's boutique
 * list too) are shown at once.
 */
class Tab2ClickListener implements View.OnClickListener {
    final DKSuspensionView owner;

    Tab2ClickListener(DKSuspensionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Set before the request so RecommendRequestCallback routes the page to the second list.
        owner.tabType = DKSuspensionView.TAB_SECOND;
        owner.switchTab(DKSuspensionView.TAB_SECOND);
        if (DKSuspensionView.secondRecommendList == null || DKSuspensionView.secondRecommendList.isEmpty()) {
            // Offline, nothing is requested and the list stays empty; a later tap tries again.
            if (NetworkChecker.isNetworkAvailable()) {
                // The 10 here is the same count RecommendRequestCallback compares against to mark
                // the last page.
                String data = ClientInfo.getInstance().buildParams(new int[] { DKSuspensionView.TAB_SECOND, DKSuspensionView.pageNum2, 10 });
                HttpRequester.getInstance().request("https://gamesdk.m.recommend.example/standalone/getGameRecommendHotorBest", 46, data, owner.requestCallback);
            }
        } else if (owner.secondRecommendAdapter == null) {
            owner.secondRecommendAdapter = owner.new RecommendAdapter(DKSuspensionView.secondRecommendList);
            owner.rightListView.setAdapter(owner.secondRecommendAdapter);
        }
    }
}
