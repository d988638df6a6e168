/*
 * Sizes three DKVerifyActivity views on each layout pass. The network-error layout, the web view
 * and the loading view all get one shared height: the screen height minus 44 dp, scaled to 70% in
 * portrait, minus the title layout's measured height.
 */
package com.bridetra.platform.single.ui;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bridetra.platform.single.util.DeviceUtil;

class VerifyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DKVerifyActivity activity;

    VerifyLayoutListener(DKVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int measuredHeight = activity.titleLayout.getMeasuredHeight();
        int screenHeight = DeviceUtil.getScreenHeight(activity);
        int availableHeight = screenHeight - DeviceUtil.dpToPx(activity, 44);
        // In portrait only 70% of the available height is used
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            availableHeight = (int) (availableHeight * 0.7d);
        }
        // For example, a 2000 px screen at 3x density loses 132 px to give 1868; portrait makes
        // that (int)(1868 * 0.7) = 1307, and a 150 px title leaves 1157.
        int height = availableHeight - measuredHeight;
        // Setting the params asks for another layout pass; once the heights are set, stop.
        if (activity.webView.getLayoutParams().height == height) return;
        // Only the web view's height is checked before this, which works because every pass that
        // changes the height sets all three views to the same value.
        ViewGroup.LayoutParams layoutParams = activity.netErrorLayout.getLayoutParams();
        layoutParams.height = height;
        activity.netErrorLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams2 = activity.webView.getLayoutParams();
        layoutParams2.height = height;
        activity.webView.setLayoutParams(layoutParams2);
        ViewGroup.LayoutParams layoutParams3 = activity.loadingView.getLayoutParams();
        layoutParams3.height = height;
        activity.loadingView.setLayoutParams(layoutParams3);
    }
}
