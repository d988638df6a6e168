/*
 * Shows an ad banner in the host Activity's own window and handles taps on it. The banner is
 * either fixed or slides down from the top. show() registers the activity in
 * ExitGameDialog.activityMap, initWindow builds the window parameters, and showBanner picks a
 * layout from the ad's style value. A tap either removes the banner at once or starts its
 * slide-out. It then routes by open type to stats plus download, a recommendation page, a lottery
 * request or a promotion target. Slide banners hide through a Timer whose task posts to AdHandler,
 * which animates out; SlideAnimListener then removes the view. The context is cast to Activity
 * throughout, so it must be one.
 */
package com.bridetra.platform.single.suspend;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.download.RecommendDownloadManager;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.DKAdsBannerGameData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SuspendAdView extends SuspendWindowBase implements View.OnClickListener {
    /**
     * Values of getBanStyle() kept in adType. Any other value makes showBanner, setDefaultImage
     * and loadAdImage do nothing.
     */
    private static final int STYLE_FIX = 0;
    private static final int STYLE_SLIDE = 1;

    private RelativeLayout slideBannerLayout;
    private RelativeLayout fixBannerLayout;

    private ImageView slideImageView;
    private ImageView fixImageView;
    private ImageView slideCloseView;
    private ImageView fixCloseView;
    private TranslateAnimation slideInAnimation;
    /**
     * Package-visible so that AdHandler can start it on the handler thread.
     */
    TranslateAnimation slideOutAnimation;

    /**
     * Inner layout moved by both animations. AdHandler sets it to null after starting slide-out,
     * so at most one slide-out runs per shown banner.
     */
    RelativeLayout slideContentLayout;

    private LayoutInflater inflater;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private DKAdsBannerGameData adInfo;
    private boolean isLandscape;
    private int adType;
    private SharedPreferences prefs;
    /**
     * show() displays a banner only while this is false. The constructor sets it to false, and
     * nothing here sets it to true.
     */
    private boolean hasShown;
    private Context context;
    /**
     * Replaced in showSlideBanner by the ad's display time converted from seconds to milliseconds.
     */
    private int displayDelayMs = 10000;
    private Timer hideTimer;
    private HideTask hideTask;
    /**
     * Built at construction, so it runs on the constructing thread's looper. Timer threads post
     * here instead of touching views.
     */
    private Handler uiHandler = new AdHandler(this);
    private ActivityManager activityManager;

    /**
     * Starts a download for the tapped ad unless the download manager reports the task as already
     * handled. Views whose tag is not the RecommendGameData set by buildAdTag are ignored. The
     * dismiss flag is true for the fixed banner and selects the fix source; otherwise the slide
     * source is passed.
     */
    private void handleAdClick(View view, boolean dismiss) {
        if (!(view.getTag() instanceof RecommendGameData)) {
            return;
        }

        RecommendGameData adData = (RecommendGameData) view.getTag();
        RecommendDownloadManager downloadManager = RecommendDownloadManager.getInstance();

        int source = dismiss ? Constants.BANNER_FIX_SOURCE : Constants.BANNER_SLIDE_SOURCE;

        boolean downloaded = downloadManager.isTaskHandled(context,
                adData.getGameId(),
                adData.getApkName(),
                adData.getApkSize(),
                adData.getPackageName(),
                adData.getVersionCode(),
                source);

        // The task is queued and the download started only when isTaskHandled returns false. Each
        // tap can still add a task while that stays false.
        if (!downloaded) {
            downloadManager.addTask(null, adData, false);
            downloadManager.startDownload(context);
        }
    }

    /**
     * Does nothing unless cross-recommend data with a third-page URL exists. With show type 2 it
     * opens that page in the recommendation activity. Any other show type falls back to the same
     * stats-and-download path as open type 1.
     */
    private void handleAdAction(View view, boolean dismiss, int type) {
        if (AppContextHolder.getInstance().getCrossRecommendData() == null
                || AppContextHolder.getInstance().getCrossRecommendData().getSuThreePageUrl() == null) {
            return;
        }

        CrossRecommendData crossData = AppContextHolder.getInstance().getCrossRecommendData();
        if (crossData.getSuspendShowType() == 2) {
            SingleSdkUtils.startRecommendActivity(crossData.getSuThreePageUrl(), context, "su_three_pageurl");
        } else {
            reportAdPv(view, dismiss, type);
        }
    }

    /**
     * Returns true only if a running process named like this package has foreground importance.
     * getRunningAppProcesses may return null, which counts as not in the foreground. The
     * ActivityManager is fetched once and cached.
     */
    private boolean isAppInForeground(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                if (processInfo.processName.equals(context.getPackageName())
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Has the same precondition as handleAdAction. A lottery flag of 1 sends a lottery request
     * whose response is ignored; any other flag reports and downloads.
     */
    private void handleSecondAction(View view, boolean dismiss, int type) {
        if (AppContextHolder.getInstance().getCrossRecommendData() != null
                && AppContextHolder.getInstance().getCrossRecommendData().getSuThreePageUrl() != null) {
            if (1 == AppContextHolder.getInstance().getCrossRecommendData().getFlagLotteryDraw()) {
                AppContextHolder.getInstance().requestLottery(new AdCallbackIgnorer(this));
            } else {
                reportAdPv(view, dismiss, type);
            }
        }
    }

    /**
     * The type is 2 for the fixed banner and 1 for the slide banner, matching the "ads_show"
     * values. Recording always comes before the download check.
     */
    private void reportAdPv(View view, boolean dismiss, int type) {
        StatisticsManager.getInstance().onEvent("ads_pv", "", "", type);
        handleAdClick(view, dismiss);
    }

    /**
     * Builds and attaches the fixed banner only while the app is in the foreground. The close and
     * image views both route taps to onClick. The image is tagged with ad data for the download
     * path, and it is filled even if the view was not attached.
     */
    private void showFixBanner(DKAdsBannerGameData rspData) {
        if (context == null || !isAppInForeground(context)) {
            return;
        }

        StatisticsManager.getInstance().onEvent("ads_show", "", "", 2);

        fixBannerLayout = (RelativeLayout) inflater.inflate(ResourceHelper.getLayoutId(context, "dk_banner_fix_view"), null);
        fixCloseView = (ImageView) fixBannerLayout.findViewById(ResourceHelper.getViewId(context, "iv_banner_fix_close"));
        fixCloseView.setOnClickListener(this);
        fixImageView = (ImageView) fixBannerLayout.findViewById(ResourceHelper.getViewId(context, "iv_banner_fix"));
        fixImageView.setOnClickListener(this);
        fixImageView.setTag(buildAdTag(rspData));

        // Only attach the banner while the host activity is still registered
        if (ExitGameDialog.activityMap != null
                && ExitGameDialog.activityMap.get(((Activity) context).getLocalClassName()) != null) {
            windowManager.addView(fixBannerLayout, layoutParams);
        }

        // When offline, the bundled banner_normal drawable is used instead of the network image.
        boolean networkAvailable = NetworkChecker.isNetworkAvailable();

        if (networkAvailable) {
            loadAdImage(rspData);
        } else {
            setDefaultImage();
        }
    }

    /**
     * Works like showFixBanner, but builds fresh animations first and starts the slide-in on the
     * inner layout before it is attached.
     */
    private void showSlideBanner(DKAdsBannerGameData rspData) {
        if (context == null || !isAppInForeground(context)) {
            return;
        }

        StatisticsManager.getInstance().onEvent("ads_show", "", "", 1);

        // Must run before startAnimation, because slideInAnimation is created here. It also gives
        // the new slide-out its end listener.
        initSlideAnimations();

        slideBannerLayout = (RelativeLayout) inflater.inflate(ResourceHelper.getLayoutId(context, "dk_banner_slide_view"), null);
        slideImageView = (ImageView) slideBannerLayout.findViewById(ResourceHelper.getViewId(context, "iv_banner_slide"));
        slideImageView.setOnClickListener(this);
        slideCloseView = (ImageView) slideBannerLayout.findViewById(ResourceHelper.getViewId(context, "iv_banner_slide_close"));
        slideCloseView.setOnClickListener(this);
        slideImageView.setTag(buildAdTag(rspData));

        slideContentLayout = (RelativeLayout) slideBannerLayout.findViewById(ResourceHelper.getViewId(context, "rl_banner_slide"));
        slideContentLayout.startAnimation(slideInAnimation);

        if (ExitGameDialog.activityMap != null
                && ExitGameDialog.activityMap.get(((Activity) context).getLocalClassName()) != null) {
            windowManager.addView(slideBannerLayout, layoutParams);
        }

        boolean networkAvailable = NetworkChecker.isNetworkAvailable();

        if (networkAvailable) {
            loadAdImage(rspData);
        } else {
            setDefaultImage();
        }

        // The display strategy is in seconds, so 5 becomes 5000 ms before the hide timer fires. A
        // value of 0 schedules nothing, and the banner stays until it is tapped or closed.
        displayDelayMs = rspData.getDisStrategy() * 1000;
        if (rspData.getDisStrategy() != 0) {
            scheduleHide(displayDelayMs);
        }
    }

    // @formatter:off
    private RecommendGameData buildAdTag(DKAdsBannerGameData rspData) {
        // Copies banner fields into the game data the download manager expects. The icon URL ends
        // up as getGameIcon's value because that setter call comes last.
        RecommendGameData adData = new RecommendGameData();
        adData.setGameId(rspData.getBanGid());
        adData.setGameName(rspData.getBanGname());
        adData.setApkName(rspData.getBanApkname());
        adData.setGameDownloadUrl(rspData.getBanDl());
        adData.setApkSize(rspData.getBanApksize());
        adData.setGameIconUrl(rspData.getBanIcon());
        adData.setHDownApkName(rspData.getHdownApkname());
        adData.setIsSupportHDown(rspData.getHdownFlag());
        adData.setGameDesc(rspData.getDldesc());
        adData.setPackageName(rspData.getPackagename());
        adData.setGameIconUrl(rspData.getGameIcon());

        return adData;
    }

    // @formatter:on

    private void initSlideAnimations() {
        // Both animations move only vertically, by the layout's own height. Slide-in goes from -1,
        // fully above, to 0 over 3000 ms, and slide-out goes from 0 to -1. fillAfter keeps the end
        // position until the view is removed.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideInAnimation.setDuration(3000);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        slideOutAnimation.setDuration(3000);
        slideOutAnimation.setFillAfter(true);

        // Only slide-out has a listener, so window removal waits until the 3000 ms exit animation
        // ends.
        slideOutAnimation.setAnimationListener(new SlideAnimListener(this));
    }

    /**
     * Needs windowManager and layoutParams from initWindow. Landscape uses 15% of the display
     * height and half its width; portrait uses 10% of the height and the full width. For example,
     * a 1080x1920 portrait display gives 1080 by 192.
     */
    public void updateLayoutSize() {
        Display display = windowManager.getDefaultDisplay();

        if (isLandscape) {
            layoutParams.height = (int) (display.getHeight() * 0.15);
            layoutParams.width = (int) (display.getWidth() * 0.5);
        } else {
            layoutParams.height = (int) (display.getHeight() * 0.1);
            layoutParams.width = display.getWidth();
        }
    }

    /**
     * Cancels any pending hide first, so at most one hide task exists. A new Timer is made each
     * time because a cancelled Timer cannot take new tasks. A delay of 0 starts the slide-out at
     * once through the handler, and scheduling errors are only printed.
     */
    public void scheduleHide(int delay) {
        try {
            cancelHide();
            hideTimer = new Timer();
            hideTask = new HideTask();
            hideTimer.schedule(hideTask, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * context must be an Activity. TYPE_APPLICATION ties the banner to that activity's window.
     * NOT_FOCUSABLE and NOT_TOUCH_MODAL let keys and touches outside the banner reach the game.
     */
    public void initWindow(DKAdsBannerGameData rspData) {
        // Stored here because showBanner, setDefaultImage and loadAdImage all branch on it.
        adType = rspData.getBanStyle();

        windowManager = ((Activity) context).getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();

        // Runs last, because it needs the window manager and params created above.
        updateLayoutSize();
    }

    public SuspendAdView(Context context) {
        super(context);
        // The base constructor inflates the shared logo views only for the first instance.
        this.context = context;
        // The "isView" key in this preferences file is written true when a banner is shown and
        // false in hideBanner.
        prefs = context.getSharedPreferences("isShow", Context.MODE_PRIVATE);
        hasShown = prefs.getBoolean("isView", false);
        hasShown = false;
    }

    /**
     * A null context returns before anything is registered or built. initWindow runs on every
     * call, so the window manager and params are rebuilt each time.
     */
    public void show(DKAdsBannerGameData rspData, boolean isLandscape) {
        if (context == null) {
            return;
        }

        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }

        adInfo = rspData;
        this.isLandscape = isLandscape;
        // This registration is what lets the attach checks in showFixBanner and showSlideBanner
        // pass for this activity.
        ExitGameDialog.activityMap.put(((Activity) context).getLocalClassName(), (Activity) context);

        initWindow(rspData);

        if (!hasShown) {
            // commit writes the flag synchronously before the banner is built.
            prefs.edit().putBoolean("isView", true).commit();

            showBanner(adInfo);
        }
    }


    /**
     * Does nothing when offline or when the shared ImageLoader is not set up. Otherwise
     * displayImage loads the URL into the view asynchronously.
     */
    public void loadImage(String imgURL, ImageView iv) {

        boolean networkAvailable = NetworkChecker.isNetworkAvailable();

        if (networkAvailable) {
            ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
            if (imageLoader != null) {
                imageLoader.displayImage(imgURL, iv);
            }
        }
    }

    /**
     * The matching ImageView must already be inflated, which the show methods do before calling
     * this.
     */
    public void setDefaultImage() {
        if (adType == STYLE_FIX) {
            fixImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            fixImageView.setImageResource(ResourceHelper.getDrawableId(context, "banner_normal"));
        } else if (adType == STYLE_SLIDE) {
            slideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            slideImageView.setImageResource(ResourceHelper.getDrawableId(context, "slide_normal"));
        }
    }

    public void showBanner(DKAdsBannerGameData rspData) {
        if (adType == STYLE_FIX) {
            showFixBanner(rspData);
        } else if (adType == STYLE_SLIDE) {
            showSlideBanner(rspData);
        }
    }

    public void cancelHide() {
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }

        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer.purge();
            hideTimer = null;
        }
    }

    /**
     * Both styles load from getBanIcon, and FIT_XY stretches the image to the banner's size.
     */
    public void loadAdImage(DKAdsBannerGameData rspData) {
        String bannerURL;

        if (adType == STYLE_FIX) {
            fixImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerURL = rspData.getBanIcon();
            loadImage(bannerURL, fixImageView);
        } else if (adType == STYLE_SLIDE) {
            slideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerURL = rspData.getBanIcon();
            loadImage(bannerURL, slideImageView);
        }
    }

    /**
     * Removes whichever banner layout exists, checking the fixed one first. It then drops the
     * window manager, which show() rebuilds through initWindow. If the window manager is already
     * null, the layout is only emptied and kept. With no layout, nothing beyond the preference
     * write happens.
     */
    public void hideBanner() {
        prefs.edit().putBoolean("isView", false).commit();

        if (fixBannerLayout != null) {
            fixBannerLayout.removeAllViews();
            if (windowManager == null) {
                return;
            }
            windowManager.removeView(fixBannerLayout);
            fixBannerLayout = null;
        } else if (slideBannerLayout != null) {
            slideBannerLayout.removeAllViews();
            if (windowManager == null) {
                return;
            }
            windowManager.removeView(slideBannerLayout);
            slideBannerLayout = null;
        } else {
            return;
        }

        windowManager = null;
    }

    /**
     * Ignores taps within 500 ms of the last one and while the exit dialog's floating view is
     * showing. The fixed image removes its banner at once; the slide image starts its slide-out.
     * Both then route by open type: 1 and unknown types report and download, 3 goes to
     * handleAdAction, 4 to handleSecondAction, and 2 leaves the switch.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (ClickUtil.isFastClick(500L)) {
            return;
        }

        if (ExitGameDialog.floatingView != null && ExitGameDialog.floatingView.isShowing()) {
            return;
        }

        // View ids are looked up by resource name on each tap through ResourceHelper.
        if (viewId == ResourceHelper.getViewId(context, "iv_banner_fix")) {
            hideBanner();
            int openType = adInfo.getOpenType();

            switch (openType) {
                case 1:
                    reportAdPv(v, true, 2);
                    return;
                case 2:
                    break;
                case 3:
                    handleAdAction(v, true, 2);
                    return;
                case 4:
                    handleSecondAction(v, true, 2);
                    return;
                default:
                    reportAdPv(v, true, 2);
                    return;
            }
        } else if (viewId == ResourceHelper.getViewId(context, "iv_banner_slide")) {
            scheduleHide(0);

            int openType = adInfo.getOpenType();

            switch (openType) {
                case 1:
                    reportAdPv(v, false, 1);
                    return;
                case 2:
                    break;
                case 3:
                    handleAdAction(v, false, 1);
                    return;
                case 4:
                    handleSecondAction(v, false, 1);
                    return;
                default:
                    reportAdPv(v, false, 1);
                    return;
            }
        } else if (viewId != ResourceHelper.getViewId(context, "iv_banner_fix_close")
                && viewId != ResourceHelper.getViewId(context, "iv_banner_slide_close")) {
            return;
        } else if (viewId == ResourceHelper.getViewId(context, "iv_banner_fix_close")) {
            hideBanner();
            return;
        } else {
            // The slide close button animates out through the timer, while the fixed close button
            // above removes its banner at once.
            scheduleHide(0);
            return;
        }

        // Reached only for open type 2 from either banner image.
        SingleSdkUtils.openPopularizeTarget(context, adInfo.getPopularizeUrl());
    }

    /**
     * Runs on the Timer's own thread, so it posts message 0 to uiHandler instead of touching
     * views.
     */
    private class HideTask extends TimerTask {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(0);
        }
    }
}
