/*
 * Routes each recommend-game page to the list of whichever tab the owning DKSuspensionView shows
 * when the response arrives. A good page goes to one of two places. For the first tab, or a second
 * tab that already has an adapter, it goes through appendRecommendItems. For a second tab with no
 * adapter yet, it goes into the static secondRecommendList, which a new RecommendAdapter then
 * wraps. Any rejected response or error only hides the footer.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.RecommendGameData;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the popup's games (tag 46) for the tab shown: appended to its list, or the hot list
 * made when it has none yet. A page of fewer than 10 games is the last. An error hides the footer.
 */
class RecommendRequestCallback implements RequestCallback {
    final DKSuspensionView owner;

    RecommendRequestCallback(DKSuspensionView owner) {
        this.owner = owner;
    }

    @Override
    public void onRequestSuccess(int tag, Response response, int code) {
        // Because || short-circuits, the cast to GameListResponse runs only after the tag is 46
        // and the result code is 0.
        if (tag != 46 || response.getResultCode() != 0 || ((GameListResponse) response).getData() == null) {
            owner.footerView.setVisibility(View.GONE);
            return;
        }
        List<RecommendGameData> games = ((GameListResponse) response).getData().getCommonGamesList();
        // A null list becomes empty, so an empty page still sets the loaded-all flag (0 < 10) and
        // appends nothing.
        if (games == null) {
            games = new ArrayList<RecommendGameData>();
        }
        // tabType is read now, not when the request was sent, so a tab switched mid-request
        // receives this page.
        if (owner.tabType == DKSuspensionView.TAB_FIRST) {
            owner.leftLoadedAll = games.size() < 10;
            owner.appendRecommendItems(games);
        } else {
            owner.rightLoadedAll = games.size() < 10;
            if (owner.secondRecommendAdapter == null) {
                if (DKSuspensionView.secondRecommendList == null) {
                    DKSuspensionView.secondRecommendList = new ArrayList<RecommendGameData>();
                }
                // The list is static, so these games outlive this view, and Tab2ClickListener
                // shows them at once on a later tap.
                DKSuspensionView.secondRecommendList.addAll(games);
                owner.secondRecommendAdapter = owner.new RecommendAdapter(DKSuspensionView.secondRecommendList);
                owner.rightListView.setAdapter(owner.secondRecommendAdapter);
            } else {
                owner.appendRecommendItems(games);
            }
        }
    }

    @Override
    public void onError(int tag, int httpStatus, int errCode, String msg) {
        owner.footerView.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(long current, long total, int tag) {
    }

    @Override
    public void onStatusChanged(LoginStatus status, int code) {
    }
}
