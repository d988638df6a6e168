/*
 * Routes a tap on a lottery list row to an action on DKLotteryDrawActivity, chosen from the row's
 * PayOrderData fields. Quantity 5 opens the draw summary. Otherwise, totalAmount 1 opens the win
 * result or the prize info, depending on whether the pay info carries extra data. totalAmount 0
 * copies the row into the activity's prize fields and calls onPrimaryAction.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.adapter.LotteryAdapter;
import com.bridetra.platform.single.item.PayOrderData;
import com.bridetra.platform.single.net.response.LotteryInfo;

class LotteryItemClickListener implements LotteryAdapter.LotteryItemListener {

    final DKLotteryDrawActivity activity;
    final LotteryInfo lotteryInfo;

    LotteryItemClickListener(DKLotteryDrawActivity activity, LotteryInfo lotteryInfo) {
        this.activity = activity;
        this.lotteryInfo = lotteryInfo;
    }

    @Override
    public void onItemClick(int position, PayOrderData item) {
        if (item.getQuantity() == 5) {
            activity.showDrawSummary(lotteryInfo);
        } else {
            int totalAmount = item.getTotalAmount();
            if (totalAmount != 0) {
                // Any totalAmount other than 0 or 1 does nothing; for example, 2 passes the first
                // check but fails this one.
                if (totalAmount == 1) {
                    if (item.getPayInfo().getExtra() != null) {
                        activity.showWinResult(item.getPayInfo());
                    } else {
                        activity.showPrizeInfo(item.getPayInfo());
                    }
                }
            } else {
                activity.prizeTitle = item.getOrderId();
                activity.prizeId = item.getQuantity();
                activity.prizeSource = item.getProductName();
                activity.rewardLevel = item.getChannelType();
                activity.phone = lotteryInfo.getPhone();
                activity.onPrimaryAction();
            }
        }
    }
}
