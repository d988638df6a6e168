/*
 * Drives SuspendAdView under Robolectric. Each test shows a banner built from DKAdsBannerGameData,
 * finds the view it added to the activity's window manager, acts on it, and then checks three
 * things: what was started, whether the view left the window list, and what was stored. setUp runs
 * the Ui helpers and marks the app's own process as foreground before every test. banner() rescans
 * the window manager's views on each call, so it returns null once the banner has been removed.
 * Ui.noFastClick is called before each click on the banner.
 */
package com.bridetra.platform.single.suspend;

import static com.bridetra.platform.single.Ui.find;
import static com.bridetra.platform.single.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.Ui;
import com.bridetra.platform.single.item.DKAdsBannerGameData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Job 6: the ad banner over an activity, fixed or sliding. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    private Activity activity;

    @Before
    public void setUp() {
        Ui.online();
        activity = Ui.activity();
        Ui.clearStarted();
        // The running-process list is replaced by one entry named after this package with
        // foreground importance, so any ActivityManager lookup of running processes reports the
        // app as in front.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.processName = activity.getPackageName();
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(me));
    }

    /**
     * style goes to setBanStyle and openType to setOpenType, the two values the tests vary: style
     * 0 gives the fixed image and 1 the sliding layout; open type 1 starts the download screen and
     * 2 opens the promo link.
     */
    private static DKAdsBannerGameData ad(int style, int openType) {
        DKAdsBannerGameData ad = new DKAdsBannerGameData();
        ad.setBanStyle(style);
        ad.setOpenType(openType);
        ad.setBanGid("ad1");
        ad.setBanGname("Ad game");
        ad.setBanApkname("ad1.apk");
        ad.setBanApksize("4096");
        ad.setBanDl("http://gamesdk.example/files/ad1.apk");
        ad.setPackagename("com.games.ad1");
        ad.setPopularizeUrl("http://links.example/promo");
        ad.setDisStrategy(1);
        return ad;
    }

    /**
     * Every view currently added through the activity's window manager, read from its Robolectric
     * shadow.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Returns the first window view that holds either banner image id, or null when none is
     * attached; tests call it again after an action to see whether the banner was removed.
     */
    private View banner() {
        for (View v : windows()) {
            if (v.findViewById(Ui.id("iv_banner_fix")) != null || v.findViewById(Ui.id("iv_banner_slide")) != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void fixedBannerDownloadsOnTapAndClosesAtOnce() throws Exception {
        // Style 0 with open type 1: a tap on the fixed image starts the download screen and
        // removes the banner in the same step.
        new SuspendAdView(activity).show(ad(0, 1), false);
        View banner = banner();
        Ui.noFastClick();
        find(banner, "iv_banner_fix").performClick();
        assertEquals("DKStartDownloadActivity", nextStarted());
        assertEquals(null, banner());

        // With open type 2 the tap starts a page carrying popularize_url; only the prefix is
        // checked, so anything appended after the promo link still passes.
        new SuspendAdView(activity).show(ad(0, 2), true);
        Ui.noFastClick();
        find(banner(), "iv_banner_fix").performClick();
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(web.getStringExtra("popularize_url").startsWith("http://links.example/promo"));

        // The close button removes the banner and writes false to isView under isShow; the read
        // defaults to true, so the check fails if nothing was written.
        new SuspendAdView(activity).show(ad(0, 1), false);
        View fixed = banner();
        Ui.noFastClick();
        find(fixed, "iv_banner_fix_close").performClick();
        assertEquals(null, banner());
        assertFalse(activity.getSharedPreferences("isShow", Context.MODE_PRIVATE).getBoolean("isView", true));
    }

    @Test
    public void slidingBannerLeavesByItselfAfterItsTime() throws Exception {
        new SuspendAdView(activity).show(ad(1, 1), false);
        View banner = banner();
        assertEquals(View.VISIBLE, find(banner, "rl_banner_slide").getVisibility());
        Thread.sleep(1000); // disStrategy: 1 s on the banner's timer
        // Up to 60 rounds of a 50 ms sleep, 500 ms of looper time and a draw into a 10x10 bitmap,
        // stopping early once the banner leaves; the draw is there because view animations advance
        // when the view draws, and the final assert fails if the banner is still attached after 60
        // rounds.
        for (int i = 0; i < 60 && banner() != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ((ViewGroup) banner).draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10,
                    android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertEquals(null, banner());
    }
}
