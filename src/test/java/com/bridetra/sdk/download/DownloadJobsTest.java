/*
 * End-to-end tests of the download jobs, each driving the program's public entry points
 * (DownloadWapper, the DKDownloadPlatform facade, the manager activity, the receivers, the
 * JavaScript bridge and the gameplus AIDL service) against the throttled file server. Progress is
 * observed through a Rec listener's recorded calls, through Aria's stored entity states, and
 * through the intents, toasts, dialogs and notifications the shadows capture. Tests that need a
 * task paused or running set a finite server rate first and remove it before awaiting completion.
 * The helpers inherited from DownloadBase supply a completed game A and a running or paused game
 * B.
 */
package com.bridetra.sdk.download;

import gameserver.GameServer;

import static com.bridetra.sdk.download.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.util.CommonUtil;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.spardat.xma.xdelta.JarDelta;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.service.GPDownloadService;
import com.bridetra.platform.single.gameplus.service.IDownloadInterface;
import com.bridetra.platform.single.gameplus.service.IDownloadListener;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.recode.MainActivity;
import com.bridetra.sdk.download.internal.DKDownloadJSBridge;
import com.bridetra.sdk.download.receiver.InstallReceiver;
import com.bridetra.sdk.download.receiver.NetworkReceiver;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;
import com.bridetra.sdk.download.utils.SharePreUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** The download SDK's and the gameplus service's jobs (issue 3), through the classes as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadBase {
    @Test
    public void job1_startDownloadArrivesChecksAndInstalls() throws Exception {
        Rec rec = new Rec().register(app());
        File path = new File(dir(), "a.apk");
        List<String> actions = new ArrayList<>();
        // The rate is two thirds of the file size per second, so the file always takes about 1.5 s
        // whatever its size (for example 90,000 bytes at 60,000 per second). That leaves time for
        // a "running" progress call between "start" and "checking".
        gs.setBytesPerSecond(APK.length * 2 / 3);
        // The last argument receives the caller's actions. It must hold "finish" as soon as
        // startDownLoad returns, before the download is over.
        DownloadWapper.startDownLoad(app(), "com.game.a", path.getPath(), "", "101", "Game A", urlA, "1",
                "0.1MB", gs.md5(GameServer.OTHER_APK), null, actions::add);
        assertEquals("[finish]", actions.toString());
        await("complete", () -> rec.calls.contains("complete"));
        assertFalse(rec.offMain);
        // The calls must come in order: the start, then progress, then the checksum check that
        // follows the full file.
        assertTrue(rec.calls.toString(), rec.calls.indexOf("start") < rec.calls.indexOf("running")
                && rec.calls.indexOf("running") < rec.calls.indexOf("checking"));
        assertArrayEquals(APK, Files.readAllBytes(path.toPath()));
        DownloadEntity e = Aria.download(app()).getEntity("com.game.a");
        // After completion the stored entity is in state 3, and its progress equals the full byte
        // count.
        assertEquals(3, e.getState());
        assertEquals(APK.length, e.getCurrentProgress());
        await("install", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the app's FileProvider authority and not at a file path.
        assertEquals("com.bridetra.recode.fileprovider", install.getData().getAuthority());
        // the stats post reaches the server
        await("stats", () -> gs.statsPosts().stream().anyMatch(m -> "begindownload".equals(m.get("action"))));
        Map<String, String> post = gs.statsPosts().stream().filter(m -> "begindownload".equals(m.get("action"))).findFirst().get();
        JSONObject data = new JSONObject(new String(Base64.decode(post.get("data"), Base64.DEFAULT), "UTF-8"));
        assertEquals("com.game.a", data.getString("packagename"));
    }

    @Test
    public void job2_pauseResumeCancelAndInstallWhenComplete() throws Exception {
        Rec rec = new Rec().register(app());
        DownloadEntity b = startB(rec, true);
        // State 6 is what Aria stores after the pause made through startB.
        assertEquals(6, Aria.download(app()).getEntity("com.game.b").getState());
        long part = new File(b.getDownloadPath()).length();
        // A partial file, strictly between empty and the full length, shows that the pause landed
        // mid-download and that resuming must continue it.
        assertTrue(part > 0 && part < BIG.length);
        gs.setBytesPerSecond(0);
        DKDownloadPlatform.getInstance(app()).startDownload(app(), b);
        await("B complete", () -> rec.calls.contains("complete"));
        // The resume goes through the facade's startDownload on the paused entity and is reported
        // as "resume", not as a new task.
        assertTrue(rec.calls.contains("resume"));
        assertArrayEquals(BIG, Files.readAllBytes(new File(b.getDownloadPath()).toPath()));
        // complete with its file present: installs at once, nothing downloaded again
        shadowOf(app()).clearNextStartedActivities();
        int starts = Collections.frequency(rec.calls, "start");
        // The same package, URL and version as the finished task, with the file still present. The
        // program installs at once, and after idling the count of "start" calls must not grow.
        DownloadWapper.startDown(app(), "com.game.b", b.getDownloadPath(), "", "102", "Game B", urlB, "1", "", null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        idle();
        assertEquals(starts, Collections.frequency(rec.calls, "start"));
        // another version cancels the old task and its file
        DownloadWapper.startDown(app(), "com.game.b", b.getDownloadPath(), "", "102", "Game B", urlA, "2", "", null);
        idle();
        assertTrue(rec.calls.contains("cancel"));
        assertNull(DownloadEntity.findData(DownloadEntity.class, "downloadUrl=?", urlB));
        // Passes if the old file is gone, or if the package's task now holds a URL that does not
        // end in big.apk.
        assertFalse(new File(b.getDownloadPath()).exists() && Aria.download(app()).getEntity("com.game.b").getDownloadUrl().endsWith("big.apk"));
    }

    @Test
    public void job3_downloadManagerScreen() throws Exception {
        Rec rec = new Rec().register(app());
        File a = downloadA(rec);
        startB(rec, true);
        // The launch intent is taken from the shadow and handed to buildActivity, so the activity
        // is built from the same intent the program produced.
        DKDownloadManagerActivity.startDownloadManager(app(), true, 0);
        Intent start = shadowOf(app()).getNextStartedActivity();
        ActivityController<DKDownloadManagerActivity> c = Robolectric.buildActivity(DKDownloadManagerActivity.class, start).setup();
        ListView list = (ListView) find(c.get().getWindow().getDecorView(), "manager_activity_download_list");
        // populateItems lays out the list's rows under Robolectric. Without it getChildAt returns
        // null.
        shadowOf(list).populateItems();
        // The downloading section comes before the completed one, so the paused B is row 0 and the
        // completed A is row 1. Each row shows its section header with a count, such as 下载中(1) for
        // one task downloading.
        View rowB = list.getChildAt(0), rowA = list.getChildAt(1);
        assertEquals("下载中(1)", text(rowB, "text1"));
        assertEquals("Game B", text(rowB, "manager_activity_download_list_item_name"));
        assertEquals("已暂停", text(rowB, "manager_activity_download_list_item_text_percent"));
        String progress = text(rowB, "manager_activity_download_list_item_text_progress");
        // The progress text ends with "/" and the full size as CommonUtil formats it. The part
        // before the slash is the paused amount, which varies.
        assertTrue(progress, progress.endsWith("/" + CommonUtil.formatFileSize(BIG.length)));
        assertEquals("继续", text(rowB, "btn_game_download_text"));
        assertEquals(0, find(rowB, "btn_game_download_text").getPaddingTop()); // no theme padding pushes the label out
        assertEquals("已完成(1)", text(rowA, "text1"));
        assertEquals("安装", text(rowA, "btn_game_download_text"));
        // install the complete one, resume the paused one
        click(find(rowA, "btn_game_download_text"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        // The throttle is removed before the resume click, so B finishes quickly.
        gs.setBytesPerSecond(0);
        click(find(rowB, "btn_game_download_text"));
        await("B complete", () -> Aria.download(app()).getEntity("com.game.b").getState() == 3);
        // delete asks, then removes the task and its file
        shadowOf(list).populateItems();
        click(find(list.getChildAt(1), "img_delete_download"));
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getViewId(app(), "dialog_button_right")).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, Aria.download(app()).getTaskList().size());
        // back returns to the game
        SharePreUtil.putBoolean("onDestroy", app(), "isOnDestroy", true);
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job4_networkChangesPauseAskAndResume() throws Exception {
        Rec rec = new Rec().register(app());
        startB(rec, false);
        // On mobile data the connectivity broadcast stops the running B and shows the receiver's
        // static confirm dialog.
        net(ConnectivityManager.TYPE_MOBILE);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("B stop", () -> rec.calls.contains("stop"));
        assertEquals(6, Aria.download(app()).getEntity("com.game.b").getState());
        assertTrue(NetworkReceiver.confirmDialog.isShowing());
        gs.setBytesPerSecond(0);
        // Switching back to Wi-Fi closes the dialog and resumes B without any click.
        net(ConnectivityManager.TYPE_WIFI);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(NetworkReceiver.confirmDialog.isShowing());
        await("B complete", () -> rec.calls.contains("complete"));
        // with no network the waiting tasks pause
        gs.setBytesPerSecond(150_000);
        for (String n : new String[]{"c", "d", "e"}) {
            DownloadWapper.startDownLoad(app(), "com.game." + n, new File(dir(), n + ".apk").getPath(), "", n, n, gs.fileUrl(GameServer.OLD_APK) + "?" + n, "1", "1MB", "");
        }
        // Right after the three starts, exactly one stored entity is in state 1.
        assertEquals(1, Aria.download(app()).getEntityByState(1).size());
        net(-1);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no network the receiver shows this toast, meaning the network is unavailable, and
        // the last task, e, is left in state 6.
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        com.arialyy.aria.core.download.DownloadStore.open(app());
        assertEquals(6, Aria.download(app()).getEntity("com.game.e").getState());
    }

    @Test
    public void job5_installAndUninstall() throws Exception {
        Rec rec = new Rec().register(app());
        File a = downloadA(rec);
        // The receiver is called directly with a package URI, as the system would send it. After
        // idling, A's entity is marked installed in state 5, a toast and a notification are shown,
        // and the listener hears "installed".
        new InstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.a")));
        idle();
        DownloadEntity e = Aria.download(app()).getEntity("com.game.a");
        assertEquals(5, e.getState());
        assertTrue(e.isInstalled());
        assertTrue(rec.calls.contains("installed"));
        assertEquals("安装成功", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
        // Removed while the apk is still on disk, the entity goes back to state 3 and is no longer
        // marked installed.
        new InstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.a")));
        assertEquals(3, Aria.download(app()).getEntity("com.game.a").getState());
        assertFalse(Aria.download(app()).getEntity("com.game.a").isInstalled());
        // With the file deleted, the same removal gives state -1 instead.
        a.delete();
        new InstallReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.a")));
        assertEquals(-1, Aria.download(app()).getEntity("com.game.a").getState());
    }

    @Test
    public void job6_sdkFacadeStartsStopsAndRemindsOnceADay() throws Exception {
        Rec rec = new Rec().register(app());
        File path = new File(dir(), "f.apk");
        DKDownloadPlatform p = DKDownloadPlatform.getInstance(app());
        // The facade takes its arguments in another order than DownloadWapper: game id, URL,
        // calling package, md5, path, name, package, an empty string and the icon. The stored
        // entity keeps the game id and the name.
        p.startDownload(app(), "106", urlA, "com.bridetra.recode", gs.md5(GameServer.OTHER_APK), path.getPath(), "Game F", "com.game.f", "", "icon");
        await("F complete", () -> rec.calls.contains("complete"));
        assertArrayEquals(APK, Files.readAllBytes(path.toPath()));
        DownloadEntity f = Aria.download(app()).getEntity("com.game.f");
        assertEquals("106", f.getGameID());
        assertEquals("Game F", f.getFileName());
        // stop
        gs.setBytesPerSecond(150_000);
        p.startDownload(app(), "107", urlB, "com.bridetra.recode", "", new File(dir(), "g.apk").getPath(), "Game G", "com.game.g", "", "icon");
        // State 2 is what the stored entity holds while G is downloading. The stop below must turn
        // it into 6.
        await("G start", () -> rec.calls.contains("start") && Aria.download(app()).getEntity("com.game.g").getState() == 2);
        p.stopDownload(app(), Aria.download(app()).getEntity("com.game.g"));
        await("G stop", () -> Aria.download(app()).getEntity("com.game.g").getState() == 6);
        // reminder: once, then not again the same day (the count at the first getInstance may already have run it)
        app().getSharedPreferences("dk_download", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowToast.reset();
        DKDownloadPlatform.instance = null;
        DKDownloadPlatform.getInstance(app());
        await("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您有1个已下载的游戏尚未安装", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second getInstance on the same day must show no toast. The 300 ms sleep and the idle
        // give any posted toast time to appear before the null check.
        DKDownloadPlatform.instance = null;
        DKDownloadPlatform.getInstance(app());
        Thread.sleep(300);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job7_h5BridgeStatesAndCalls() throws Exception {
        Rec rec = new Rec().register(app());
        downloadA(rec);
        List<Message> got = new ArrayList<>();
        // A Message is recycled by its looper once handleMessage returns, so each message is
        // copied with Message.obtain before the test reads it.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { got.add(Message.obtain(m)); }
        };
        HashMap<String, DKDownloadJSBridge.CallBackBean> cbs = new HashMap<>();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        DKDownloadJSBridge js = new DKDownloadJSBridge(h, act, cbs);
        // The bridge reports 3 for the completed A and 0 for a package it has no task for and that
        // is not installed.
        assertEquals(3, js.getAppState("com.game.a", "1"));
        assertEquals(0, js.getAppState("com.game.none", "1"));
        // Each bridge call posts one message to the handler, with what from 1 to 5 in call order
        // and the call's argument as obj. Idling delivers them all before the string is built.
        js.downloadApp("{\"gameid\":\"1\"}");
        js.pauseDownloadApp("p");
        js.installApp("com.game.a");
        js.launchApp("l");
        js.continueDownloadApp("c");
        idle();
        StringBuilder sb = new StringBuilder();
        for (Message m : got) sb.append(m.what).append('=').append(m.obj).append(' ');
        assertEquals("1={\"gameid\":\"1\"} 2=p 3=com.game.a 4=l 5=c ", sb.toString());
        // Registering stores the callback names under the given URI key in the shared map passed
        // to the bridge's constructor. The field name porgressChange is spelled as in the bean.
        js.appCallbackRegister("uri", "onState", "onProgress", "app");
        assertEquals("onState", cbs.get("uri").stateChange);
        assertEquals("onProgress", cbs.get("uri").porgressChange);
    }

    @Test
    public void job8_gameplusServiceDownloadsPausesAndCancelsOffWifi() throws Exception {
        // resolveService only succeeds when the manifest declares a service for this action in
        // this package.
        Intent bind = new Intent(GPDownloadService.serviceName).setPackage(app().getPackageName());
        assertNotNull(app().getPackageManager().resolveService(bind, 0));
        GPDownloadService svc = Robolectric.buildService(GPDownloadService.class, bind).create().get();
        // Bound in the same process, asInterface returns the service's own stub, so calls run
        // directly without IPC.
        IDownloadInterface api = IDownloadInterface.Stub.asInterface(svc.onBind(bind));
        List<String> heard = new ArrayList<>();
        AidlListener l = new AidlListener("client", new IDownloadListener.Stub() {
            @Override public void onProgress(String id, long done, long total) { heard.add(id + ":" + done + "/" + total); }
            @Override public void onStateChanged(String id, int state) { heard.add(id + "=" + state); }
        });
        // The constructor takes id, name, URL, an empty string, path, size and an auto-install
        // flag. "one" and "two" have the flag off and "three" has it on, which decides what
        // survives the move to mobile data below.
        GPDownloadItemInput one = new GPDownloadItemInput("g1", "One", urlA, "", new File(dir(), "one.apk").getPath(), APK.length, false);
        List<GPDownloadItemInput> items = new ArrayList<>();
        items.add(one);
        api.addTasks(items, l);
        // The listener hears states as "id=state" and progress as "id:done/total". The finished g1
        // must report both state 3 and full progress.
        await("one done", () -> heard.contains("g1=3"));
        assertTrue(heard.contains("g1:" + APK.length + "/" + APK.length));
        assertArrayEquals(APK, Files.readAllBytes(new File(one.getApkPath()).toPath()));
        // pause one
        gs.setBytesPerSecond(150_000);
        GPDownloadItemInput two = new GPDownloadItemInput("g2", "Two", urlB, "", new File(dir(), "two.apk").getPath(), BIG.length, false);
        GPDownloadItemInput three = new GPDownloadItemInput("g3", "Three", gs.fileUrl(GameServer.OLD_APK), "", new File(dir(), "three.apk").getPath(), BIG.length, true);
        items.clear();
        items.add(two);
        items.add(three);
        api.addTasks(items, l);
        await("two running", () -> heard.contains("g2=2") && heard.contains("g3=2"));
        api.pauseTask(two, l);
        await("two paused", () -> heard.contains("g2=6"));
        // off wifi: the task that is not auto-install is cancelled
        api.addTasks(java.util.Collections.singletonList(two), new AidlListener("other", l.getListener()));
        await("two again", () -> heard.lastIndexOf("g2=2") > heard.indexOf("g2=6"));
        // On mobile data the service cancels "two" with state 8, while the auto-install "three"
        // keeps going and completes once the throttle is lifted.
        net(ConnectivityManager.TYPE_MOBILE);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("two cancelled", () -> heard.contains("g2=8"));
        assertFalse(heard.contains("g3=8"));
        gs.setBytesPerSecond(0);
        await("three done", () -> heard.contains("g3=3"));
    }

    @Test
    public void job9_patchMergedWithInstalledApkThenInstalls() throws Exception {
        File old = new File(dir(), "installed.apk");
        // The old apk is written out and registered as the installed version of the game's
        // package, so the patch has an installed apk to merge with.
        Files.write(old.toPath(), gs.bytes(GameServer.OLD_APK));
        install(GameServer.GAME_PACKAGE, old.getPath());
        Rec rec = new Rec().register(app());
        File path = new File(dir(), "p.apk");
        // downloadPatch fetches the patch and merges it with the installed apk. The last argument
        // is a full-apk URL, which this test never fetches.
        DKDownloadPlatform.getInstance(app()).downloadPatch(app(), "109", gs.fileUrl(GameServer.PATCH), "com.bridetra.recode", "",
                path.getPath(), "Game P", GameServer.GAME_PACKAGE, "", "", "http://games.example/game-2.apk");
        await("merged", () -> rec.calls.contains("complete"));
        File want = new File(dir(), "want.apk");
        Files.write(want.toPath(), gs.bytes(GameServer.NEW_APK));
        // Entries are compared by name, as read from the expected new apk, so each of its entries
        // must match the merged file byte for byte. Entries found only in the merged file are not
        // checked.
        try (ZipFile merged = new ZipFile(path); ZipFile w = new ZipFile(want)) {
            for (ZipEntry e : Collections.list(w.entries())) {
                assertArrayEquals(e.getName(), readAll(w, e), readAll(merged, merged.getEntry(e.getName())));
            }
        }
        await("install", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
