/*
 * Robolectric tests of the platform's utility classes, each run against a fresh application:
 * lookups by resource name, the preference store, device ids, statistics counters and the
 * analytics report, routing of promotion links, and image loading. setUp clears two static caches
 * by reflection so a context or id from one test cannot leak into the next. Two kinds of shared
 * state are handed back when a test ends: the global config's supported-scheme set is cleared, and
 * the local game server is stopped.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.DeviceUtil;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.Md5Util;
import com.bridetra.platform.single.util.PrefKey;
import com.bridetra.platform.single.util.PrefValue;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.SingleSdkUtils;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Issue 4's util jobs: resources by name (1), preferences (2), device identity (3), statistics and analytics (4),
 * promotion targets (5), image loading (7). */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Mounted external storage is needed because the device-id test writes and reads its id
        // file there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // PreferenceStore and DeviceUtil keep their first context / id for the process.
        for (String[] f : new String[][] {{"util.PreferenceStore", "instance"}, {"util.DeviceUtil", "cachedId"}}) {
            // Each pair names a class under the platform package and one of its static fields;
            // setting the field to null makes the next getInstance or id call start from scratch.
            // A renamed class or field throws here and fails setUp.
            Field field = Class.forName("com.bridetra.platform.single." + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void job1_resourcesAreFoundByNameAndAMissingNameGivesZero() {
        // A found resource gives a nonzero id, so a nonzero result shows the name was found in the
        // test app's resources.
        assertTrue(ResourceHelper.getLayoutId(app, "dk_recommend_container") != 0);
        assertTrue(ResourceHelper.getViewId(app, "webview") != 0);
        assertTrue(ResourceHelper.getDrawableId(app, "dk_recommend_game_bg_default") != 0);
        assertTrue(ResourceHelper.getStyleId(app, "dk_dialog_style") != 0);
        assertEquals(0xFF888888, ResourceHelper.getColorValue(app, "dk_core_text_minor"));
        assertEquals("开始下载", ResourceHelper.getStringValue(app, "dk_txt_start_download"));
        // The format's placeholder is filled with the 3 passed after the name.
        assertEquals("您有3个已下载的游戏尚未安装", ResourceHelper.getFormattedString(app, "dk_dl_label_uninstall", 3));
        // The six lookups for an unknown name are all expected to give 0, checked at once through
        // their sum.
        assertEquals(0, ResourceHelper.getLayoutId(app, "dk_no_such_name") + ResourceHelper.getViewId(app, "dk_no_such_name")
                + ResourceHelper.getStringId(app, "dk_no_such_name") + ResourceHelper.getDrawableId(app, "dk_no_such_name")
                + ResourceHelper.getColorId(app, "dk_no_such_name") + ResourceHelper.getStyleId(app, "dk_no_such_name"));
    }

    @Test
    public void job2_preferencesRoundTripAndEncryptedItemsAreNotStoredPlain() {
        PreferenceStore store = PreferenceStore.getInstance(app);
        store.putString("oauthid", "u-1");
        store.putInteger("isNeedVerify", 2);
        // The status is saved with false, yet it is expected to read back with needLoad true.
        store.saveLastOrderStatus("order-9", "alipay", false);
        // putItem reports success with true for an item written under an encrypted key.
        assertTrue(store.putItem(new PrefKey("token", true), new PrefValue("secret-value", true)));
        store.putItem(new PrefKey("plain", false), new PrefValue("open", false));

        assertEquals("u-1", store.getString("oauthid"));
        assertEquals(2, store.getInt("isNeedVerify", 0));
        assertEquals("order-9", store.getLastOrderStatus().orderId);
        assertTrue(store.getLastOrderStatus().needLoad);
        assertEquals("secret-value", store.getItem(new PrefKey("token", true)));
        assertEquals("open", store.getItem(new PrefKey("plain", false)));
        // The raw SharedPreferences file is read directly, bypassing the store, to see what was
        // actually written. The stored text must differ from the value and must not contain even
        // part of it.
        String stored = app.getSharedPreferences("com_dk_shared_preferences", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(stored);
        assertNotEquals("secret-value", stored);
        assertTrue(!stored.contains("secret"));
    }

    @Test
    public void job3_uniqueIdIsAStableUpperMd5AndTheCuidFileRoundTrips() {
        // The permission must be granted for the IMEI to be readable; the IMEI and the Android id
        // set here are the two inputs to the expected hash.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        String id = DeviceUtil.getUniqueId(app);
        // The expected id is the upper-case MD5 of "com.bridetra", then the IMEI, then the Android
        // id, concatenated in that order; the regex then checks for 32 upper-case hex digits.
        assertEquals(Md5Util.md5OfBytes("com.bridetra861234567890123a1b2c3".getBytes(), true), id);
        assertTrue(id.matches("[0-9A-F]{32}"));
        // The second call must match the first; with cachedId set by then, it does not recompute.
        assertEquals(id, DeviceUtil.getUniqueId(app));
        // The persistent id, from the saved imei and android id, is the same id on each call and keeps the unique id.
        assertEquals(id, DeviceUtil.getPersistentId(app));
        assertEquals(id, DeviceUtil.getPersistentId(app));
        assertEquals(id, DeviceUtil.getUniqueId(app));

        // Fetching the device id also writes it, encrypted, to the .cuid file on external storage;
        // the length check shows the file was written.
        String cuid = DeviceUtil.getDeviceId(app);
        File file = new File(Environment.getExternalStorageDirectory(), "baidu/.cuid");
        assertTrue(file.length() > 0);
        // With the preferences gone, the id comes back from the encrypted file.
        PreferenceStore.getInstance(app).clearAll();
        // After clearAll the id can only come from that file, and reading it back also stores it
        // again under "com.baidu.deviceid".
        assertEquals(cuid, DeviceUtil.getDeviceId(app));
        assertEquals(cuid, PreferenceStore.getInstance(app).getString("com.baidu.deviceid"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job4_statisticsAreCountedAndKeyValueEventsReachMta() {
        // A null and an empty third argument must count under the same key. Key parts are joined
        // by commas, so the two calls give a count of 2 at "download_statistics,,,9".
        StatisticsManager.getInstance().onEvent("download_statistics", "", null, 9);
        StatisticsManager.getInstance().onEvent("download_statistics", "", "", 9);
        StatisticsManager.getInstance().recordVisit(app, "10002", "g4");
        // The counts are read back from the serialized map in the statistics file, not from
        // memory.
        Map<String, Integer> stats = (Map<String, Integer>) SingleSdkUtils.readObject(SingleSdkUtils.statisticsDir, SingleSdkUtils.statisticsDataName);
        assertEquals(Integer.valueOf(2), stats.get("download_statistics,,,9"));
        assertEquals(Integer.valueOf(1), stats.get("visit,10002,g4"));

        MTAReportUtil.getInstance(app).reportKVEvent("downmanager_update");
        boolean sent = false;
        // The report is checked through the log: some line under tag "MTASDKEntry" must contain
        // the event as a JSON field.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MTASDKEntry")) {
            sent |= item.msg.contains("\"event\":\"downmanager_update\"");
        }
        assertTrue(sent);
    }

    @Test
    public void job5_promotionTargetsOpenTheRecommendPageOrOnlyASupportedScheme() {
        // An https target opens DKRecommendActivity, with the URL in the "popularize_url" extra.
        SingleSdkUtils.openPopularizeTarget(app, "https://gamesdk.example/promo?id=3");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DKRecommendActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://gamesdk.example/promo?id=3", page.getStringExtra("popularize_url"));
        // startRecommendActivity puts the URL under the extra name it is given, here
        // "su_three_pageurl".
        SingleSdkUtils.startRecommendActivity("http://gamesdk.example/su3", app, "su_three_pageurl");
        assertEquals("http://gamesdk.example/su3", shadowOf(app).getNextStartedActivity().getStringExtra("su_three_pageurl"));

        // A scheme some app handles opens only when the SDK's config lists it; the first entry counts too.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.other";
        handler.activityInfo.name = "com.other.Open";
        // Both schemes get a resolving activity, so the scheme list in the config is the only
        // thing that changes between the attempts below.
        for (String s : new String[] {"weixin://pay?x=1", "mqq://open"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(s)), handler);
        }
        SingleSdkUtils.openPopularizeTarget(app, "weixin://pay?x=1");
        // A resolvable scheme that is not yet listed starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().add("weixin");
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().add("mqq");
        SingleSdkUtils.openPopularizeTarget(app, "weixin://pay?x=1");
        assertEquals(Uri.parse("weixin://pay?x=1"), shadowOf(app).getNextStartedActivity().getData());
        SingleSdkUtils.openIntentTarget(app, "mqq://open");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // A listed scheme no app handles opens nothing.
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().add("none");
        SingleSdkUtils.openIntentTarget(app, "none://x");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The config is held by a process-wide singleton, so the schemes added here are cleared to
        // keep other tests from seeing them.
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().clear();
    }

    @Test
    public void job7_anImageLoadsIntoAnImageView() throws Exception {
        StandaloneRoutes.register(GameServer.start()); // a game's icon, at the server's /icons/
        try {
            ImageView view = new ImageView(app);
            ImageLoaderManager.getInstance().getImageLoader().displayImage("http://gamesdk.example/icons/1.png", view);
            long end = System.currentTimeMillis() + 10000;
            // The loader fetches on its own threads and delivers on the main looper, so the loop
            // idles that looper and polls for up to 10 seconds.
            while (view.getDrawable() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull(view.getDrawable());
            // The loader's own options keep each image on disk.
            assertTrue(ImageLoaderManager.getInstance().getImageLoader().getDiskCache()
                    .get("http://gamesdk.example/icons/1.png").exists());
        } finally {
            GameServer.stop();
        }
        // The memory cache is emptied, leaving no image from the first part in memory.
        ImageLoaderManager.getInstance().clearMemoryCache();

        // A saved image is decoded with the caller's options: a sample size of 2 halves it.
        File dir = new File(app.getCacheDir(), "images");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "logo"));
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // The PNG is 12 by 8 and is saved as "logo" in the directory passed to loadBitmap;
        // decoding with inSampleSize 2 gives a width of 12 / 2 = 6.
        assertEquals(6, SingleSdkUtils.loadBitmap(dir.getPath(), "http://gamesdk.example/logo.png", options).getWidth());
    }
}
