/*
 * Shared setup and helpers for the Robolectric download tests, which run real downloads against a
 * local file server. Each test begins with setUp, which starts the server unthrottled, clears its
 * stats posts and records the URLs and bytes of the two apks; it also clears the platform
 * singleton and NetworkReceiver's static dialog state so that nothing carries over between tests.
 * Helpers download game A to completion or start game B under a throttle, and they wrap clicks,
 * view lookups, broadcasts and zip reads. endDownloads runs after every test and waits for Aria's
 * worker threads to end.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Setup and helpers of the download tests: the file server, a valid big apk, the two games A and B. */
abstract class DownloadBase {
    /**
     * The test's file server. Its bytes-per-second limit decides how fast every download runs, and
     * it also collects the stats posts.
     */
    GameServer gs;
    /** Game A: a small apk; game B: a bigger one, slowed down when a test needs it running. */
    String urlA, urlB;
    /**
     * The exact bytes the server sends for urlA and urlB. Tests compare downloaded files against
     * them byte for byte, and use their lengths as expected progress totals.
     */
    byte[] APK, BIG;

    @Before
    public void setUp() throws Exception {
        Kit.setUp();
        gs = GameServer.start();
        // The tests set 0 whenever a download must run straight to completion, so each test starts
        // from that speed. startB and some tests later set a finite rate.
        gs.setBytesPerSecond(0);
        // Stats posts from earlier tests are dropped here, so a test that looks for a posted
        // action only sees its own.
        gs.clearStatsPosts();
        urlA = gs.fileUrl(GameServer.OTHER_APK);
        urlB = gs.fileUrl(GameServer.NEW_APK);
        APK = gs.bytes(GameServer.OTHER_APK);
        BIG = gs.bytes(GameServer.NEW_APK);
        // Clearing the static singleton makes the next DKDownloadPlatform.getInstance build a
        // fresh instance, so any work it does on creation runs again in every test.
        DKDownloadPlatform.instance = null;
        // The receiver keeps its dialog and its shown flag in static fields. A test that checks
        // whether the dialog appears or stays hidden would otherwise see the previous test's
        // dialog.
        NetworkReceiver.confirmDialog = null;
        NetworkReceiver.dialogShown = false;
    }

    /** The downloads of a test end in it, so that no thread of theirs posts into the next test. */
    @After
    public void endDownloads() throws Exception {
        // Removing the throttle lets any running download finish quickly, so the joins below
        // return well before their 5 s limit.
        gs.setBytesPerSecond(0);
        // At most 20 rounds. Each round joins every live "aria-download" thread for up to 5 s and
        // then drains the main looper. The loop returns after the first round that finds no such
        // thread, since threads started by the drained callbacks are caught by the next round.
        for (int i = 0; i < 20; i++) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("aria-download".equals(t.getName())) {
                    running = true;
                    t.join(5000);
                }
            }
            // Drained on every round, so callbacks the finished threads posted to the main thread
            // run inside this test rather than the next one.
            shadowOf(Looper.getMainLooper()).idle();
            if (!running) {
                return;
            }
        }
    }

    /** Game A downloaded whole (state 3), its install intent taken. */
    File downloadA(Rec rec) throws Exception {
        File path = new File(dir(), "a.apk");
        // The server's real md5 is passed, so the check after the download passes and the install
        // step follows.
        DownloadWapper.startDownLoad(app(), "com.game.a", path.getPath(), "", "101", "Game A", urlA, "1", "0.1MB", gs.md5(GameServer.OTHER_APK));
        // Taking the install intent here means a later getNextStartedActivity in the test sees
        // only activities started after A completed.
        await("A complete", () -> rec.calls.contains("complete") && shadowOf(app()).getNextStartedActivity() != null);
        return path;
    }

    /** The slow game B, started and then paused part way. */
    DownloadEntity startB(Rec rec, boolean pause) {
        // With a limit of 150,000 bytes per second, B stays in progress long enough to be observed
        // running and then paused.
        gs.setBytesPerSecond(150_000);
        DownloadWapper.startDownLoad(app(), "com.game.b", new File(dir(), "b.apk").getPath(), "", "102", "Game B", urlB, "1", "1MB", "");
        File path = new File(dir(), "b.apk");
        // Requiring a non-empty file, and not only the start callback, makes sure some bytes are
        // on disk before the pause. A resumed download then has a real partial file to continue
        // from.
        await("B running", () -> rec.calls.contains("start") && path.length() > 0);
        DownloadEntity b = Aria.download(app()).getEntity("com.game.b");
        if (pause) {
            // The stop goes through the platform facade, the same path the UI uses, and is
            // confirmed by the listener's "stop" call.
            DKDownloadPlatform.getInstance(app()).stopDownload(app(), b);
            await("B stop", () -> rec.calls.contains("stop"));
        }
        return b;
    }

    static void click(View v) throws Exception {
        // The adapter's static lastClickTime is set to 0 before every click, so the time of an
        // earlier click never affects whether this one is handled.
        java.lang.reflect.Field f = com.bridetra.sdk.download.ui.adapter.LangyaAdapter.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        v.performClick();
    }

    static View find(View root, String id) {
        // Views are looked up by resource name through ResourceHelper, the same lookup the
        // program's own code uses.
        return root.findViewById(ResourceHelper.getViewId(app(), id));
    }

    static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    void broadcast(Intent i) {
        app().sendBroadcast(i);
        // Receivers may post work to the main looper. Idling runs that work before the caller
        // asserts.
        idle();
    }

    static byte[] readAll(ZipFile z, ZipEntry e) throws Exception {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = z.getInputStream(e)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the entry, which stops the loop. The 8 KiB buffer only
            // limits each chunk.
            int n;
            while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
