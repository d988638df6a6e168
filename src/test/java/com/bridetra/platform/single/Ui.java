/*
 * Static helpers shared by the screen tests for setup, view lookup, waiting on the main looper and
 * inspecting side effects. online() must run before any screen that checks storage or network.
 * await() alternates short sleeps with idle() so work posted back to the main thread from
 * background replies gets run. nextStarted() and clearStarted() read and drain the application's
 * queue of started activities. noFastClick() and queued() reach into ClickUtil and Aria directly.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** Small helpers the platform screen tests share. */
public final class Ui {
    /**
     * Private so the class is used only through its static methods.
     */
    private Ui() {
    }

    /**
     * Same device state as StartDownloadScreenTest's setUp: mounted storage and a connected Wi-Fi
     * network reported as the active one.
     */
    public static void online() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A plain Activity driven through create, start and resume, for tests that need a live host
     * window for a dialog or view.
     */
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resolves a view id by its resource name in the app package; an unknown name gives 0, so a
     * lookup with it finds nothing.
     */
    public static int id(String name) {
        Context c = RuntimeEnvironment.getApplication();
        return c.getResources().getIdentifier(name, "id", c.getPackageName());
    }

    /**
     * The cast is unchecked, so a wrong type parameter fails with ClassCastException where the
     * caller assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Dialog dialog, String name) {
        return (T) dialog.findViewById(id(name));
    }

    /**
     * Runs every task already posted to the main looper, without advancing the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies from the server come on threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, roughly five seconds, and it stops as soon as the condition
        // is true.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("condition not reached", condition.call());
    }

    /** The class name of the next activity the app started, or null. */
    public static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The regex strips everything up to the last dot; for example
        // "com.bridetra.platform.single.ui.DKStartDownloadActivity" becomes
        // "DKStartDownloadActivity".
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        // Each call pops one intent from the queue, so the empty loop drains it until null.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Lets the next tap through ClickUtil's double-click guard (it counts real time). */
    public static void noFastClick() throws Exception {
        // The field is static, so setLong is given null as the instance; setting it to 0 makes the
        // last tap look long ago to the guard.
        java.lang.reflect.Field last = com.bridetra.platform.single.util.ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Whether a download of the package is in Aria's task list. */
    public static boolean queued(String packageName) {
        // Matches on package name only; any task for the package counts, whatever its URL.
        for (com.arialyy.aria.core.download.DownloadEntity e
                : com.arialyy.aria.core.Aria.download(RuntimeEnvironment.getApplication()).getTaskList()) {
            if (packageName.equals(e.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
