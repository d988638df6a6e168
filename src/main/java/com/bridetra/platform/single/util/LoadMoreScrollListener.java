/*
 * Drives paged loading of the exit dialog's hot-game list through static state in ExitGameDialog.
 * While the list sits scrolled to its end and more pages may exist, it shows the loading footer.
 * When scrolling stops, it either removes the footer once everything is loaded, or it requests the
 * next page under tag 46 when the last visible row reaches the loaded count. RecommendGameCallback
 * then appends the result of that request.
 */
package com.bridetra.platform.single.util;

import android.widget.AbsListView;
import android.widget.Toast;

import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.suspend.DKSuspensionView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener{

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
        // True when the last row is visible, for example first row 5 plus 6 visible rows against
        // 11 in total; an empty list is excluded.
        if((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount > 0){
            
            if(ExitGameDialog.gameListView != null
                    && !ExitGameDialog.recommendLoaded){
                ExitGameDialog.showLoadingFooter(view);
            }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
            if(ExitGameDialog.recommendLoaded){
                
                // The toast appears only when the final row is actually on screen when scrolling
                // stops.
                if(ExitGameDialog.gameListView.getLastVisiblePosition() == ExitGameDialog.gameListView.getCount() - 1){
                    Toast.makeText(ExitGameDialog.appContext,
                            "已加载全部热门游戏",Toast.LENGTH_SHORT).show();
                }
                
                // The footer is removed only if one is attached, so repeated idle events after
                // full loading do nothing further.
                if(ExitGameDialog.gameListView.getFooterViewsCount() > 0){
                    ExitGameDialog.gameListView.removeFooterView(ExitGameDialog.loadingFooter);
                }
                
                
            }else{
                if(!ExitGameDialog.recommendLoaded && ExitGameDialog.gameListView != null){
                ExitGameDialog.showLoadingFooter(view);
                // The last visible position serves as the count of rows reached; a value at or
                // past the loaded count, such as 10 with 10 games loaded, triggers the next
                // request.
                ExitGameDialog.pageIndex = ExitGameDialog.gameListView.getLastVisiblePosition();
                }
                ExitGameDialog.logger.debug("--lastPosition = " + ExitGameDialog.pageIndex + "  ===list.size = " + ExitGameDialog.suspendGames.size());
                if ((ExitGameDialog.pageIndex) >= ExitGameDialog.suspendGames.size()) {

                    // The page counter is advanced before the parameters are built, so the request
                    // asks for the following page of 10 entries.
                    DKSuspensionView.pageNum2++;
                    String params = ClientInfo.getInstance()
                            .buildParams(
                                    new int[] {
                                            1,
                                            DKSuspensionView.pageNum2, 10 });
                    HttpRequester
                            .getInstance()
                            .request("https://gamesdk.sdk-host.example/standalone/getGameRecommendHotorBest",
                                    46, params,
                                    ExitGameDialog.recommendCallback);
                }
            }
        }  
    }
}
