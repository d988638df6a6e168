/*
 * Focused tests of the rules behind the download jobs: the checksum retry, server errors and their
 * stats code, refusals for lack of space or network, the mobile-data confirm dialog, list deletion
 * after a reorder, tab logging, the manual-pause flag in NetworkReceiver, the H5 bridge's state
 * comparison, a patch that fails to merge, and gameplus task selection. Each test sets up only the
 * entities, packages or network type it needs, and checks stored Aria states, listener calls,
 * toasts, dialogs and started intents.
 */
package com.bridetra.sdk.download;

import gameserver.GameServer;

import static com.bridetra.sdk.download.Kit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.gameplus.service.GPDownloadService;
import com.bridetra.platform.single.gameplus.service.IDownloadInterface;
import com.bridetra.platform.single.gameplus.service.IDownloadListener;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.sdk.download.internal.DKDownloadJSBridge;
import com.bridetra.sdk.download.receiver.NetworkReceiver;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;
import com.bridetra.sdk.download.ui.adapter.LangyaAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The rules, branches and error paths the download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends DownloadBase {

    @Test
    public void wrongMd5RetriesOnceThenFails() throws Exception {
        Rec rec = new Rec().register(app());
        // A wrong md5 fails the check after the download. The task is fetched exactly twice (two
        // "start" calls), ends in state 7, never completes and starts no install.
        DownloadWapper.startDownLoad(app(), "com.game.a", new File(dir(), "a.apk").getPath(), "", "101", "Game A",
                urlA, "1", "0.1MB", "0123456789abcdef0123456789abcdef");
        await("fail", () -> rec.calls.contains("fail"));
        assertEquals(2, Collections.frequency(rec.calls, "start"));
        assertEquals(7, Aria.download(app()).getEntity("com.game.a").getState());
        assertFalse(rec.calls.contains("complete"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void missingFileFailsAndReportsNoSource() throws Exception {
        Rec rec = new Rec().register(app());
        // A URL the server does not have: the entity fails with error code 404, and the
        // "faildownload" stats post carries the code "102" in its decoded JSON.
        DownloadWapper.startDownLoad(app(), "com.game.n", new File(dir(), "n.apk").getPath(), "", "1", "N", gs.fileUrl("none.apk"), "1", "0.1MB", "");
        await("fail", () -> rec.calls.contains("fail"));
        DownloadEntity e = Aria.download(app()).getEntity("com.game.n");
        assertEquals(7, e.getState());
        assertEquals(404, e.getErrCode());
        await("stats", () -> gs.statsPosts().stream().anyMatch(m -> "faildownload".equals(m.get("action"))));
        String data = gs.statsPosts().stream().filter(m -> "faildownload".equals(m.get("action"))).findFirst().get().get("data");
        assertEquals("102", new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8")).getString("codes"));
    }

    @Test
    public void startRefusedWithoutSpaceOrNetworkAndAskedOnMobile() throws Exception {
        List<String> actions = new ArrayList<>();
        String path = new File(dir(), "a.apk").getPath();
        // A size of 99999999MB is more than any free space, so the start is refused with a toast
        // beginning with the low-space text.
        DownloadWapper.startDownLoad(app(), "com.game.a", path, "", "101", "A", urlA, "1", "99999999MB", "", null, actions::add);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("sdcard剩余空间不足"));
        // With no network the call returns without calling back and without showing a dialog.
        net(-1);
        DownloadWapper.startDownLoad(app(), "com.game.a", path, "", "101", "A", urlA, "1", "0.1MB", "", null, actions::add);
        assertTrue(actions.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        // On mobile data a dialog asks whether to download off Wi-Fi. Its left button declines:
        // the caller gets "finish" and no task is created.
        net(ConnectivityManager.TYPE_MOBILE);
        DownloadWapper.startDownLoad(app(), "com.game.a", path, "", "101", "A", urlA, "1", "0.1MB", "", null, actions::add);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("当前网络非wifi环境，是否下载？", text(d.findViewById(android.R.id.content), "progress_message_body"));
        find(d.findViewById(android.R.id.content), "dialog_button_left").performClick();
        assertEquals("[finish]", actions.toString());
        assertTrue(Aria.download(app()).getTaskList().isEmpty());
    }

    @Test
    public void entityStartOnMobileKeepsItsFieldsWhenConfirmed() throws Exception {
        Rec rec = new Rec().register(app());
        net(ConnectivityManager.TYPE_MOBILE);
        // The entity overload of startDownLoad. The fields set here must still be on the stored
        // entity after the mobile dialog's right button confirms and the download completes.
        DownloadEntity e = new DownloadEntity();
        e.setDownloadUrl(urlA);
        e.setDownloadPath(new File(dir(), "a.apk").getPath());
        e.setPackageName("com.game.a");
        e.setVersionCode("3");
        e.setGameID("101");
        e.setIconUrl("http://icons.example/a.png");
        e.setMd5(gs.md5(GameServer.OTHER_APK));
        DownloadWapper.startDownLoad(app(), e);
        find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "dialog_button_right").performClick();
        await("complete", () -> rec.calls.contains("complete"));
        DownloadEntity got = Aria.download(app()).getEntity("com.game.a");
        assertEquals("3", got.getVersionCode());
        assertEquals("101", got.getGameID());
        assertEquals("http://icons.example/a.png", got.getIconUrl());
    }

    @Test
    public void listDeleteAfterReorderRemovesTheTappedTask() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Row x starts in state 2 and y in state 3. updateState may move x within the list, yet
        // the delete button of the view made for x must still remove x.
        DownloadEntity x = entity("x", 2), y = entity("y", 3);
        List<DownloadEntity> rows = new ArrayList<>(Arrays.asList(x, y));
        LangyaAdapter adapter = new LangyaAdapter(act, rows);
        View rowX = adapter.getView(0, null, new FrameLayout(act));
        x.setState(3);
        adapter.updateState(x);
        click(find(rowX, "img_delete_download"));
        find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "dialog_button_right").performClick();
        // Only y must be left in the adapter's backing list, which the test holds and checks
        // directly.
        assertEquals(Collections.singletonList(y), rows);
    }

    /**
     * Each name gets its own URL, through a query string on the same file, its own path and its
     * own package, so entities built here never clash.
     */
    DownloadEntity entity(String n, int state) {
        DownloadEntity e = new DownloadEntity();
        e.setDownloadUrl(gs.fileUrl(GameServer.OLD_APK) + "?" + n);
        e.setDownloadPath(new File(dir(), n + ".apk").getPath());
        e.setPackageName("com.game." + n);
        e.setState(state);
        return e;
    }

    @Test
    public void tabClickReportsTheNewPage() throws Exception {
        // Opens the manager through the program's own entry point and builds the activity from the
        // intent it started.
        DownloadManager2.showDownloadManager(app()); // the download page, then the program's 升级 and 热门
        ActivityController<DKDownloadManagerActivity> c =
                Robolectric.buildActivity(DKDownloadManagerActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        // The log is cleared first, so only the tab click's entries are checked. Tab 1 must log
        // "downmanager_tab_up" and not "downmanager_tab_down".
        ShadowLog.clear();
        ((android.view.ViewGroup) find(c.get().getWindow().getDecorView(), "dk_load_tabs")).getChildAt(1).performClick();
        String log = ShadowLog.getLogsForTag("MTASDKEntry").toString();
        assertTrue(log, log.contains("downmanager_tab_up"));
        assertFalse(log.contains("downmanager_tab_down"));
    }

    @Test
    public void networkReceiverLeavesManualPausesAndAsksOnce() throws Exception {
        Rec rec = new Rec().register(app());
        DownloadEntity b = startB(rec, false);
        net(ConnectivityManager.TYPE_MOBILE);
        new NetworkReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The dialog is dismissed, and a second broadcast on the same mobile network must not show
        // it again.
        NetworkReceiver.confirmDialog.dismiss();
        new NetworkReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(NetworkReceiver.confirmDialog.isShowing());
        // The manual-pause flag is saved through update. On Wi-Fi the receiver must then leave B
        // in state 6 instead of resuming it.
        b.setManualPause(true);
        b.update();
        net(ConnectivityManager.TYPE_WIFI);
        new NetworkReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(6, Aria.download(app()).getEntity("com.game.b").getState());
        // the dialog's resume restarts a task not paused by hand, still on mobile
        b.setManualPause(false);
        b.update();
        gs.setBytesPerSecond(0);
        net(ConnectivityManager.TYPE_MOBILE);
        new NetworkReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        find(NetworkReceiver.confirmDialog.findViewById(android.R.id.content), "dialog_button_right").performClick();
        await("B complete", () -> rec.calls.contains("complete"));
    }

    @Test
    public void h5StateComparesVersionsAndFiles() throws Exception {
        Rec rec = new Rec().register(app());
        File a = downloadA(rec);
        DKDownloadJSBridge js = new DKDownloadJSBridge(new Handler(), Robolectric.buildActivity(Activity.class).get(), new HashMap<>());
        // The file is overwritten with 3 bytes, so it is no longer the completed apk.
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        assertEquals(7, js.getAppState("com.game.a", "1")); // the page's version is the task's
        assertEquals(-1, js.getAppState("com.game.a", "2")); // it is not
        install("com.game.a", a.getPath()); // version 1
        assertEquals(5, js.getAppState("com.game.a", "1"));
        assertEquals(4, js.getAppState("com.game.a", "2")); // the page offers a newer one
        install("com.game.c", a.getPath()); // installed, with no download task
        assertEquals(5, js.getAppState("com.game.c", "1"));
        PackageInfo d = new PackageInfo(); // installed as 1.9, the page offers 1.10
        d.packageName = "com.game.d";
        d.versionName = "1.9";
        d.applicationInfo = new ApplicationInfo();
        d.applicationInfo.packageName = "com.game.d";
        shadowOf(app().getPackageManager()).installPackage(d);
        // Version names are compared part by part as numbers. For 1.9 installed, 1.10 is newer
        // because 10 > 9, which gives 4; 1.8.5 is older, which gives 5. Compared as plain strings,
        // "1.10" would sort before "1.9".
        assertEquals(4, js.getAppState("com.game.d", "1.10"));
        assertEquals(5, js.getAppState("com.game.d", "1.8.5"));
    }

    @Test
    public void patchThatDoesNotMergeFailsTheTask() throws Exception {
        File old = new File(dir(), "installed.apk");
        // The installed apk is game A's, and the "patch" URL is the plain apk urlA. Merging fails,
        // so the task ends in state 7 and no install starts.
        Files.write(old.toPath(), APK);
        install("com.game.p", old.getPath());
        Rec rec = new Rec().register(app());
        DKDownloadPlatform.getInstance(app()).downloadPatch(app(), "109", urlA, "com.bridetra.recode", "",
                new File(dir(), "p.apk").getPath(), "Game P", "com.game.p", "", "", "http://games.example/p-full.apk");
        await("fail", () -> rec.calls.contains("fail"));
        assertEquals(7, Aria.download(app()).getEntity("com.game.p").getState());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void gameplusStartsOnlyNewTasksAndOnMobileOnlyAutoInstallOnes() throws Exception {
        // The service starts on mobile data with three tasks: "manual" has auto-install off, and
        // "auto" and "missing" have it on; "missing" points at a file the server lacks.
        net(ConnectivityManager.TYPE_MOBILE);
        Intent bind = new Intent(GPDownloadService.serviceName);
        GPDownloadService svc = Robolectric.buildService(GPDownloadService.class, bind).create().get();
        IDownloadInterface api = IDownloadInterface.Stub.asInterface(svc.onBind(bind));
        List<String> heard = new ArrayList<>();
        AidlListener l = new AidlListener("client", new IDownloadListener.Stub() {
            @Override public void onProgress(String id, long done, long total) {}
            @Override public void onStateChanged(String id, int state) { heard.add(id + "=" + state); }
        });
        GPDownloadItemInput manual = new GPDownloadItemInput("m", "M", urlA, "", new File(dir(), "m.apk").getPath(), 0, false);
        GPDownloadItemInput auto = new GPDownloadItemInput("x", "X", urlA + "?auto", "", new File(dir(), "x.apk").getPath(), 0, true);
        GPDownloadItemInput missing = new GPDownloadItemInput("y", "Y", gs.fileUrl("none.apk"), "", new File(dir(), "y.apk").getPath(), 0, true);
        List<GPDownloadItemInput> items = new ArrayList<>();
        Collections.addAll(items, manual, auto, missing);
        api.addTasks(items, l);
        // Only the auto-install tasks run: x completes with 3 and y fails with 7. The manual one
        // never reaches state 1.
        await("auto done", () -> heard.contains("x=3") && heard.contains("y=7")
                && shadowOf(app()).peekNextStartedActivity() != null); // the install is posted after the state
        assertFalse(heard.toString(), heard.contains("m=1"));
        // the auto-install one installs
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        // the same listener again starts nothing; a new one on wifi does
        net(ConnectivityManager.TYPE_WIFI);
        // Re-adding "manual" under the listener already known to the service starts nothing, even
        // on Wi-Fi. Under a new client name it downloads to completion.
        api.addTasks(Collections.singletonList(manual), l);
        idle();
        assertFalse(heard.contains("m=1"));
        api.addTasks(Collections.singletonList(manual), new AidlListener("second", l.getListener()));
        await("manual done", () -> heard.contains("m=3"));
    }
}
