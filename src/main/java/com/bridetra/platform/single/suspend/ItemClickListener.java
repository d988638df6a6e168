/*
 * Handles a click on the lottery or seckill item. It drops clicks that ClickUtil reports as too
 * fast and clicks that ended a drag, then closes the popup, which also reschedules auto-hide. Type
 * 1 requests a lottery, and LotteryCallback rebuilds the content when it answers. Type 2 opens
 * DKRecommendActivity with the seckill URL.
 */
package com.bridetra.platform.single.suspend;

import android.content.Intent;
import android.view.View;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ClickUtil;

class ItemClickListener implements View.OnClickListener
{

    final SuspensionWindow owner;

    @Override
    public void onClick(View view)
    {
        if(ClickUtil.isFastClick()) {
            return;
        }
        // moved holds the result of the latest gesture from the touch listeners.
        if(owner.moved) {
            return;
        }
        owner.hidePopup();
        // item type 1 is the lottery, 2 the seckill
        if(owner.itemType == 1)
            AppContextHolder.getInstance().requestLottery(new LotteryCallback(this));
        else if(owner.itemType == 2) {
        	String seckillUrl = owner.item.getSeckillUrl();
        	// A null or empty seckill URL makes the click do nothing after the popup closes.
        	if(seckillUrl != null && !seckillUrl.equals("")){
        		Intent intent = new Intent();
            	// NEW_TASK is set on the intent before it is started through owner.activity.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	intent.setClass(owner.activity, DKRecommendActivity.class);
            	intent.putExtra("seckill_url", seckillUrl);
            	owner.activity.startActivity(intent);
        	}
        }
    }

    ItemClickListener(SuspensionWindow suspensionwindow)
    {
        owner = suspensionwindow;
    }
}
