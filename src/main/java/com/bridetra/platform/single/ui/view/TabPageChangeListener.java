/*
 * Keeps only the visible tab's listener registered. Selecting page 0 registers the installed-games
 * page and unregisters the recommendation page; selecting page 1 does the reverse. It reads
 * GameTabsView's static page fields, so both pages must exist for the page-0 branch.
 */
package com.bridetra.platform.single.ui.view;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final GameTabsView owner;

	TabPageChangeListener(GameTabsView gameTabsView) {
		this.owner = gameTabsView;
	}

	@Override
	public void onPageSelected(int position) {
		if (GameTabsView.installedTab != null && (position == 0)) {
			((DownloadListView) GameTabsView.installedTab).registerListener();
			((GameDownloadView) GameTabsView.recommendTab).unregisterListener();
		} else if (GameTabsView.recommendTab != null && (position == 1)) {
			((GameDownloadView) GameTabsView.recommendTab).registerListener();
			if (GameTabsView.installedTab != null) {
				((DownloadListView) GameTabsView.installedTab).unregisterListener();
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
