/*
 * Checks the dialogs ExitGameDialog builds: the exit dialog and the layout its flag picks, the
 * boutique list that pages in from the local GameServer, the real-name form with its field checks
 * and server reply, and the smaller dialog factories. setUp resets the static state kept by
 * ExitGameDialog, DKSuspensionView and GameUpdateManager: the list, the dialog, the loaded flags
 * and checkStatus. Without this reset, one test's leftovers would shape the next. Every string the
 * SDK hands to the game's callback is collected in responses, in order. games() and data() build
 * the exit data from a flag, an extra flag and a number of games.
 */
package com.bridetra.platform.single.util;

import static com.bridetra.platform.single.Ui.await;
import static com.bridetra.platform.single.Ui.find;
import static com.bridetra.platform.single.Ui.idle;
import static com.bridetra.platform.single.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.Ui;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.PointerGameData;
import com.bridetra.platform.single.suspend.DKSuspensionView;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1-4: the exit dialog, the boutique list, the real-name form and the other dialog factories. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameDialogTest {
    private final List<String> responses = new ArrayList<String>();
    private final IDKSDKCallBack callBack = new IDKSDKCallBack() {
        @Override
        public void onResponse(String s) {
            responses.add(s);
        }
    };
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
        com.bridetra.platform.single.manager.GameUpdateManager.checkStatus = 0;
        ExitGameDialog.suspendGames.clear();
        ExitGameDialog.exitDialog = null;
        ExitGameDialog.listReady = false;
        ExitGameDialog.recommendLoaded = false;
        DKSuspensionView.secondRecommendList = null;
        DKSuspensionView.pageNum2 = 1;
    }

    /**
     * n games with ids g1 to gn and packages com.games.gN, all downloading GameServer.OTHER_APK.
     */
    static List<PointerGameData> games(int n) {
        List<PointerGameData> list = new ArrayList<PointerGameData>();
        for (int i = 1; i <= n; i++) {
            PointerGameData g = new PointerGameData();
            g.setGameId("g" + i);
            g.setGameTitle("Game " + i);
            g.setGameContent("About game " + i);
            g.setApkName("g" + i + ".apk");
            g.setApkSize("1000");
            g.setPackageName("com.games.g" + i);
            g.setGameDownloadUrl("http://gamesdk.example/files/" + GameServer.OTHER_APK);
            list.add(g);
        }
        return list;
    }

    /**
     * exitFlag goes to setFlagPointRecommend and picks the layout, as the second test shows: 0 the
     * stub view, 1 a one-game banner, 3 a grid, 5 a single row.
     */
    static CrossRecommendData data(int exitFlag, int extraFlag, int games) {
        CrossRecommendData data = new CrossRecommendData();
        data.setFlagPointRecommend(exitFlag);
        data.setExtraFlag(extraFlag);
        data.setPointerGameData(games(games));
        return data;
    }

    @Test
    public void exitDialogShowsTheGridCountsAndQuits() throws Exception {
        // Installs GameServer.GAME_PACKAGE at version 1, and the update line then counts exactly
        // one game to update.
        PackageInfo installed = new PackageInfo();
        installed.packageName = GameServer.GAME_PACKAGE;
        installed.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(installed);
        Dialog dialog = ExitGameDialog.createExitDialog(activity, data(3, 0, 4), callBack);
        dialog.show();
        assertEquals(String.format("确定要退出%s吗？", SingleSdkUtils.getAppLabel(activity)),
                ((TextView) find(dialog, "dk_dialog_title")).getText().toString());
        GridView grid = find(dialog, "dk_game_recomend_arrays");
        // Four games fill a 2 by 2 grid: the width is two 148 dp tiles and the height two 75 dp
        // rows, both in pixels.
        assertEquals(2 * DeviceInfo.dpToPx(activity, 148), grid.getLayoutParams().width); // 2 x 2
        assertEquals(2 * DeviceInfo.dpToPx(activity, 75), grid.getLayoutParams().height);
        assertEquals(4, grid.getAdapter().getCount());
        // The download hint is INVISIBLE before any tile is tapped and VISIBLE on an exit dialog
        // built afterwards.
        assertEquals(View.INVISIBLE, find(dialog, "iv_download_hint").getVisibility());
        final TextView update = find(dialog, "tv_exit_update");
        // The update line appears only after the check answers, hence the await.
        await(() -> update.getVisibility() == View.VISIBLE);
        assertTrue(update.getText().toString().contains("共有1款游戏可以更新"));

        // Tapping tile 1 queues com.games.g2 for download and closes the dialog.
        grid.performItemClick(grid, 1, 1); // the tile's game downloads at once
        assertTrue(Ui.queued("com.games.g2"));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, find(ExitGameDialog.createExitDialog(activity, data(3, 0, 4), callBack),
                "iv_download_hint").getVisibility());

        Dialog again = ExitGameDialog.createExitDialog(activity, data(3, 0, 4), callBack);
        again.show();
        Button continueButton = find(again, "dk_btn_pointer_game_recommend");
        ((Button) find(again, "dk_btn_quit_game")).performClick();
        assertFalse(again.isShowing());
        assertFalse(continueButton.isEnabled());
        assertEquals("[exit]", responses.toString());
        assertTrue(activity.isFinishing());
        assertTrue(com.bridetra.sdk.download.utils.SharePreUtil.getBoolean("onDestroy", activity, "isOnDestroy"));
    }

    @Test
    public void exitFlagPicksBannerGridOrStrip() {
        // Flag 0 shows the stub view and hides the update line.
        Dialog none = ExitGameDialog.createExitDialog(activity, data(0, 1, 2), callBack);
        assertEquals(View.VISIBLE, find(none, "dk_dialog_stub_view").getVisibility());
        assertEquals(View.GONE, find(none, "tv_exit_update").getVisibility());

        Dialog banner = ExitGameDialog.createExitDialog(activity, data(1, 1, 2), callBack);
        assertEquals(View.VISIBLE, find(banner, "dk_game_pointer_area_layout").getVisibility());
        assertEquals("Game 1", ((TextView) find(banner, "dk_game_title_txt")).getText().toString());
        find(banner, "dk_btn_download_game").performClick();
        assertTrue(Ui.queued("com.games.g1"));
        Dialog noBanner = ExitGameDialog.createExitDialog(activity, data(1, 1, 0), callBack); // flag 1, no games
        // With flag 1 but no games, the banner area is hidden.
        assertEquals(View.GONE, find(noBanner, "dk_game_pointer_area_layout").getVisibility());

        Dialog three = ExitGameDialog.createExitDialog(activity, data(3, 1, 3), callBack);
        GridView two = find(three, "dk_game_recomend_arrays");
        // Three games on the grid layout show only 2, in one 75 dp row.
        assertEquals(2, two.getAdapter().getCount());
        assertEquals(DeviceInfo.dpToPx(activity, 75), two.getLayoutParams().height);

        Dialog strip = ExitGameDialog.createExitDialog(activity, data(5, 1, 3), callBack);
        GridView row = find(strip, "dk_game_recomend_arrays");
        // Flag 5 lays all three games in one row, 270 dp each.
        assertEquals(3 * DeviceInfo.dpToPx(activity, 270), row.getLayoutParams().width);
        assertEquals(3, row.getAdapter().getCount());

        strip.show();
        Button continueButton = find(strip, "dk_btn_pointer_game_recommend");
        assertEquals("继续游戏", continueButton.getText().toString());
        // Continue only dismisses the dialog; the callback hears nothing.
        continueButton.performClick();
        assertFalse(strip.isShowing());
        assertTrue(responses.isEmpty());
    }

    @Test
    public void boutiqueListPagesFromTheServerAndDownloads() throws Exception {
        Dialog dialog = ExitGameDialog.createExitDialog(activity, data(3, 0, 4), callBack);
        ((Button) find(dialog, "dk_btn_pointer_game_recommend")).performClick(); // the boutique list
        // The list dialog shows once the first page of 10 is in, and recommendLoaded stays false
        // while more pages remain.
        await(() -> ExitGameDialog.exitDialog != null && ExitGameDialog.exitDialog.isShowing());
        ListView list = find(ExitGameDialog.exitDialog, "dk_good_game_lv");
        assertEquals(10, ExitGameDialog.suspendGames.size());
        assertFalse(ExitGameDialog.recommendLoaded);

        list.setSelection(list.getCount() - 1);
        idle();
        // After scrolling to the last row, the idle scroll state (0) is reported to ask for the
        // next page; the second page adds 4 and is the last, so recommendLoaded turns true and
        // secondRecommendList holds the same 14.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
        await(() -> ExitGameDialog.recommendLoaded);
        assertEquals(14, ExitGameDialog.suspendGames.size()); // the short second page is the last
        assertEquals(14, DKSuspensionView.secondRecommendList.size());

        Ui.noFastClick();
        // Row 3 starts the download screen; position 14, past the 14 games, is the footer and
        // starts nothing.
        list.performItemClick(list, 3, 3);
        assertEquals("DKStartDownloadActivity", nextStarted());
        list.performItemClick(list, 14, 14); // the footer
        assertEquals(null, nextStarted());
        // The back control in the head dismisses the list.
        find(ExitGameDialog.exitDialog, "dkMainHeadBack").performClick();
        assertFalse(ExitGameDialog.exitDialog.isShowing());
    }

    @Test
    public void boutiqueListShowsWhenTheServerSendsNoGamesList() {
        // The statics the callback uses are set first, then the callback is called with tag 46 and
        // a reply whose data has no games list: the list is still marked loaded and the dialog
        // shows, with zero games.
        ExitGameDialog.appContext = activity;
        ExitGameDialog.exitDialog = new Dialog(activity);
        ExitGameDialog.gameListView = null;
        GameListResponse reply = new GameListResponse();
        reply.setData(new CrossRecommendData()); // no common games list
        ExitGameDialog.recommendCallback.onRequestSuccess(46, reply, 0);
        assertTrue(ExitGameDialog.recommendLoaded);
        assertTrue(ExitGameDialog.exitDialog.isShowing());
        assertEquals(0, ExitGameDialog.suspendGames.size());
    }

    @Test
    public void boutiqueListTakesTheFloatingWindowsGamesOrNeedsNetwork() {
        DKSuspensionView.secondRecommendList = new ArrayList<>(
                com.bridetra.platform.single.suspend.FloatingWindowTest.games(3));
        // With the floating window's list already set, the list dialog uses those 3 games without
        // a request; the adapter has one row more than the games.
        ExitGameDialog.showExitGames(activity);
        assertTrue(ExitGameDialog.exitDialog.isShowing());
        assertEquals(3, ((ListView) find(ExitGameDialog.exitDialog, "dk_good_game_lv")).getAdapter().getCount() - 1);
        ExitGameDialog.showExitGames(Ui.activity()); // from another activity: the same games, once
        assertEquals(3, ExitGameDialog.suspendGames.size());

        // With no active network and no dialog, showExitGames opens nothing.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ExitGameDialog.exitDialog.dismiss();
        ExitGameDialog.exitDialog = null;
        ExitGameDialog.showExitGames(activity);
        assertEquals(null, ExitGameDialog.exitDialog);
    }

    @Test
    public void realNameFormChecksEachFieldThenSends() throws Exception {
        Dialog form = ExitGameDialog.createRealNameDialog(activity, callBack);
        form.show();
        EditText name = find(form, "ed1");
        EditText id = find(form, "ed2");
        EditText phone = find(form, "ed3");
        TextView warn = find(form, "tv_warn");
        // Each row gives name, id, phone and the warning expected; the warning row rl4 stays
        // visible until all three fields pass.
        String[][] cases = {
                {"", "", "", "请输入真实姓名"},
                {"Tom", "", "", "请输入正确的姓名"},
                {"张三", "", "", "请输入身份证号码"},
                {"张三", "1101051949", "", "请输入正确的身份证号码"},
                {"张三", "11010519491231002X", "", "请输入手机号"},
                {"张三", "11010519491231002X", "12345678901", "请输入正确的手机号码"}};
        for (String[] c : cases) {
            name.setText(c[0]);
            id.setText(c[1]);
            phone.setText(c[2]);
            find(form, "commit_btn").performClick();
            assertEquals(c[3], warn.getText().toString());
            assertEquals(View.VISIBLE, find(form, "rl4").getVisibility());
        }
        // A valid phone hides the warning, and the server's reply 0 reaches the callback.
        phone.setText("13800138000");
        find(form, "commit_btn").performClick();
        assertEquals(View.GONE, find(form, "rl4").getVisibility());
        await(() -> !responses.isEmpty());
        assertEquals("[0]", responses.toString());

        id.setText("110105194912310021"); // wrong check character: the server refuses it
        find(form, "commit_btn").performClick();
        await(() -> responses.size() == 2);
        // The server's error code reaches the callback as text, and its message shows in the
        // warning line.
        assertEquals(String.valueOf(StandaloneRoutes.ERR_ID_CARD), responses.get(1));
        assertEquals("身份证号码校验失败", warn.getText().toString());
        find(form, "commit_close").performClick();
        assertFalse(form.isShowing());
    }

    @Test
    public void otherDialogFactoriesOpenOnTheirLayouts() {
        // These two factories are checked only for a known view in their layouts.
        assertNotNull(find(ExitGameDialog.createNotAllowPayDialog(activity), "bd_ok"));
        assertNotNull(find(ExitGameDialog.createVerifyExitDialog(activity), "dk_retry_verify"));
        assertNotEquals(0, ResourceHelper.getStyleId(activity, "DK.Theme.NoBackground.NoAnimation"));
        Dialog[] dialogs = {ExitGameDialog.createPaymentDialog(activity),
                ExitGameDialog.createDrawDialog(activity), ExitGameDialog.createAccountUpgradeDialog(activity)};
        String[] texts = {"正在支付", "正在抽奖", "账号安全升级"};
        // These three dialogs are not looked up by id; the first child of the first view under
        // android.R.id.content is read as their text.
        for (int i = 0; i < dialogs.length; i++) {
            dialogs[i].show();
            android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) dialogs[i]
                    .findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(texts[i], ((TextView) panel.getChildAt(0)).getText().toString());
            dialogs[i].dismiss();
        }
    }
}
