/*
 * Moves InsertBannerDialog's ViewPager to the currentPage index that its auto-scroll task
 * computes. It runs on the thread whose Looper this handler was created on and ignores the message
 * content.
 */
package com.bridetra.platform.single.view;

import android.os.Handler;
import android.os.Message;

class BannerScrollHandler extends Handler {
    final InsertBannerDialog owner ;

    BannerScrollHandler(InsertBannerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.viewPager.setCurrentItem(owner.currentPage);
    }

}
