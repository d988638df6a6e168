/*
 * Routes a click on a notice entry by its flag. Flag 4 does nothing, 2 opens the item's extra data
 * through SingleSdkUtils.openPopularizeTarget, 3 goes to ExitGameDialog.onRecommendClick, and
 * every other flag installs through ExitGameDialog.installFromTag.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.item.NoticeGameData;

final class GameActionClickListener implements View.OnClickListener {
   
    final NoticeGameData item;
    final Activity activity;
    GameActionClickListener(NoticeGameData item, Activity activity) {
        this.item = item;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        int flag = item.getFlag();
        // Where the default label sits among the cases doesn't change matching; each branch
        // returns or ends the switch, so none falls through.
        switch (flag) {
        case 4:
            return;
        default:
        	ExitGameDialog.installFromTag(activity, item,v);
            return;
            
        case 2:
            SingleSdkUtils.openPopularizeTarget(activity,
                    item.getExtraData());
            return;
        case 3:
            ExitGameDialog.onRecommendClick(activity, item,v);
        }
    }
}
