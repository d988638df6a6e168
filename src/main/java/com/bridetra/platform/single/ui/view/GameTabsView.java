/*
 * Two-tab pager screen whose first tab depends on the tab type string passed to initWithData:
 * installed games for "InstalledUpgrade", downloads for "DownloadManagement", with a
 * recommendation page as the second tab. TabPagerAdapter creates the pages lazily and stores them
 * in static fields, so TabPageChangeListener and refreshDownloadTab can reach them without an
 * instance. onBackwards destroys all three pages and clears those fields.
 */
package com.bridetra.platform.single.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.view.PagerSlidingTabStrip;

public class GameTabsView extends BaseView {
	ViewPager viewPager;
	/**
	 * Static so that other classes can reach the live pages. Each field stays null until the pager
	 * first creates its page, and is null again after onBackwards.
	 */
	static BaseFragment installedTab;
	private static BaseFragment downloadTab;
	static BaseFragment recommendTab;
	String[] installedTitles = { "已安装游戏", "热门游戏推荐" };
	String[] downloadTitles = { "已下载游戏", "热门游戏推荐" };
	String tabType = null;
	PagerSlidingTabStrip tabStrip;
	ImageView backButton;
	TextView titleView;
	DKRecommendActivity activity;

	public GameTabsView(Context context) {
		super(context);
		activity = (DKRecommendActivity) context;
	}

	/**
	 * Only a class name equal to DownloadListFragment's simple name triggers a reload. Any other
	 * name, or a download tab that has not been created yet, does nothing.
	 */
	public static void refreshDownloadTab(String className) {
		if (DownloadListFragment.class.getSimpleName().equals(className)) {
			if (downloadTab != null) {
				downloadTab.onRefresh();
			}
		}
	}

	private class TabPagerAdapter extends PagerAdapter {
		String[] titles;

		public TabPagerAdapter(String[] titleList) {
			titles = titleList;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		/**
		 * Each call builds a new page object and overwrites the matching static field. It then
		 * adds the page's view and returns that view as the page key, which isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("fragment", "getItem" + position);
			View tempView = null;
			switch (position) {
			case 0:
				if ("InstalledUpgrade".equals(tabType)) {
					installedTab = new DownloadListView(activity);
					tempView = installedTab.createView(null, null, null);
					container.addView(tempView);
					return tempView;
				} else if ("DownloadManagement".equals(tabType)) {
					downloadTab = new DownloadListFragment(activity);
					tempView = downloadTab.createView(null, null, null);
					container.addView(tempView);
					return tempView;
				}
				// other tab types show the recommendation page here
			case 1:
				// Also reached from position 0 when tabType matches neither value; each time it
				// runs, recommendTab is replaced.
				recommendTab = new GameDownloadView(activity);
				tempView = recommendTab.createView(null, null, null);
				container.addView(tempView);
				return tempView;
			default:
				break;
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			switch (position) {
			case 0:
				if ("InstalledUpgrade".equals(tabType)) {
					container.removeView(installedTab.getContentView());
					installedTab.onDestroyView();
				} else if ("DownloadManagement".equals(tabType)) {
					container.removeView(downloadTab.getContentView());
					downloadTab.onDestroyView();
				}
				break;
			case 1:
				recommendTab.onDestroyView();
				container.removeView(recommendTab.getContentView());
				break;
			default:
				break;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Wires the back button and sets a title for the two known tab types; any other value leaves
	 * the layout's title text unchanged.
	 */
	private void setupTitleBar() {
		backButton = (ImageView) findViewById(ResourceHelper.getViewId(
				mContext, "dk_id_flip_iv_back"));
		titleView = (TextView) findViewById(ResourceHelper.getViewId(mContext,
				"dk_id_flip_tv_title"));
		backButton.setOnClickListener(new BackClickListener(this));
		if ("InstalledUpgrade".equals(tabType)) {
			titleView.setText("我的游戏");
		} else if ("DownloadManagement".equals(tabType)) {
			titleView.setText("下载管理");
		} else {
			return;
		}
	}

	@Override
	public void initWithData(Object bundle) {
		tabType = (String) bundle;

		mShowView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				ResourceHelper.getLayoutId(mContext, "dk_layout_flip_viewpager"),
				null);
		// Applies only when SCREEN_ORIENT is 0. The width is 85% of the display, truncated and
		// then rounded up to an even number: 1004 px gives 853.4, truncated to 853, raised to 854.
		// The height wraps the content.
		if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
			int mDisplayWidth = activity.getWindowManager().getDefaultDisplay()
					.getWidth();
			int mWidth = (int) (mDisplayWidth * 0.85);
			mWidth = (mWidth % 2 == 0) ? mWidth : (mWidth + 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mShowView.setLayoutParams(params);
		}

		// A null or empty tab type leaves the inflated layout without a title, pager adapter or
		// tab strip.
		if (tabType == null || tabType.equals("")) {
			return;
		}
		setupTitleBar();

		viewPager = (ViewPager) findViewById(ResourceHelper.getViewId(
				mContext, "dk_id_flip_lv_vpager"));
		tabStrip = (PagerSlidingTabStrip) findViewById(ResourceHelper
				.getViewId(mContext, "dk_id_flip_lv_pstabstrip"));
		// Each known type gets its own title list and records a page-enter event with its own
		// code.
		if ("InstalledUpgrade".equals(tabType)) {
			viewPager.setAdapter(new TabPagerAdapter(installedTitles));
			StatisticsManager.getInstance().onEvent(
					"page_enter_statistics", "", "", 3);

		} else if ("DownloadManagement".equals(tabType)) {
			viewPager.setAdapter(new TabPagerAdapter(downloadTitles));
			StatisticsManager.getInstance().onEvent(
					"page_enter_statistics", "", "", 4);
		}
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
	}

	@Override
	public boolean onBackwards() {
		if (installedTab != null) {
			installedTab.onDestroyView();
			installedTab = null;
		}
		if (downloadTab != null) {
			downloadTab.onDestroyView();
			downloadTab = null;
		}
		if (recommendTab != null) {
			recommendTab.onDestroyView();
			recommendTab = null;
		}

		return super.onBackwards();
	}

	@Override
	public void updateWithData(ErrorInfo errInfo, Object data) {
	}

	@Override
	public void onError(ErrorInfo errInfo, int field) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_ApkUpgradeManagerView;
	}
}
