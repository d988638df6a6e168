package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ResourceHelper;

import gameserver.BillingRoutes;
import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The cashier's tests: the game server stand-in with its billing routes, the game's result listener. */
public abstract class CashierTestBase {
    /**
     * Static because the server is started once per class in startServer, so every test in the
     * class reaches the same instance through baseUrl.
     */
    static GameServer server;
    static StandaloneRoutes routes;
    static BillingRoutes billing;
    Application app;
    /** The codes the game heard, and the data of the last one. */
    final List<Integer> codes = new ArrayList<Integer>();
    Object lastData;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        routes = StandaloneRoutes.register(server);
        billing = BillingRoutes.register(server);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUpCashier() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PreferenceStore keeps the first test's preferences for the process: give it this test's
        java.lang.reflect.Field store = com.bridetra.platform.single.util.PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        // A null instance makes the next PreferenceStore.getInstance call build a fresh store.
        store.set(null, null);
        com.bridetra.platform.single.Ui.noFastClick(); // a click of the test before is not this test's double click
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Code that reads the active network sees a connected Wi-Fi network, so no test depends on
        // the host machine's network state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each test sets a new listener that writes to its own codes list, so
        // codes.get(codes.size() - 1) in a test is the latest code reported during that test.
        LoadingManager.getInstance().getContainer().setResultListener(new LoadingManager.ResultListener() {
            @Override
            public void onResult(int code, Object data) {
                codes.add(code);
                lastData = data;
            }
        });
    }

    /** A China Mobile SIM in the phone. */
    void chinaMobileSim() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46000");
    }

    /** The cashier as a game opens it for a prop. */
    DKContainerActivity openCashier() {
        Intent intent = new Intent(app, DKContainerActivity.class);
        intent.putExtra("sdk_view_id", 13);
        intent.putExtra("cp_to_bridetra_data", new GamePropsInfo("p100", "6", "金币礼包", "u"));
        // setup() takes the activity through create, start and resume, so its first view is built
        // before this returns; the prop travels in the intent extra as a game would pass it.
        return Robolectric.buildActivity(DKContainerActivity.class, intent).setup().get();
    }

    static View view(View root, String id) {
        // Ids are resolved by name at run time through ResourceHelper rather than through a
        // generated R class.
        return root.findViewById(ResourceHelper.getViewId(root.getContext(), id));
    }

    static View view(Activity a, String id) {
        return a.findViewById(ResourceHelper.getViewId(a, id));
    }

    static String text(View v) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // lookup found nothing.
        return ((TextView) v).getText().toString();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives the condition about ten seconds; with one pass every 20 ms plus looper work, that
        // is at most about 500 checks.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked before the timeout, so a condition that turns true on the
            // last pass still succeeds; the failure message carries the latest toast text to show
            // where the flow ended.
            if (condition.call()) {
                return;
            }
            assertTrue("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            // Sleeping gives background threads time to finish and post their results, which the
            // next idle then runs.
            Thread.sleep(20);
        }
    }

    Callable<Boolean> heard(final int code) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once the code was reported at any point in this test, not only when it is
                // the latest one.
                return codes.contains(code);
            }
        };
    }

    /** What the real-name page's form posts; its reply is what the page hands to the app's bridge. */
    static String postForm(String oauthid, String idCard) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                server.baseUrl() + "/standalone/userCertification").openConnection();
        // setDoOutput makes HttpURLConnection send a POST, and the body is the JSON form encoded
        // as UTF-8.
        c.setDoOutput(true);
        c.getOutputStream().write(new org.json.JSONObject().put("oauthid", oauthid).put("realName", "张三")
                .put("idCard", idCard).toString().getBytes("UTF-8"));
        // The \A delimiter makes the whole reply a single token, so next() returns the full body;
        // an error status makes getInputStream throw instead.
        java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.next();
    }
}
