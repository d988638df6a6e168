/*
 * Receives the hot-game page responses for request tag 46 and feeds them into the static lists of
 * ExitGameDialog and DKSuspensionView. The first successful page builds the list view, shows the
 * exit dialog and hides the progress indicator. Later pages are appended and the adapter
 * refreshed. Every failure, progress or status callback only hides the progress indicator, and a
 * response for any other tag is treated as a failure.
 */
package com.bridetra.platform.single.util;

import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.suspend.DKSuspensionView;

import java.util.ArrayList;
import java.util.List;

final class RecommendGameCallback implements RequestCallback {

    @Override
    public void onRequestSuccess(int requestTag, Response response, int JsonErrorCode) {
        ExitGameDialog.logger.debug("requestTag = " + requestTag + "__response data is = " + response.toString());
        if (requestTag == 46) {
            GameListResponse gameResponse = (GameListResponse) response;
            int returnCode = gameResponse.getResultCode();
            if (returnCode == 0) {
                CrossRecommendData returnData = gameResponse.getData();
                if (returnData != null ) {
                		// 列表已显示时追加数据并移除loadingFooter，否则初始化列表并显示退出对话框
                		List<RecommendGameData> datas = returnData.getCommonGamesList();
                        // Pages hold 10 entries, so a short or missing page marks the list as
                        // fully loaded: 7 entries set recommendLoaded, while exactly 10 leave more
                        // pages to request.
                        if (datas == null || datas.size() < 10) {
                            ExitGameDialog.recommendLoaded = true;
                        }
                        if (datas == null) {
                            // An empty list keeps the appends below harmless when the response
                            // carries no list.
                            datas = new ArrayList<RecommendGameData>();
                        }
                        // suspendGames and gameIconUrls grow in step, one icon URL per game, so
                        // their indexes line up.
                        ExitGameDialog.suspendGames.addAll(datas);
                        for (RecommendGameData data : datas) {
                            ExitGameDialog.gameIconUrls.add(data.getGameIconUrl());
                        }
                        
                        // Created lazily and appended to on every page, so it accumulates every
                        // page received.
                        if (DKSuspensionView.secondRecommendList == null) {
                            DKSuspensionView.secondRecommendList = new ArrayList<RecommendGameData>();
                        }
                        DKSuspensionView.secondRecommendList.addAll(datas);
                        
                        if (ExitGameDialog.listReady) {
                            if(ExitGameDialog.gameListView != null) {
                            	ExitGameDialog.gameListView.removeFooterView(ExitGameDialog.loadingFooter);
                            }
                            ExitGameDialog.listAdapter.notifyDataSetChanged();
                        } else {
                        	// On the first page the list is built before the dialog is shown, so
                        	// the dialog opens with rows already present.
                        	ExitGameDialog.setupListView();
                        	ExitGameDialog.showExitDialog();
                        	ExitGameDialog.dismissProgress();
                        }
                } else {
                		ExitGameDialog.dismissProgress();
                    ExitGameDialog.logger
                        .debug("-exit dialog goodGame button return data is null");
                }
            }else {
            	// A nonzero result code ends the wait without touching any list or
            	// recommendLoaded.
            	ExitGameDialog.dismissProgress();
                ExitGameDialog.logger.debug("-exit dialog goodGame response is error code ="+gameResponse.getResultCode());
            }
        }else {
        	ExitGameDialog.dismissProgress();
            ExitGameDialog.logger.debug("-tag 46 request failure");
        }
        
    }

    @Override
    public void onProgress(long downloadSize, long totalSize,
            int diffDownFlag) {
    	// A progress report also hides the indicator, so it can disappear before the final success
    	// or error arrives.
    	ExitGameDialog.dismissProgress();
        
    }

    @Override
    public void onError(int tag, int httpStatus, int errCode, String msg) {
    	// HTTP and request errors leave every list and recommendLoaded unchanged; only the
    	// indicator is hidden.
    	ExitGameDialog.dismissProgress();
        
    }

    @Override
    public void onStatusChanged(RequestCallback.LoginStatus status, int errorCode) {
    	// A login status change is handled like an error: the indicator is hidden and no state
    	// changes.
    	ExitGameDialog.dismissProgress();
        
    }
}
