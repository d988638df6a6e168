/*
 * Robolectric tests of DKRecommendActivity's screens: the H5 page, the "my games" tabs, the
 * download manager pages and the hot games list. A local GameServer is started once for the class
 * to serve them. Each test gets a new Application, so setUp rebuilds the per-app state: a
 * connected Wi-Fi network, the update-check status, a fresh DownloadManager2 singleton,
 * FileProvider's root cache and the server's speed. Downloads run on real threads, so tests wait
 * for them with await, which idles the main looper between polls. Views are found by resource
 * name, and taps are spaced out so none is dropped.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.e.DownloadEventRegistry;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.service.GPDownloadService;
import com.bridetra.platform.single.gameplus.service.IDownloadInterface;
import com.bridetra.platform.single.gameplus.service.IDownloadListener;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.ui.DKStartDownloadActivity;
import com.bridetra.platform.single.ui.view.DownloadListView;
import com.bridetra.platform.single.ui.view.GameDownloadView;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

/** DKRecommendActivity: the H5 page (job 8), the "my games" tabs (job 9) and the hot games (job 10). */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server, and one set of routes, serves every test in the class; it is stopped after
        // the last.
        server = GameServer.start();
        StandaloneRoutes.register(server);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is installed, so the code's checks for a connected network,
        // and for Wi-Fi, pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // checkStatus is a static, so it carries over between tests unless reset here.
        com.bridetra.platform.single.manager.GameUpdateManager.checkStatus = 0;
        // Each test has a new Application: the hub registers with this one's Aria, FileProvider reads its folders.
        Constructor<DownloadManager2> hub = DownloadManager2.class.getDeclaredConstructor();
        hub.setAccessible(true);
        Field instance = DownloadManager2.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, hub.newInstance());
        // sCache is FileProvider's static map of path roots, which would otherwise still point at
        // the previous app's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The speed is reset to 0; tests that need slow downloads set their own rate.
        server.setBytesPerSecond(0);
    }

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is polled every 20 ms of real time, and the main looper is advanced 20 ms
        // of simulated time each round. Both are needed: background downloads progress in real
        // time, while UI updates run on the looper. After 15 seconds the test fails with the given
        // description.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private DKRecommendActivity openTabs(String type) {
        // The "download_manager" extra picks the tab set; the tests pass "InstalledUpgrade" and
        // "DownloadManagement".
        return Robolectric.buildActivity(DKRecommendActivity.class,
                new Intent(app, DKRecommendActivity.class).putExtra("download_manager", type)).setup().get();
    }

    /** The list of tab page (0 or 1). */
    private ListView list(DKRecommendActivity a, int page) {
        // Each page of the view pager holds its own list, under the same id.
        View tab = ((ViewGroup) view(a, "dk_id_flip_lv_vpager")).getChildAt(page);
        return (ListView) tab.findViewById(a.getResources().getIdentifier("dk_id_flip_lv", "id", a.getPackageName()));
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
    }

    private static void tap(View row) throws InterruptedException {
        Thread.sleep(250); // taps closer than 200 ms are dropped as double taps
        // The click goes to the row's action button, whose label changes with the row's state.
        row.findViewById(row.getResources().getIdentifier("dk_id_item_flip_download_ib", "id", row.getContext().getPackageName())).performClick();
    }

    private void install(String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        // versionName "1.0" and the server's version 2 make up the row text "1.0-->2".
        pi.versionName = "1.0";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private View view(DKRecommendActivity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** As the page's script calls a bridge: on the WebView's own bridge thread, which has a looper. */
    private static void js(Runnable call) throws InterruptedException {
        // Unlike a plain thread, a HandlerThread has a looper, so a bridge method that creates a
        // Handler on its calling thread works. The latch waits for the call to finish before the
        // thread is quit and the main looper is idled.
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        CountDownLatch done = new CountDownLatch(1);
        new android.os.Handler(bridge.getLooper()).post(() -> {
            call.run();
            done.countDown();
        });
        done.await();
        bridge.quit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back(DKRecommendActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void job8_theH5PageLoadsWithItsTitleLinksErrorsBridgesAndBack() throws Exception {
        String home = "http://gamesdk.example/h5/index";
        DKRecommendActivity a = Robolectric.buildActivity(DKRecommendActivity.class,
                new Intent(app, DKRecommendActivity.class).putExtra("popularize_url", home)).setup().get();
        WebView web = (WebView) view(a, "webview");
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        TextView title = (TextView) view(a, "tv_h5_title");
        assertEquals(home, page.getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is already showing while the first load is in flight.
        assertTrue(loading.isShowing());

        // The page loads: its title is cut to 8 characters, the loading dialog goes.
        page.pushEntryToHistory(home);
        client.onPageStarted(web, home, null);
        page.getWebChromeClient().onReceivedTitle(web, "热门单机游戏排行榜大全");
        // The eleven-character title is cut to its first 8 characters followed by "..."; the
        // four-character title below is kept whole.
        assertEquals("热门单机游戏排行...", title.getText().toString());
        page.getWebChromeClient().onReceivedTitle(web, "游戏中心");
        assertEquals("游戏中心", title.getText().toString());
        client.onPageFinished(web, home);
        assertFalse(loading.isShowing());

        // An http link loads inside (an H5 game in portrait); another scheme goes to openIntentTarget (here a supported one).
        int orientation = a.getRequestedOrientation();
        String detail = "http://games.example/h5play/7";
        // true means the client handled the link itself: it loaded it in the same WebView and
        // switched to portrait.
        assertTrue(client.shouldOverrideUrlLoading(web, detail));
        assertEquals(detail, page.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        page.pushEntryToHistory(detail);
        // A resolver for "mqq" is registered and the scheme is listed, so that openIntentTarget
        // will start it. The finally block clears the list even when the assertion fails.
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.other";
        qq.activityInfo.name = "com.other.Open";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mqq://open")), qq);
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().add("mqq");
        try {
            assertTrue(client.shouldOverrideUrlLoading(web, "mqq://open"));
        } finally {
            AppContextHolder.getInstance().getConfig().getSupportedSchemes().clear();
        }
        assertEquals(Uri.parse("mqq://open"), shadowOf(a).getNextStartedActivity().getData());
        // The scheme link started an activity but loaded nothing in the WebView.
        assertEquals(detail, page.getLastLoadedUrl());

        // A load error shows the error layout in place of the page; back goes back in history.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", detail);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(a, "layout_reh5_net_error").getVisibility());
        back(a);
        // Back after an error calls goBack once and restores the page in place of the error
        // layout.
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(a, "layout_reh5_net_error").getVisibility());
        assertFalse(a.isFinishing());
        // A page still loading after 30 s counts as failed too.
        client.onPageStarted(web, home, null);
        // A new page start restores the orientation that was in effect before the portrait switch.
        assertEquals(orientation, a.getRequestedOrientation());
        // Thirty seconds of simulated time pass with no finish, and the load times out into the
        // error layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, view(a, "layout_reh5_net_error").getVisibility());

        // The page's bridge: a toast, and a real-name result that is kept and goes back a page.
        final RecommendMainView.JSBridge bridge = (RecommendMainView.JSBridge) page.getJavascriptInterface("BaiDuMobileGameJsBridge");
        js(() -> bridge.showToast("领取成功"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        page.pushEntryToHistory(detail);
        // With ResultCode "1" nothing is stored, and the missing key reads as "".
        js(() -> bridge.onRealNameAuthResult("{\"ResultCode\":\"1\",\"IsRealNameAuth\":\"0\"}"));
        assertEquals("", PreferenceStore.getInstance(a).getString("isRealNameAuth"));
        js(() -> bridge.onRealNameAuthResult("{\"ResultCode\":\"0\",\"IsEnterCashier\":\"1\",\"IsRealNameAuth\":\"1\"}"));
        assertEquals("1", PreferenceStore.getInstance(a).getString("isRealNameAuth"));
        assertEquals("1", PreferenceStore.getInstance(a).getString("isEnterCashier"));
        // Only the successful result goes back a page, taking goBack from 1 call to 2, and it
        // shows the page again.
        assertEquals(2, page.getGoBackInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());

        // With no history left, back closes the page.
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anIntentWithoutExtrasOpensTheMainViewWhichSaysItHasNoPage() {
        DKRecommendActivity a = Robolectric.buildActivity(DKRecommendActivity.class,
                new Intent(app, DKRecommendActivity.class)).setup().get();
        // With neither a URL extra nor a tab type, the activity shows a toast and finishes.
        assertEquals("游戏数据获取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void gameplusDownloadsReachTheH5PageOnlyOnceItHasLoaded() throws Exception {
        String home = "http://gamesdk.example/h5/index";
        DKRecommendActivity a = Robolectric.buildActivity(DKRecommendActivity.class,
                new Intent(app, DKRecommendActivity.class).putExtra("popularize_url", home)).setup().get();
        WebView web = (WebView) view(a, "webview");
        ShadowWebView page = shadowOf(web);
        // The page has started but not finished, so it counts as still loading.
        page.getWebViewClient().onPageStarted(web, home, null);
        Intent bind = new Intent(GPDownloadService.serviceName).setPackage(app.getPackageName());
        GPDownloadService service = Robolectric.buildService(GPDownloadService.class, bind).create().get();
        // The service is created directly and its binder turned into the aidl interface, with no
        // real binding.
        IDownloadInterface api = IDownloadInterface.Stub.asInterface(service.onBind(bind));
        List<String> states = new ArrayList<>();
        AidlListener client = new AidlListener("page", new IDownloadListener.Stub() {
            @Override public void onProgress(String id, long done, long total) { }
            @Override public void onStateChanged(String id, int state) { states.add(id + "=" + state); }
        });
        api.addTasks(Collections.singletonList(new GPDownloadItemInput("g7", "Seven", server.fileUrl(GameServer.OTHER_APK), "",
                new File(app.getFilesDir(), "seven.apk").getPath(), server.bytes(GameServer.OTHER_APK).length, false)), client);
        // The listener records "id=state" strings, and g7 reaching state 3 is taken as downloaded.
        await("downloaded", () -> states.contains("g7=3"));
        // The last load is still the home URL, so no javascript call was sent while the page was
        // loading.
        assertEquals(home, page.getLastLoadedUrl()); // still loading: nothing sent

        page.getWebViewClient().onPageFinished(web, home);
        api.addTasks(Collections.singletonList(new GPDownloadItemInput("g8", "Eight", server.fileUrl(GameServer.OLD_APK), "",
                new File(app.getFilesDir(), "eight.apk").getPath(), server.bytes(GameServer.OLD_APK).length, false)), client);
        // Once the page has finished, a new task's state is pushed to it as a javascript: call
        // carrying a JSON array of gameid, state and progress.
        await("the page told", () -> page.getLastLoadedUrl().equals("javascript:onDownloadStateChanged([{\"gameid\":\"g8\",\"state\":1,\"progress\":1}])"));
    }

    /** The view showing this text under root, or null. */
    private static View find(View root, String text) {
        // Depth-first search for a TextView whose text matches exactly. The loop's guard re-checks
        // that root is a ViewGroup, so leaf views return null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static Map<?, ?> progressListeners() throws Exception {
        // The hub's private listener map, read to see under which keys progress listeners are
        // registered.
        Field f = DownloadManager2.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(DownloadManager2.getInstance());
    }

    @Test
    public void job9_myGamesListUpdatesAndDownloadedApksAndTheTabsMoveTheProgressListener() throws Exception {
        // Version 1 is installed while the server lists version 2, so the game shows in the
        // updates list.
        install(GameServer.GAME_PACKAGE, 1);
        // At 100 KB per second the download lasts long enough to see progress and to pause it
        // midway.
        server.setBytesPerSecond(100 * 1024);
        DKRecommendActivity a = openTabs("InstalledUpgrade");
        assertEquals("我的游戏", ((TextView) view(a, "dk_id_flip_tv_title")).getText().toString());
        ListView updates = list(a, 0);
        await("the update row", () -> updates.getChildCount() > 0);
        View row = updates.getChildAt(0);
        assertEquals("星星消消乐", text(row, "dk_id_item_flip_gamename_tv"));
        assertEquals("1.0-->2", text(row, "dk_id_item_flip_describe1_tv"));
        assertEquals("升级", text(row, "dk_id_item_flip_download_ib"));

        // Update, with live progress; pause; resume until it is downloaded; install. A valid APK of the game
        // that the gameplus downloads left is kept.
        File kept = new File(Environment.getExternalStorageDirectory(), "bridetra_singlesdk_download/downloads/1.apk");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), server.bytes(GameServer.NEW_APK));
        tap(row);
        assertTrue(kept.exists());
        // The size text shows speed or progress with "KB/" only once progress is live.
        await("live progress", () -> text(row, "dk_id_item_flip_size").contains("KB/"));
        assertEquals("暂停", text(row, "dk_id_item_flip_download_ib"));
        tap(row);
        assertEquals("继续", text(row, "dk_id_item_flip_download_ib"));
        await("paused", () -> "已暂停".equals(text(row, "dk_id_item_flip_state")));
        long paused = DownloadManager2.findEntity("1").getCurrentProgress();
        // The paused download holds fewer bytes than the full APK, so it stopped midway.
        assertTrue(paused < server.bytes(GameServer.NEW_APK).length);
        tap(row);
        assertEquals("暂停", text(row, "dk_id_item_flip_download_ib"));
        await("downloaded", () -> "安装".equals(text(row, "dk_id_item_flip_download_ib")));
        tap(row);
        Intent installer = shadowOf(app).getNextStartedActivity();
        // Tapping a downloaded row starts the installer, typed with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Switching tabs moves the live progress listener to the shown list.
        assertTrue(progressListeners().containsKey(DownloadListView.sessionKey));
        find(view(a, "dk_id_flip_lv_pstabstrip"), "热门游戏推荐").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progressListeners().containsKey(GameDownloadView.schedulerId));
        assertFalse(progressListeners().containsKey(DownloadListView.sessionKey));
        find(view(a, "dk_id_flip_lv_pstabstrip"), "已安装游戏").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progressListeners().containsKey(DownloadListView.sessionKey));
        assertFalse(progressListeners().containsKey(GameDownloadView.schedulerId));

        // Once the game is gone, its APK is listed under the downloaded games: install, delete asks, then removes.
        shadowOf(app.getPackageManager()).deletePackage(GameServer.GAME_PACKAGE);
        DKRecommendActivity d = openTabs("DownloadManagement");
        assertEquals("下载管理", ((TextView) view(d, "dk_id_flip_tv_title")).getText().toString());
        ListView downloaded = list(d, 0);
        await("the downloaded row", () -> downloaded.getChildCount() > 0);
        View apk = downloaded.getChildAt(0);
        assertEquals("星星消消乐", text(apk, "dk_id_item_flip_gamename_tv"));
        tap(apk);
        // Installing from this list opens the same file as the earlier install.
        assertEquals(installer.getData(), shadowOf(d).getNextStartedActivity().getData());
        View bar = apk.findViewById(d.getResources().getIdentifier("dk_id_item_flip_delete_linear", "id", d.getPackageName()));
        // The long-click listener is called directly, as the list would on a long press; it shows
        // the delete bar, which Cancel hides again.
        downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, apk, 0, 0); // as the list does on a long press
        assertEquals(View.VISIBLE, bar.getVisibility());
        find(apk, "取消").performClick();
        assertEquals(View.GONE, bar.getVisibility());
        downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, apk, 0, 0); // as the list does on a long press
        File file = new File(DownloadManager2.findEntity("1").getDownloadPath());
        find(apk, "删除").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete removes both the file and the entity, leaving no rows besides footers and showing
        // the empty-list text.
        assertFalse(file.exists());
        assertNull(DownloadManager2.findEntity("1")); // its record too: no list offers to install it
        assertEquals(0, downloaded.getAdapter().getCount() - downloaded.getFooterViewsCount());
        assertEquals("空空如也,快去下载游戏!", ((TextView) view(d, "dk_id_flip_loading_tv")).getText().toString());

        // Leaving the "my games" tabs: their list hears no more download events.
        int lists = eventListeners();
        // Back on the first tab activity unregisters its list from the event registry, so exactly
        // one DownloadListView fewer is counted.
        view(a, "dk_id_flip_iv_back").performClick();
        assertEquals(lists - 1, eventListeners());
    }

    private static int eventListeners() throws Exception {
        Field f = DownloadEventRegistry.class.getDeclaredField("listeners");
        f.setAccessible(true);
        int n = 0;
        // Only registry entries that are DownloadListView instances are counted; listeners of
        // other types are ignored.
        for (Object l : (List<?>) f.get(DownloadEventRegistry.getInstance())) {
            n += l instanceof DownloadListView ? 1 : 0;
        }
        return n;
    }

    @Test
    public void job9_theDownloadManagerShowsTheUpgradeAndHotPages() throws Exception {
        install(GameServer.GAME_PACKAGE, 1);
        // This starts DKDownloadManagerActivity; the started intent is then used to build it.
        DownloadManager2.showDownloadManager(app, 1); // its page "升级" first
        View root = Robolectric.buildActivity(DKDownloadManagerActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        await("the update row", () -> find(root, "1.0-->2") != null && find(root, "1.0-->2").isShown());
        ((View) find(root, "热门").getParent()).performClick(); // the tab
        await("the hot games", () -> find(root, "方块大师") != null && find(root, "方块大师").isShown());
        // The update row is still in the tree but no longer shown once the hot page is selected.
        assertFalse(find(root, "1.0-->2").isShown());
    }

    @Test
    public void job10_hotGamesComeFromTheServerPageOnPullUpAndARowDownloadsPausesOrLaunches() throws Exception {
        // Version 2 matches the listed version, so the first hot game shows as installed and is
        // launched rather than upgraded.
        install(GameServer.GAME_PACKAGE, 2); // the first hot game is installed at its listed version
        // A launcher activity is registered for the package so that it can be launched.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = GameServer.GAME_PACKAGE;
        launcher.activityInfo.name = GameServer.GAME_PACKAGE + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GameServer.GAME_PACKAGE), launcher);
        server.setBytesPerSecond(50 * 1024);
        DKRecommendActivity a = openTabs("DownloadManagement");
        find(view(a, "dk_id_flip_lv_pstabstrip"), "热门游戏推荐").performClick();
        ListView hot = list(a, 1);
        // More than one child means rows have arrived beyond the footer; the first page holds 10
        // games.
        await("the first page", () -> hot.getChildCount() > 1);
        assertEquals(10, hot.getAdapter().getCount() - hot.getFooterViewsCount());
        View first = hot.getChildAt(0);
        assertEquals("星星消消乐", text(first, "dk_id_item_flip_gamename_tv"));
        // The download-count text is trimmed before comparison, because it may carry padding.
        assertEquals("9万+次下载", text(first, "dk_id_item_flip_describe2_tv").trim());

        // Pulling up at the end of the list loads the next, short page: all is loaded.
        hot.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        int[] ys = {300, 280, 200, 120, 40};
        for (int i = 0; i < ys.length; i++) {
            hot.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? 0 : 2, 100, ys[i], 0));
        }
        hot.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, 1, 100, 100, 0));
        // The second page adds only 4 games, making 14; since it is short, the footer is removed.
        await("the second page", () -> hot.getAdapter().getCount() - hot.getFooterViewsCount() == 14);
        assertEquals(0, hot.getFooterViewsCount());

        // A row downloads its game with live progress, and pauses it.
        hot.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child 1, the second row, is a game that is not installed.
        View game = hot.getChildAt(1);
        assertEquals("方块大师", text(game, "dk_id_item_flip_gamename_tv"));
        assertEquals("下载", text(game, "dk_id_item_flip_download_ib"));
        tap(game);
        ProgressBar bar = (ProgressBar) game.findViewById(a.getResources().getIdentifier("dk_id_item_flip_download_pb", "id", a.getPackageName()));
        await("live progress", () -> bar.getProgress() > 0 && bar.getVisibility() == View.VISIBLE);
        assertEquals("暂停", text(game, "dk_id_item_flip_download_ib"));
        tap(game);
        assertEquals("继续", text(game, "dk_id_item_flip_download_ib"));
        // Two 300 ms sleeps with the same progress between them show the download really stopped,
        // not just the label.
        Thread.sleep(300);
        long paused = DownloadManager2.findEntity("2").getCurrentProgress();
        Thread.sleep(300);
        assertEquals(paused, DownloadManager2.findEntity("2").getCurrentProgress());
        assertTrue(paused < server.bytes(GameServer.OTHER_APK).length);

        // A tap on the row opens its download panel, which reads the list's data.
        game.performClick();
        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(DKStartDownloadActivity.class.getName(), panel.getComponent().getClassName());
        // The row click hands its game data to DKStartDownloadActivity as a serializable extra.
        // The common games list, held by the context holder, has 4 entries.
        assertEquals("方块大师", ((RecommendGameData) panel.getSerializableExtra("intent_data_dk_down_load_game_data")).getGameName());
        assertEquals(4, AppContextHolder.getInstance().getCrossRecommendData().getCommonGamesList().size());

        // The installed game's row launches it.
        tap(hot.getChildAt(0));
        assertEquals(GameServer.GAME_PACKAGE, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
