/*
 * Per-tab click handler bound to a fixed index: a click switches psts.pager to that index, so each
 * tab needs its own instance.
 */
package com.bridetra.platform.single.view;

import android.view.View;

/**
 * 选项卡点击监听器类。
 * 当选项卡被点击时，该类的onClick方法会被调用。
 */
class TabClickListener implements View.OnClickListener {
	//持有PagerSlidingTabStrip的引用
	final PagerSlidingTabStrip psts;
	//存储被点击选项卡的位置
	final int position;

	/**
	 * 构造函数，初始化TabClickListener实例。
	 * 
	 * @param tab_strip 选项卡条实例，用于访问选项卡的操作。
	 * @param index 选项卡的索引，表示被点击的选项卡位置。
	 */
	TabClickListener(PagerSlidingTabStrip tab_strip, int index) {
		psts = tab_strip;
		position = index;
	}

	/**
	 * 当选项卡被点击时调用的方法。
	 * 
	 * @param v 被点击的视图，这里是未使用的变量。
	 */
	@Override
	public void onClick(View v) {
		// 设置ViewPager的当前项为被点击的选项卡索引
		psts.pager.setCurrentItem(position);
	}

}
