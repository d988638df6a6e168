/*
 * Hosts download pages as tabs in one screen. startDownloadManager stores caller-supplied pages in
 * IPageView.Store under their titles and passes only the titles and options through the Intent.
 * onCreate builds the layout, then fillPageView reads the titles back, adds a TabView and a
 * stacked page view for each page, and shows the selected page. Tab clicks swap which page is
 * visible and resumed, activity lifecycle calls are forwarded to every page, and back press
 * removes the stored pages again. A close-system-dialogs receiver stays registered from onCreate
 * to onDestroy.
 */
package com.bridetra.sdk.download.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bridetra.sdk.download.receiver.HomeReciever;
import com.bridetra.sdk.download.ui.page.DownloadTaskList;
import com.bridetra.sdk.download.ui.widget.TabView;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.sdk.download.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理界面，所有下载功能一体的管理界面增加对其他界面的接口
 */
public class DKDownloadManagerActivity extends Activity {

    /**
     * Intent extra keys written by startDownloadManager and read by fillPageView; both sides must
     * use the same constants.
     */
    private final static String INDEX_SELECTED = "dk_index_selected";
    private static final String PAGES = "dk_page_names";
    private static final String IS_SHOW_DEFAULT = "dk_is_show_defaule";

    /**
     * Position i in this list matches tab i in tabLayout, because each page is added here in the
     * same step as its tab.
     */
    private final List<IPageView> mPages = new ArrayList<>();

    private LinearLayout tabLayout;
    private TabView currentTab;
    private View tabs;
    private FrameLayout pageLayout;
    public String TAG = "DKDownloadManagerAct";

    /**
     * Zero width with weight 1, together with setWeightSum(childCount), splits the tab bar evenly;
     * with 3 tabs each tab gets one third.
     */
    private final LinearLayout.LayoutParams tabParams =
        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
            1);
    /**
     * Kept so that onBackPressed can remove the same titles from the Store.
     */
    private String[] pageNames;
    private HomeReciever homeReciever;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(this, "dk_dl_activity_download_manager"));
        // initView must run after setContentView and before fillPageView, which uses the layouts
        // that initView looks up.
        initView();
        fillPageView();

        // 注册广播监听home键
        homeReciever = new HomeReciever();
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS; the receiver is unregistered in onDestroy.
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.registerReceiver(homeReciever, homeFilter);
    }

    private void fillPageView() {
        pageLayout.removeAllViews();

        Intent intent = getIntent();
        pageNames = intent.getStringArrayExtra(PAGES);
        // The default page is skipped only when this extra is false and titles are present. For
        // example, showDefault false with no pages still yields the default tab.
        boolean isShown = intent.getBooleanExtra(IS_SHOW_DEFAULT, true);
        int index = intent.getIntExtra(INDEX_SELECTED, 0);

        // 添加默认界面
        if (isShown || pageNames == null) {
            // Tab
            IPageView dView = new DownloadTaskList();
            // Each page's onCreate runs before its title, hint and main view are read.
            dView.onCreate(this);
            TabView tabView = new TabView(this);
            // The current child count is the index this tab gets, which is also its position in
            // mPages.
            tabView.setTitle(dView.getPageTitle(), tabLayout.getChildCount());
            tabView.setOnClickListener(tabClick);
            tabView.changeRedDotShow(dView.shouldShowHint());
            tabLayout.addView(tabView, tabParams);

            // add view
            mPages.add(dView);
            // Stays hidden until the selection step below makes the chosen page visible.
            dView.getMainView().setVisibility(View.INVISIBLE);
            pageLayout.addView(dView.getMainView());
        }

        if (pageNames != null) {
            for (String pageName : pageNames) {
                // Pages come back from the Store by title. The first title not found ends the
                // loop, so any later titles are skipped as well.
                IPageView pageView = IPageView.Store.getView(pageName);
                if (pageView == null) {
                    break;
                }
                pageView.onCreate(this);
                // Tab
                TabView tabView = new TabView(this);
                tabView.setOnClickListener(tabClick);
                tabView.setTitle(pageView.getPageTitle(), tabLayout.getChildCount());
                tabView.changeRedDotShow(pageView.shouldShowHint());
                tabLayout.addView(tabView, tabParams);
                // add view
                mPages.add(pageView);
                pageView.getMainView().setVisibility(View.GONE);
                pageView.getMainView().setVisibility(View.INVISIBLE);
                // Inserting at index 0 puts each external page beneath the views already added to
                // the FrameLayout. Visibility, plus bringToFront in tabClick, decides which page
                // shows.
                pageLayout.addView(pageView.getMainView(), 0);
            }
        }

        if (tabLayout.getChildCount() > 0) {
            // 选择tab
            tabLayout.setWeightSum(tabLayout.getChildCount());
            // getChildAt returns null for an index outside 0..count-1, so an out-of-range extra
            // falls back to the first tab. For example, with two tabs and index 5, the first tab
            // and mPages.get(0) are used.
            currentTab = (TabView) tabLayout.getChildAt(index);
            if (currentTab == null) {
                index = 0;
                currentTab = (TabView) tabLayout.getChildAt(0);
            }
            if (currentTab != null) {
                currentTab.check(true);
            }

            // show page
            IPageView page = mPages.get(index);
            page.getMainView().setVisibility(View.VISIBLE);

            // The tab bar is shown only when there are at least two tabs.
            if (tabLayout.getChildCount() > 1) {
                tabs.setVisibility(View.VISIBLE);
            } else {
                tabs.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {
        findViewById(ResourceHelper.getViewId(this, "dk_iv_back")).setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View arg0) {
                    // When the stored isOnDestroy flag is true, the app's launcher activity is
                    // started before finishing. Unlike onBackPressed, this path does not remove
                    // Store entries.
                    boolean destroy =
                        SharePreUtil.getBoolean("onDestroy", DKDownloadManagerActivity.this,
                            "isOnDestroy");
                    if (destroy) {
                        doStartApplicationWithPackageName(DKDownloadManagerActivity.this.getPackageName());
                        DKDownloadManagerActivity.this.finish();
                    } else {
                        DKDownloadManagerActivity.this.finish();
                    }
                }
            });
        tabs = findViewById(ResourceHelper.getViewId(this, "dk_tabs"));
        tabLayout = (LinearLayout) findViewById(ResourceHelper.getViewId(this, "dk_load_tabs"));
        pageLayout = (FrameLayout) findViewById(ResourceHelper.getViewId(this, "dk_load_pages"));
    }

    private View.OnClickListener tabClick = new View.OnClickListener() {

        @Override public void onClick(View v) {
            // Tapping the tab that is already selected does nothing.
            if (currentTab == v) {
                return;
            }

            IPageView currentPage = null;
            if (currentTab != null) {
                currentTab.check(false);
                // The page is found through the tab's index, which relies on mPages being in the
                // same order as tabLayout.
                currentPage = mPages.get(currentTab.getIndex());
            }
            if (currentPage != null) {
                currentPage.onPause();
                currentPage.getMainView().setVisibility(View.INVISIBLE);
            }

            currentTab = (TabView) v;
            currentTab.check(true);
            currentPage = mPages.get(currentTab.getIndex());
            // Reports a tab-specific event for three fixed titles; any other title reports
            // nothing.
            if ("下载".equals(currentPage.getPageTitle())){
                MTAReportUtil.getInstance(DKDownloadManagerActivity.this).reportKVEvent("downmanager_tab_down");
            }else if ("升级".equals(currentPage.getPageTitle())){
                MTAReportUtil.getInstance(DKDownloadManagerActivity.this).reportKVEvent("downmanager_tab_up");
            }else if ("热门".equals(currentPage.getPageTitle())){
                MTAReportUtil.getInstance(DKDownloadManagerActivity.this).reportKVEvent("downmanager_tab_hotgame");
            }
            currentPage.onResume();
            currentPage.getMainView().setVisibility(View.VISIBLE);
            // bringToFront is needed because all pages share one FrameLayout, where later-added
            // views draw on top.
            currentPage.getMainView().bringToFront();
        }
    };

    @Override protected void onResume() {
        super.onResume();
        // Every page is resumed, not only the visible one. tabClick adds per-page pause and resume
        // calls when the user switches tabs.
        for (IPageView pageView : mPages) {
            pageView.onResume();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        for (IPageView pageView : mPages) {
            pageView.onPause();
        }
    }

    @Override public void onBackPressed() {
        boolean destroy =
            SharePreUtil.getBoolean("onDestroy", DKDownloadManagerActivity.this,
                "isOnDestroy");
        if (destroy) {
            doStartApplicationWithPackageName(this.getPackageName());
            this.finish();
        } else {
            this.finish();
        }

        // Removing the titles drops the Store references, so pages passed in do not stay in the
        // process-wide cache after the screen is left by back press.
        if (pageNames != null && pageNames.length > 0) {
            for (String name : pageNames) {
                IPageView.Store.removeView(name);
            }
        }
        super.onBackPressed();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Nulling the field keeps a repeated onDestroy from unregistering the receiver twice.
        if (homeReciever != null) {
            unregisterReceiver(homeReciever);
            homeReciever = null;
        }
        for (IPageView pageView : mPages) {
            pageView.onDestroy();
        }
    }

    private void doStartApplicationWithPackageName(String packagename) {
        // A NameNotFoundException leaves packageInfo null, and the method returns without starting
        // anything.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveinfoList =
            getPackageManager().queryIntentActivities(resolveIntent, 0);
        // The first launcher activity of the package is started; if none matches, nothing happens.
        ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            String packageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            startActivity(intent);
        }
    }

    /**
     * 显示下载管理界面
     *
     * @param appContext 上下文
     * @param showDefault  是否显示默认的下载界面
     * @param index 默认显示的界面，即点击时作为参数传递进来决定是tab显示哪一项
     * @param pages 外部传入显示的界面
     */
    public static void startDownloadManager(final Context appContext, boolean showDefault,
        int index, IPageView... pages) {

        Intent intent = new Intent(appContext, DKDownloadManagerActivity.class);
        intent.putExtra(IS_SHOW_DEFAULT, showDefault);
        intent.putExtra(INDEX_SELECTED, index);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(appContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (pages != null && pages.length > 0) {
            String[] pageNames = new String[pages.length];
            // Pages are stored under their titles, so two pages with equal titles share one Store
            // entry that holds the later page. fillPageView looks pages up by these same titles.
            for (int i = 0; i < pages.length; i++) {
                pageNames[i] = pages[i].getPageTitle();
                IPageView.Store.addView(pages[i].getPageTitle(), pages[i]);
            }
            intent.putExtra(PAGES, pageNames);
        }
        appContext.startActivity(intent);
    }
}
