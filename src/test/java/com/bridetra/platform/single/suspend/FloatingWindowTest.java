/*
 * Exercises the floating window that SuspendManager adds over an activity: showing it from
 * CrossRecommendData, dragging and snapping its logo, and opening its popup of games that pages in
 * from the local GameServer. The tests also launch screens from its items and remove the window
 * again. The server starts once per class with StandaloneRoutes registered on it and stops after
 * the last test. setUp resets the static fields of DKSuspensionView, SuspendWindowBase and
 * DKSingleSDKSettings, so each test starts from the same values whatever an earlier test left.
 * games() and data() build the input; ExitGameDialogTest reuses games().
 */
package com.bridetra.platform.single.suspend;

import static com.bridetra.platform.single.Ui.await;
import static com.bridetra.platform.single.Ui.find;
import static com.bridetra.platform.single.Ui.idle;
import static com.bridetra.platform.single.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bridetra.platform.single.Ui;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 5: the floating window over an activity, its popup of games and its items. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StandaloneRoutes.register(GameServer.start());
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() {
        Ui.online();
        activity = Ui.activity();
        Ui.clearStarted();
        DKSingleSDKSettings.SCREEN_ORIENT = 1;
        DKSuspensionView.secondRecommendList = null;
        DKSuspensionView.pageNum = 1;
        DKSuspensionView.pageNum2 = 1;
        SuspendWindowBase.firstRun = true;
    }

    /**
     * Builds n games with ids w1 to wn and packages com.games.wN; all of them download
     * GameServer.OTHER_APK from the same URL. The method is public so ExitGameDialogTest can seed
     * DKSuspensionView.secondRecommendList with it.
     */
    public static List<RecommendGameData> games(int n) {
        List<RecommendGameData> list = new ArrayList<RecommendGameData>();
        for (int i = 1; i <= n; i++) {
            RecommendGameData g = new RecommendGameData();
            g.setGameId("w" + i);
            g.setGameName("Window game " + i);
            g.setApkName("w" + i + ".apk");
            g.setApkSize("2097152");
            g.setPackageName("com.games.w" + i);
            g.setGameDownloadUrl("http://gamesdk.example/files/" + GameServer.OTHER_APK);
            list.add(g);
        }
        return list;
    }

    /**
     * Window data with three local games; iconMode picks what sits beside the logo: 0 is used for
     * the plain logo, 1 gives the lottery item and 2 the seckill item in the second test.
     */
    static CrossRecommendData data(int iconMode) {
        CrossRecommendData data = new CrossRecommendData();
        data.setCommonGamesList(games(3));
        data.setSuspendShowType(1);
        data.setSuspensionIconMode(iconMode);
        data.setSeckillUrl("http://gamesdk.example/seckill");
        data.setRedPointVersionstamp("r1");
        data.setLogoHandlerVersionstamp("h1");
        return data;
    }

    /**
     * One event with equal down and event times, sent straight through dispatchTouchEvent so the
     * window's touch handling sees it without a real input pipeline.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void logoDragsSnapsOpensTheGamePopupAndGoes() throws Exception {
        SuspendManager.getInstance().showSuspension(activity, data(0));
        SuspensionWindow window = SuspendManager.getInstance().getSuspensionWindow();
        idle();
        assertNotNull(window.container.getParent()); // added over the activity
        assertTrue(SuspendWindowBase.logoImageView.getDrawable() instanceof AnimationDrawable);

        // A drag from x 10 to width - 20 followed by a release: the window snaps to the right
        // edge, so layoutParams.x becomes the full display width and leftSide turns false; because
        // the window moved, no popup opens.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        touch(window.container, MotionEvent.ACTION_DOWN, 10, 100);
        touch(window.container, MotionEvent.ACTION_MOVE, width - 20, 160);
        touch(window.container, MotionEvent.ACTION_UP, width - 20, 160);
        assertEquals(width, window.layoutParams.x);
        assertFalse(window.leftSide);
        assertNull(window.popupWindow);
        SuspendManager.getInstance().showSuspension(activity, data(0)); // keeps its place
        window = SuspendManager.getInstance().getSuspensionWindow();
        assertEquals(width, window.layoutParams.x);
        // The snapped x is also stored, as a string, in the first element of the saved suspension
        // position, which is how a second showSuspension gets the same x.
        assertEquals(String.valueOf(width), PreferenceStore.getInstance(activity).getSuspensionPosition()[0]);
        idle();

        touch(window.container, MotionEvent.ACTION_DOWN, width - 10, 160); // a tap
        touch(window.container, MotionEvent.ACTION_UP, width - 10, 160);
        // A down and an up at the same point count as a tap and open the popup.
        assertTrue(window.popupWindow.isShowing());
        // popup is final so the await lambdas can read it; the left list ends with the 3 local
        // games plus the 10 fetched.
        final DKSuspensionView popup = window.suspensionView;
        await(() -> popup.leftListView.getAdapter().getCount() == 3 + 10); // a page from the server
        find(popup, "dk_suspension_view2_tab2").performClick();
        assertEquals(View.VISIBLE, popup.rightListView.getVisibility());
        // The second tab's list fills asynchronously to 10 fetched games plus one more row, so the
        // adapter is null-checked first.
        await(() -> popup.rightListView.getAdapter() != null && popup.rightListView.getAdapter().getCount() == 10 + 1);

        ListView hot = popup.rightListView;
        Ui.noFastClick();
        // Position 0 of the hot list starts the download screen and closes the popup.
        hot.performItemClick(hot, 0, 0);
        assertEquals("DKStartDownloadActivity", nextStarted());
        assertFalse(window.popupWindow != null && window.popupWindow.isShowing());
        // Another tap reopens the popup, and its load entry then starts the download manager
        // screen.
        touch(window.container, MotionEvent.ACTION_DOWN, width - 10, 160);
        touch(window.container, MotionEvent.ACTION_UP, width - 10, 160);
        find(popup, "dk_suspension_load").performClick();
        assertEquals("DKDownloadManagerActivity", nextStarted());

        // hideWindow only sets the container to GONE; hideSuspension then detaches it, clears
        // SuspendManager's window and drops this activity's entry from ExitGameDialog.activityMap.
        window.hideWindow();
        View container = window.container;
        assertEquals(View.GONE, container.getVisibility());
        SuspendManager.getInstance().hideSuspension(activity);
        assertNull(container.getParent()); // the window is gone from the activity
        assertNull(SuspendManager.getInstance().getSuspensionWindow());
        assertFalse(ExitGameDialog.activityMap.containsKey(activity.getLocalClassName()));
    }

    @Test
    public void lotteryAndSeckillItemsOpenTheirScreensAndUnregisteredActivityGetsNoWindow() throws Exception {
        SuspendManager.getInstance().showSuspension(activity, data(1));
        // Child 1 of the container is the item shown beside the logo in icon mode 1; a down and an
        // up on it open the lottery screen.
        View lottery = SuspendManager.getInstance().getSuspensionWindow().container.getChildAt(1);
        Ui.noFastClick();
        touch(lottery, MotionEvent.ACTION_DOWN, 5, 5);
        touch(lottery, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("DKLotteryDrawActivity", nextStarted());
        SuspendManager.getInstance().hideSuspension(activity);

        SuspendManager.getInstance().showSuspension(activity, data(2));
        SuspensionWindow window = SuspendManager.getInstance().getSuspensionWindow();
        View seckill = window.container.getChildAt(1);
        Ui.noFastClick();
        touch(seckill, MotionEvent.ACTION_DOWN, 5, 5);
        touch(seckill, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("DKRecommendActivity", nextStarted());
        SuspendManager.getInstance().hideSuspension(activity);

        SuspensionWindow direct = new SuspensionWindow(activity); // not shown through SuspendManager
        direct.show(data(0));
        // A window shown directly stays unattached, so only windows shown through SuspendManager
        // reach the screen; dismiss is still called on it.
        assertNull(direct.container.getParent());
        direct.dismiss();
    }

    @Test
    public void windowDataWithoutAGamesListShowsAndItsPopupAsksTheServerForGames() throws Exception {
        // Data with a null games list is still attached; a popup inflated by hand and given that
        // data fills its left list from the server alone, 10 games.
        CrossRecommendData noList = data(1);
        noList.setCommonGamesList(null);
        SuspendManager.getInstance().showSuspension(activity, noList);
        SuspensionWindow window = SuspendManager.getInstance().getSuspensionWindow();
        assertNotNull(window.container.getParent());
        final DKSuspensionView popup = (DKSuspensionView) LayoutInflater.from(activity)
                .inflate(ResourceHelper.getLayoutId(activity, "dk_suspension_view2"), null);
        popup.setData(window, noList);
        await(() -> popup.leftListView.getAdapter().getCount() == 10); // a page from the server
        SuspendManager.getInstance().hideSuspension(activity);
    }
}
