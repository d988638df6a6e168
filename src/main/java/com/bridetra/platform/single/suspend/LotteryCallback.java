/*
 * Rebuilds the window content from its current item when the lottery request answers. The response
 * string is not read.
 */
package com.bridetra.platform.single.suspend;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

class LotteryCallback implements IDKSDKCallBack
{

    final ItemClickListener owner;

    @Override
    public void onResponse(String s)
    {
        owner.owner.buildContent(owner.owner.item);
    }

    LotteryCallback(ItemClickListener itemclicklistener)
    {
        owner = itemclicklistener;
    }
}
