/*
 * One-shot layout listener. After the first global layout of psts, it unregisters itself, copies
 * the pager's current item into psts.currentPosition and scrolls the strip to that tab with offset
 * 0. Because it removes itself first, later layout passes do not reset currentPosition or scroll
 * again.
 */
package com.bridetra.platform.single.view;

import android.view.ViewTreeObserver;

/**
 * 选项卡布局监听器，用于管理PagerSlidingTabStrip的布局变化
 * 实现ViewTreeObserver.OnGlobalLayoutListener接口，监听PagerSlidingTabStrip的全局布局变化
 */
class TabStripLayoutListener implements
    ViewTreeObserver.OnGlobalLayoutListener {
    // 持有PagerSlidingTabStrip的引用，用于访问其公共方法和属性
    final PagerSlidingTabStrip psts;

    /**
     * 构造函数，初始化TabStripLayoutListener实例
     * 
     * @param pst PagerSlidingTabStrip的实例，用于后续操作
     */
    TabStripLayoutListener(PagerSlidingTabStrip pst) {
        psts = pst;
    }

    /**
     * 全局布局完成时调用，用于滚动到当前选中的选项卡
     */
    @Override
    public void onGlobalLayout() {

        // 移除全局布局监听器，避免多次调用
        psts.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // 获取当前选中的选项卡位置
        psts.currentPosition = psts.pager.getCurrentItem();

        // 根据当前选中的选项卡位置调整布局显示
        psts.scrollToTab(psts.currentPosition, 0);
    }

}
