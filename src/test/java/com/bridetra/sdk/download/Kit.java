/*
 * Sets up Robolectric state for download tests and waits on it. setUp clears FileProvider's static
 * root cache, marks external storage mounted and puts the device on Wi-Fi, and net switches the
 * shadow ConnectivityManager between Wi-Fi, mobile and no network. Aria listener callbacks and
 * state broadcasts are posted to the main looper, so await drains that looper while it polls a
 * condition, and fails after 15 seconds. dir gives a download folder, install registers a fake
 * installed package, and Rec records scheduler callbacks in order. setUp should run before each
 * test so roots and network state from the previous test do not leak in.
 */
package com.bridetra.sdk.download;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared test helpers: network, waiting on the main looper, a real apk, a recording Aria listener. */
class Kit {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setUp() {
        try {
            // FileProvider keeps each authority's roots statically; every test has new folders
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            // sCache is private, so it must be made accessible first; it is static, so get(null)
            // reads it.
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (Exception e) {
            // A missing or inaccessible field stops setup instead of letting tests run against
            // roots cached for deleted folders.
            throw new RuntimeException(e);
        }
        // Code that checks the storage state sees external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every test starts on Wi-Fi; a test calls net to switch.
        net(ConnectivityManager.TYPE_WIFI);
    }

    /** Active network of that type, or none for -1. */
    static void net(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Both infos are rebuilt as connected on each call, but only the one matching type is
        // registered. For example, net(TYPE_MOBILE) sets the Wi-Fi info to null and makes mobile
        // active, and net(-1) clears both infos and the active network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? wifi : null);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as the dispatch runnables that
        // call listeners and send broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(String what, BooleanSupplier done) {
        // Polls every 20 ms for up to 15 s. The looper is idled before each check because posted
        // callbacks only change the condition once the main looper runs them.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop besides
                // success.
                fail("timed out: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, so the test fails instead of
                // polling on.
                throw new RuntimeException(e);
            }
        }
    }

    static File dir() {
        File d = new File(app().getExternalFilesDir(null), "dl");
        // The mkdirs result is not checked because the folder may already exist from an earlier
        // call.
        d.mkdirs();
        return d;
    }

    /** Installs a package whose apk is at sourceDir. */
    static void install(String pkg, String sourceDir) {
        // versionCode and versionName are always 1, and the package manager reports sourceDir as
        // the apk location.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = 1;
        pi.versionName = "1";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = sourceDir;
        shadowOf(app().getPackageManager()).installPackage(pi);
    }

    /** Records each scheduler callback, and whether any came off the main thread. */
    static class Rec extends Aria.DownloadSchedulerListener {
        /**
         * Callback names in arrival order, such as "add", "start", "complete".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Once any callback runs off the main looper, this stays true for the rest of the test.
         */
        boolean offMain;

        Rec register(Context c) {
            // The listener is registered under c, so the stub manager drops it when c is an
            // Activity that is destroyed. Registering the same Rec twice adds it only once.
            Aria.download(c).addSchedulerListener(this);
            return this;
        }

        void on(String n) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            calls.add(n);
        }

        /**
         * onPre and onTaskPre are not overridden, so they are never recorded.
         */
        @Override public void onTaskAdd(DownloadTask t) { on("add"); }
        @Override public void onTaskStart(DownloadTask t) { on("start"); }
        @Override public void onTaskResume(DownloadTask t) { on("resume"); }
        @Override public void onTaskStop(DownloadTask t) { on("stop"); }
        @Override public void onTaskCancel(DownloadTask t) { on("cancel"); }
        @Override public void onTaskFail(DownloadTask t) { on("fail"); }
        @Override public void onTaskComplete(DownloadTask t) { on("complete"); }
        @Override public void onTaskRunning(DownloadTask t) { on("running"); }
        @Override public void onTaskInstalled(DownloadTask t) { on("installed"); }
        @Override public void onTaskChecking(DownloadTask t) { on("checking"); }
    }
}
