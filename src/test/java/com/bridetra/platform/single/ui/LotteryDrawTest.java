/*
 * Drives DKLotteryDrawActivity end to end against a local GameServer with StandaloneRoutes. The
 * tests cover opening through LotteryDrawManager, the spin, the result and prize-claim pages, the
 * paged draw history, downloads from the result page, leaving, and server failures. Each test
 * re-registers the routes on the one shared server, which resets draw counts and lets a test queue
 * the items the server will pick. The network is forced to connected Wi-Fi, and the device udid is
 * read for routes that are keyed by device. open() builds the activity from the intent
 * LotteryDrawManager fires, and await() advances both real time and the main looper's clock,
 * because the HTTP replies need the first and the wheel's animations the second.
 */
package com.bridetra.platform.single.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.view.ViewGroup;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.draw.LotteryDrawManager;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.view.PullToRefreshListView;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 6: the lottery wheel (DKLotteryDrawActivity) against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LotteryDrawTest {
    /**
     * Started once for the class and shared; tests change what it answers only through routes.
     */
    private static GameServer server;
    private StandaloneRoutes routes;
    private Application app;
    private String device;
    /**
     * Outcome strings the lottery callback receives, in order; the close test reads heard.get(0)
     * and heard.get(1) after destroying each activity.
     */
    private final List<String> heard = new ArrayList<String>();
    /**
     * Controller of the activity opened last, kept so a test can destroy it.
     */
    private ActivityController<DKLotteryDrawActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        routes = StandaloneRoutes.register(server); // a fresh server state: 3 draws per device
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network so the SDK finds a network before sending any
        // request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The device id the requests carry; grantDraws uses it to add draws for this device.
        device = ClientInfo.getInstance().getInfoJson().getString("udid");
    }

    /** Opens the lottery as a game does, and waits for the wheel's items (or what shows instead). */
    private DKLotteryDrawActivity open() {
        LotteryDrawManager.getInstance().startLottery(app, new IDKSDKCallBack() {
            @Override
            public void onResponse(String outcome) {
                heard.add(outcome);
            }
        });
        // The manager only fires an intent; the activity is built from that same intent, so any
        // extras the manager put on it reach the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DKLotteryDrawActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(DKLotteryDrawActivity.class, started).setup();
        final DKLotteryDrawActivity a = controller.get();
        // Returns on whichever comes first: the wheel's item names arrive, a result page appears
        // instead (no draws left), or the activity finishes (items could not be loaded).
        await(() -> a.itemNames != null || a.rootLayout != null || a.isFinishing());
        return a;
    }

    /** Runs the main looper (its clock too, for the wheel's animations) until done. */
    private static void await(Callable<Boolean> done) {
        try {
            // At most 1000 rounds of a 10 ms sleep and 50 ms of looper time, about 10 s of wall
            // time; a false last check and an exception thrown by the condition both surface as an
            // AssertionError.
            for (int i = 0; i < 1000 && !done.call(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A draw on the wheel, until its result page shows. */
    private static void draw(DKLotteryDrawActivity a) {
        click(a.startButton);
        // Done when the result page exists and finishGuard allows leaving again; the close test
        // shows this stays false while the wheel turns.
        await(() -> a.rootLayout != null && a.finishGuard.getFinishAllowed());
    }

    /** A tap well after the last one: ClickUtil's double-tap guard (on the wall clock) lets it pass. */
    private static void click(View view) {
        try {
            // The private static lastClickTime is set to 0 by reflection, so the guard sees the
            // previous click as long past.
            Field last = ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    private static View view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    private static String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    @Test
    public void openingShowsTheSixItemsOfTheServer() {
        DKLotteryDrawActivity a = open();
        assertEquals(Arrays.asList("谢谢参与", "游戏礼包", "再接再厉", "激活码", "差一点点", "话费充值卡"),
                Arrays.asList(a.itemNames));
        assertEquals(View.VISIBLE, a.contentView.getVisibility());
        assertTrue(a.startButton.isEnabled());
        // The wheel is bound to the lottery id the routes use, and opening writes true to isView
        // under isShow; the read defaults to false, so a missing write fails the check.
        assertEquals(StandaloneRoutes.LOTTERY_ID, a.selectedItemId);
        assertTrue(app.getSharedPreferences("isShow", Context.MODE_PRIVATE).getBoolean("isView", false));
    }

    @Test
    public void aDrawSpinsStopsOnThePickAndShowsTheSummaryOrThePrize() {
        routes.pickNext(0, 3); // nothing, then an activation code
        DKLotteryDrawActivity a = open();
        View wheel = view(a.contentView, "dk_draw_turnableview");
        click(a.startButton);
        // The start button stays disabled from the click until the result comes back.
        assertFalse(a.startButton.isEnabled());
        assertNotNull(wheel.getAnimation()); // spins while the server picks
        await(() -> a.rootLayout != null && a.finishGuard.getFinishAllowed());
        assertEquals("谢谢参与", a.prizeTitle);
        // turnAngle is 12 steps of 60 degrees (two full turns) plus 60 degrees per item index:
        // item 0 gives 720 and item 3 gives 900.
        assertEquals(12 * 60 + 6 * 60, a.turnAngle); // item 0 under the pointer
        assertEquals("好遗憾,没中奖,继续加油！", text(a.rootLayout, "dk_draw_title_main_tv"));
        // One of the three draws was used, so 2 remain.
        assertEquals("剩余抽奖次数:2", text(a.rootLayout, "dk_draw_alert_line1_tv"));
        assertTrue(text(a.rootLayout, "dk_draw_alert_line2_tv").startsWith("下次抽奖时间\n"));
        click(view(a.rootLayout, "dk_dialog_btn2")); // 活动说明: the rules over the page, until 确定
        // The rules open as a dialog and hide the result page until the dialog's first button
        // closes it; idle lets the dismissal run before the checks.
        View help = a.dialog.getWindow().getDecorView();
        assertTrue(text(help, "dk_draw_alert_line1_tv").startsWith("1. 点击“开始抽奖”"));
        assertEquals(View.GONE, a.rootLayout.getVisibility());
        click(view(help, "dk_dialog_btn1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.dialog.isShowing());
        assertEquals(View.VISIBLE, a.rootLayout.getVisibility());

        // The second open takes the next queued pick, 3, the activation code.
        DKLotteryDrawActivity b = open();
        draw(b);
        assertEquals(12 * 60 + 3 * 60, b.turnAngle);
        assertEquals("激活码", text(b.rootLayout, "dk_dialog_tv_drawsuccess_tip"));
        assertEquals(View.VISIBLE, view(b.rootLayout, "dk_dialog_tv_value1").getVisibility()); // the code
        // A code prize needs no phone, so the phone block stays hidden.
        assertEquals(View.GONE, view(b.rootLayout, "dk_dialog_phone_linear").getVisibility());
    }

    @Test
    public void aPrizeIsClaimedWithAPhoneAndTheCodeSentToIt() {
        routes.pickNext(5); // a phone card: claimed with an SMS code
        DKLotteryDrawActivity a = open();
        draw(a);
        View page = a.rootLayout;
        EditText phone = (EditText) view(page, "dk_dialog_et_phone");
        EditText code = (EditText) view(page, "dk_dialog_et_verifycode");
        Button getCode = (Button) view(page, "dk_dialog_btn_getverify");
        Button claim = (Button) view(page, "dk_dialog_btn2");
        // Each pair is an input and the toast it must raise: empty, too short at 7 digits, and 11
        // digits that fail the number-format check.
        String[][] refused = {{"", "请输入正确手机号"}, {"1380000", "手机号应为11位数字"}, {"12800000000", "手机号格式不正确,请重新填写"}};
        for (String[] r : refused) {
            phone.setText(r[0]);
            click(getCode);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        phone.setText("13800000000");
        click(getCode);
        // A valid number disables the button and starts a 120 s countdown; one looper second later
        // the button reads 119, and after 121 more seconds it is enabled again with the retry text
        // in colour 0xff0066cc.
        await(() -> !getCode.isEnabled());
        assertEquals("等待120s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("等待119s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());
        assertEquals(0xff0066cc, getCode.getCurrentTextColor());

        // A wrong code only raises a toast; the code the routes recorded for this number then
        // claims the prize, and a page naming the phone replaces the form.
        code.setText("0000");
        click(claim);
        await(() -> "验证码错误,请重新填写".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(routes.sentCode("13800000000"));
        click(claim);
        // The claim is detected by the page object changing, not by its content.
        await(() -> a.rootLayout != page);
        assertEquals("话费充值卡", text(a.rootLayout, "dk_dialog_tv_drawsuccess_tip"));
        assertEquals("13800000000", text(a.rootLayout, "dk_dialog_phone_tv_value"));
        assertEquals("奖品信息已发送至手机13800000000", text(a.rootLayout, "dk_dialog_tv_sendphone_tip"));
    }

    @Test
    public void theHistoryPagesInOnPullUp() throws Exception {
        // Nine extra draws for this device make 12 with the default 3, and 12 picks of item 3 are
        // queued, one per draw.
        routes.grantDraws(device, 9);
        for (int i = 0; i < 12; i++) {
            routes.pickNext(3);
        }
        final int[] drawn = {0};
        for (int i = 0; i < 12; i++) {
            // The draws go straight through HttpRequester with tag 52, without the activity;
            // Counter counts only successes, so all 12 must succeed for the await to end.
            HttpRequester.getInstance().request(
                    "http://api.example/standalone/lotteryDrawOnce", 52, ClientInfo.getInstance().buildDrawRequest(1),
                    new Counter(drawn));
        }
        await(() -> drawn[0] == 12);
        DKLotteryDrawActivity a = open(); // no draw left: said so
        assertEquals("木有抽奖机会了,\n过段时间再来吧！", text(a.rootLayout, "dk_draw_title_main_tv"));
        click(view(a.rootLayout, "dk_draw_historyrecord_btn"));
        View records = a.dialog.getWindow().getDecorView();
        ViewGroup list = (ViewGroup) view(records, "dk_dialog_draw_container2");
        // The history dialog's container holds a total line at child 0 and the pull list at child
        // 1; the first page shows 10 of the 12 records.
        assertEquals("共12条记录", ((TextView) list.getChildAt(0)).getText().toString());
        PullToRefreshListView pull = (PullToRefreshListView) list.getChildAt(1);
        assertEquals(10, a.recordAdapter.getCount());
        // The refresh listener is called directly, as a pull-up release would call it; the second
        // page brings the count to 12 and the footer is removed.
        pull.refreshListener.onRefresh(); // released after a pull up at the bottom
        await(() -> a.recordAdapter.getCount() == 12);
        assertEquals(0, pull.getFooterViewsCount()); // all loaded
        View first = a.rootLayout;
        // Row 11 is built through the adapter and clicked; the page that replaces first shows the
        // code prize.
        a.recordAdapter.getView(11, null, pull).performClick(); // an unclaimed code: claimed at once
        await(() -> a.rootLayout != first);
        assertEquals("激活码", text(a.rootLayout, "dk_dialog_tv_drawsuccess_tip"));
    }

    @Test
    public void aGameOnTheResultPageStartsItsDownload() {
        routes.pickNext(StandaloneRoutes.GIFT_ITEM); // a gift pack of the first game
        DKLotteryDrawActivity a = open();
        draw(a);
        assertEquals("好赞！获得由'星星消消乐'提供的游戏礼包", text(a.rootLayout, "dk_draw_title_main_tv"));
        assertEquals("星星消消乐", text(a.rootLayout, "dk_draw_name_tv")); // the gift's game, not installed
        // Waits for four recommended games; row 1's download button starts DKStartDownloadActivity
        // with that game in a serializable extra.
        await(() -> a.itemAdapter.getCount() == 4); // the recommended games, none installed
        View row = a.itemAdapter.getView(1, null, (ViewGroup) view(a.rootLayout, "dk_dialog_draw_container2"));
        click(view(row, "dk_draw_item_download"));
        Intent panel = shadowOf(a).getNextStartedActivity();
        assertEquals(DKStartDownloadActivity.class.getName(), panel.getComponent().getClassName());
        RecommendGameData game = (RecommendGameData) panel.getSerializableExtra("intent_data_dk_down_load_game_data");
        assertEquals("方块大师", game.getGameName());
        assertEquals(GameServer.OTHER_PACKAGE, game.getPackageName());
    }

    @Test
    public void closeAndBackLeaveOnlyWhenAllowedAndTheCallerHearsTheOutcome() {
        DKLotteryDrawActivity a = open();
        // With no draw made, close finishes at once; after destroy the outcome has prizeId -1 and
        // an empty title, and isView has been written false.
        click(view(a.contentView, "dk_draw_close_btn"));
        assertTrue(a.isFinishing());
        controller.destroy();
        assertEquals("{\"prizeId\":-1,\"prizeTitle\":\"\"}", heard.get(0)); // closed without a draw
        assertFalse(app.getSharedPreferences("isShow", Context.MODE_PRIVATE).getBoolean("isView", true));

        routes.pickNext(0);
        DKLotteryDrawActivity b = open();
        click(b.startButton);
        // While the wheel spins, neither close nor BACK finishes the activity; onKeyDown still
        // returns true, so the key counts as handled.
        click(view(b.contentView, "dk_draw_close_btn")); // not while the wheel turns
        assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(b.isFinishing());
        await(() -> b.rootLayout != null && b.finishGuard.getFinishAllowed());
        // Once the result shows, the page's close finishes the activity, and the outcome carries
        // the drawn item's id and title.
        click(view(b.rootLayout, "dkMainHeadClose"));
        assertTrue(b.isFinishing());
        controller.destroy();
        assertEquals("{\"prizeId\":5,\"prizeTitle\":\"谢谢参与\"}", heard.get(1));
    }

    @Test
    public void anUnreachableServerIsSaidAndUndoesTheDraw() throws Exception {
        // With the server property pointed at port 1 every request fails, so open() ends on a
        // finishing activity with a toast.
        System.setProperty(GameServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        DKLotteryDrawActivity a = open();
        assertTrue(a.isFinishing()); // no wheel without its items
        assertNotNull(ShadowToast.getTextOfLatestToast());

        GameServer.start(); // the address back
        DKLotteryDrawActivity b = open();
        // The address is broken only after the wheel has loaded, so the failure hits the draw
        // itself: the button is enabled again, leaving is allowed and the wheel has no animation
        // left.
        System.setProperty(GameServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        ShadowToast.reset();
        click(b.startButton);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        GameServer.start();
        assertTrue(b.startButton.isEnabled());
        assertTrue(b.finishGuard.getFinishAllowed());
        assertEquals(null, view(b.contentView, "dk_draw_turnableview").getAnimation());
    }

    /** Counts the replies of the draws the test makes itself. */
    static class Counter implements RequestCallback {
        /**
         * A one-element array, so the test's lambda can read the count the callback writes.
         */
        final int[] count;

        Counter(int[] count) {
            this.count = count;
        }

        @Override
        public void onRequestSuccess(int tag, Response response, int code) {
            count[0]++;
        }

        @Override
        public void onError(int tag, int httpStatus, int errCode, String msg) {
        }

        @Override
        public void onProgress(long current, long total, int tag) {
        }

        @Override
        public void onStatusChanged(LoginStatus status, int code) {
        }
    }
}
