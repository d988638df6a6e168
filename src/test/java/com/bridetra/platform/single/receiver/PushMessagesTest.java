/*
 * Delivers the push service's broadcasts to the app as Android would and checks what
 * PushMessageReceiver does with them. A bind stores the user and channel ids, broadcasts set_tags
 * when an app id is set, and posts a statistics report for a signed-in user. A message carries a
 * JSON push list. The receiver picks an entry and builds a custom-layout notification with its
 * icon loaded from the server's /icons/ route. That notification opens a browser, the app's main
 * activity or a page. The After method signs out so each test starts with no app id and no login.
 */
package com.bridetra.platform.single.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.core.StandaloneAccountExtra;
import com.bridetra.platform.single.item.LoginResult2;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.PreferenceStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/** Jobs 2 and 3: the push service's bind and message intents, as Android hands them to PushMessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private static GameServer server;
    private static StandaloneRoutes routes;
    /**
     * A fake browser registered in setUp as the handler of http view intents, so an opened link
     * resolves to this component.
     */
    private static final ComponentName BROWSER = new ComponentName("com.example.browser", "com.example.browser.Open");

    private Application app;
    private NotificationManager notifications;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        routes = StandaloneRoutes.register(server);
        // Every path under /icons/ returns the same 8 by 8 PNG, so a test can tell the image came
        // from here by its width.
        server.route("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                // The length is sent before the body, so png must be fully written first; closing
                // the stream ends the exchange.
                exchange.sendResponseHeaders(200, png.size());
                OutputStream out = exchange.getResponseBody();
                out.write(png.toByteArray());
                out.close();
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(BROWSER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(BROWSER, web);
    }

    @After
    public void signOut() {
        // Static sign-in state outlives a test in the same process, so it is cleared after each
        // one; bindRules relies on starting with no app id and no login result.
        DKSingleSDKSettings.SDK_APPID = "";
        StandaloneAccountExtra.getInstance().setLoginResult(null);
    }

    private void deliver(Intent intent) {
        // Limiting the broadcast to the app's package delivers it to the app's own receiver, and
        // idling the looper runs onReceive before this returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent bind(int error) {
        // error_code 0 is a successful bind and any other value a failure; the ids carry the code,
        // so a stored u30607 would show that a failed bind's ids were kept.
        return new Intent("com.baidu.android.pushservice.action.RECEIVE").putExtra("method", "bind")
                .putExtra("error_code", error).putExtra("app_id", "push-app").putExtra("user_id", "u" + error)
                .putExtra("channel_id", "c" + error).putExtra("request_id", "r1");
    }

    private void message(String entries) {
        // The message extra is a fixed prefix followed by a JSON object whose pushList array holds
        // the given entries.
        deliver(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .putExtra("message", "msg:{\"pushList\":[" + entries + "]}"));
    }

    /** Delivers a push message; returns the notification it made once its image is in. */
    private Notification push(String entries) throws Exception {
        message(entries);
        // The receiver advances pushIndex before showing, so reading it after the message gives
        // the id just used: from 0 the index becomes 1 and the id is 10101 + 1 = 10102.
        int id = 10101 + PreferenceStore.getInstance(app).getInteger("pushIndex");
        long end = System.currentTimeMillis() + 5000;
        // The notification appears only after its icon has loaded off the main thread, so this
        // polls for up to five seconds and idles the looper for the posted work.
        while (shadowOf(notifications).getNotification(id) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(notifications).getNotification(id);
    }

    /** Delivers a push message that must show nothing (the receiver decides before loading any image). */
    private void pushNothing(String entries) {
        // No polling is needed because these entries are rejected before any image loads, so the
        // count can be checked at once.
        int shown = shadowOf(notifications).size();
        message(entries);
        assertEquals(shown, shadowOf(notifications).size());
    }

    private static String entry(String action, String url, int type, String icon) {
        // Every entry built here shares one pushId, which the receiver takes as the SDK's own;
        // entries with other ids are skipped.
        return "{\"pushId\":\" duokusdk_100 \",\"pushTitle\":\"新游上线\",\"pushContent\":\"点击下载\","
                + "\"pushIcon\":\"" + icon + "\",\"pushUrl\":\"" + url + "\",\"pushType\":" + type
                + ",\"pushAction\":\"" + action + "\"}";
    }

    private Intent target(Notification n) {
        // The intent saved inside the notification's PendingIntent is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void job2_bindStoresTheIdsSetsTheTagAndReportsTheSignedInUser() throws Exception {
        DKSingleSDKSettings.SDK_APPID = "10086";
        StandaloneAccountExtra.getInstance().setLoginResult(new LoginResult2());
        // Reports are counted first because the route keeps every report since the server started,
        // across tests.
        int reports = routes.statistics().size();
        deliver(bind(0));

        PreferenceStore prefs = PreferenceStore.getInstance(app);
        assertEquals("u0", prefs.getString("push_user_id"));
        assertEquals("c0", prefs.getString("push_channel_id"));
        // Index 0 is the bind intent the test itself sent; index 1 is the set_tags broadcast the
        // receiver sent back, with the app id as its only tag.
        Intent tags = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("set_tags", tags.getStringExtra("method"));
        assertEquals("[10086]", String.valueOf(tags.getStringArrayListExtra("success_tags")));
        long end = System.currentTimeMillis() + 5000;
        // The report is sent off the main thread, so the test polls for up to five seconds for the
        // list to grow.
        while (routes.statistics().size() == reports && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONObject report = routes.statistics().get(reports);
        assertEquals("10086", report.getString("appid"));
        assertEquals(0, report.getInt("count"));
    }

    @Test
    public void bindRules_aFailedBindStoresNothing_noAppIdSetsNoTag_signedOutSendsNoReport() throws Exception {
        int reports = routes.statistics().size();
        // A failed bind, with a non-zero error_code, must not store its ids.
        deliver(bind(30607));
        assertFalse("u30607".equals(PreferenceStore.getInstance(app).getString("push_user_id")));
        deliver(bind(0));
        assertEquals("u0", PreferenceStore.getInstance(app).getString("push_user_id"));
        // Only the two bind intents the test sent are recorded, because with no app id set no
        // set_tags broadcast follows.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        // The short wait gives a stray report time to arrive before checking that none did, since
        // a signed-out bind sends none.
        Thread.sleep(300);
        assertEquals(reports, routes.statistics().size());
    }

    @Test
    public void job3_theFirstSdkEntryBecomesANotificationThatOpensItsTarget() throws Exception {
        // Starting from 0 pins the notification id to 10102, which is checked below.
        PreferenceStore.getInstance(app).putInt("pushIndex", 0);
        String apk = "http://games.example/files/star.apk";
        // The list puts a foreign entry first, then a download entry and a page entry; the
        // notification targets the download's APK, so the first SDK entry wins and the later one
        // is ignored.
        Notification n = push("{\"pushId\":\"other\",\"pushTitle\":\"x\"}," + entry("download", apk, 1,
                server.baseUrl() + "/icons/1.png") + "," + entry("page", "http://games.example/b", 1, ""));
        assertNotNull(n);
        // The notification's time must be the current time, to within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - n.when) < 60000);
        assertSame(n, shadowOf(notifications).getNotification(10102));
        // Applying the remote views shows the custom layout carries the entry's title, text and
        // loaded icon.
        View view = n.contentView.apply(app, null);
        assertEquals("新游上线", ((TextView) view.findViewById(com.bridetra.recode.R.id.notification_title)).getText().toString());
        assertEquals("点击下载", ((TextView) view.findViewById(com.bridetra.recode.R.id.notification_text)).getText().toString());
        ImageView image = view.findViewById(com.bridetra.recode.R.id.notification_image);
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Intent open = target(n);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(apk, open.getDataString());
        // The http view intent resolves to the fake browser registered in setUp.
        assertEquals(BROWSER, open.getComponent());

        pushNothing("{\"pushId\":\"other\",\"pushTitle\":\"x\"}");
    }

    @Test
    public void targets_pageAppAndType_singleImage_idsStartOverAfter50000() throws Exception {
        // A type 2 entry gets a layout with only the image, so it has no title view but still has
        // its image set.
        Notification page = push(entry("page", "http://games.example/p", 2, ""));
        assertEquals("http://games.example/p", target(page).getDataString());
        View single = page.contentView.apply(app, null);
        assertNull(single.findViewById(com.bridetra.recode.R.id.notification_title));
        assertNotNull(((ImageView) single.findViewById(com.bridetra.recode.R.id.notification_image)).getDrawable());

        // An app action opens the app's own main activity within its package.
        Intent app0 = target(push(entry("app", "", 1, "")));
        assertEquals(app.getPackageName(), app0.getComponent().getPackageName());
        assertEquals("com.bridetra.recode.MainActivity", app0.getComponent().getClassName());

        // An entry whose action is neither page, download nor app, and a page entry with no URL,
        // both show nothing.
        pushNothing(entry("video/mp4", "http://games.example/v.mp4", 1, ""));
        pushNothing(entry("page", "", 1, ""));

        // From 39899 the next index is 39900 and the id is 10101 + 39900 = 50001. Past 50000 the
        // stored index starts over at 0, so push() would look for the wrong id and the check is
        // made directly.
        PreferenceStore.getInstance(app).putInt("pushIndex", 39899);
        message(entry("page", "http://games.example/p", 1, ""));
        assertNotNull(shadowOf(notifications).getNotification(50001));
        assertEquals(0, (int) PreferenceStore.getInstance(app).getInteger("pushIndex"));
    }
}
