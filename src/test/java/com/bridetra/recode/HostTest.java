/*
 * Robolectric tests of the Unity host: MainActivity is built and set up through a controller, as
 * Android would start it, and each test then inspects what the host forwarded. The recorders are
 * static lists on the UnityPlayer, OneSDK and AppLog classes (UnityPlayer.messages, OneSDK's
 * calls, AppLog.events). setUp clears them before building the activity, so each test sees only
 * the calls made from its own start-up onward. unity() turns each recorded Unity message into one
 * comparable string.
 */
package com.bridetra.recode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.baidu.mgame.onesdk.OneSDK;
import com.bytedance.applog.AppLog;
import com.bridetra.commonmta.MTASDKEntry;
import com.external.Ad;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The Unity host's jobs, through MainActivity as Android starts it and the calls Unity makes. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The lists are static and would otherwise keep the calls from earlier tests.
        UnityPlayer.messages.clear();
        OneSDK.getInstance().calls.clear();
        AppLog.events.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Each message is {object, method, param}, so {"IronSourceEvents",
     * "onRewardedVideoAvailabilityChanged", "true"} becomes
     * "IronSourceEvents.onRewardedVideoAvailabilityChanged:true".
     */
    private List<String> unity() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.messages) {
            out.add(m[0] + "." + m[1] + ":" + m[2]);
        }
        return out;
    }

    @Test
    public void appStartInitialisesEverySdk() {
        // Start-up alone has requested READ_PHONE_STATE, passed the app key to OneSDK, logged
        // under "OneSDKHelper" and reported a rewarded video as available.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("YOUR_APP_KEY", OneSDK.getInstance().params.get("appKey"));
        assertTrue(ShadowLog.getLogsForTag("OneSDKHelper").size() > 0);
        assertTrue(unity().contains("IronSourceEvents.onRewardedVideoAvailabilityChanged:true"));
    }

    @Test
    public void lifecycleReachesOneSdkAndUnity() {
        // Clearing here makes the first three entries belong to the lifecycle calls below; pause,
        // stop, restart, start and resume yield only onPause, onRestart and onResume, so stop and
        // start send nothing to Unity.
        UnityPlayer.messages.clear();
        controller.pause().stop().restart().resume();
        controller.newIntent(new android.content.Intent());
        controller.configurationChange(new android.content.res.Configuration());
        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onBackPressed();
        controller.destroy();
        // containsAll checks only that each call arrived, not their order.
        assertTrue(OneSDK.getInstance().calls.containsAll(java.util.Arrays.asList("onStart", "onResume", "onRestart",
                "onPause", "onStop", "onDestroy", "onNewIntent", "onActivityResult", "onRequestPermissionsResult",
                "onConfigurationChanged", "onBackPressed")));
        assertEquals("[PluginManager.onPause:from android, PluginManager.onRestart:from android, PluginManager.onResume:from android]",
                unity().subList(0, 3).toString());
    }

    @Test
    public void rewardedVideoGoesThroughItsEvents() {
        // Idling delivers the availability event that start-up posted.
        ShadowLooper.idleMainLooper();
        assertTrue(unity().contains("IronSourceEvents.onRewardedVideoAvailabilityChanged:true"));
        UnityPlayer.messages.clear();
        Ad.getInstence().showRewardedVideo("test");
        Ad.getInstence().showRewardedVideo();
        ShadowLooper.idleMainLooper();
        // The two show calls produce a single opened, started, rewarded and closed run, with the
        // reward carrying placement "test", followed by two availability events.
        assertEquals("[IronSourceEvents.onRewardedVideoAdOpened:, IronSourceEvents.onRewardedVideoAdStarted:, "
                + "IronSourceEvents.onRewardedVideoAdRewarded:{\"placement_reward_amount\":3,\"placement_reward_name\":\"金币\",\"placement_name\":\"test\"}, "
                + "IronSourceEvents.onRewardedVideoAdClosed:, IronSourceEvents.onRewardedVideoAvailabilityChanged:true, "
                + "IronSourceEvents.onRewardedVideoAvailabilityChanged:true]",
                unity().toString());
    }

    @Test
    public void interstitialShowsAndReadinessNeedsNetworkAndVideo() {
        ShadowLooper.idleMainLooper();
        Ad.getInstence().showInterstitial();
        Ad.getInstence().showInterstitial();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Splitting on "onAdShow" gives one more piece than there are occurrences, so the result 2
        // means each show logged once.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").toString().split("onAdShow").length - 1);
        assertTrue(Ad.getInstence().isInterstitialReady());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the interstitial reports not ready even though it was ready a
        // moment before.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Ad.getInstence().isInterstitialReady());
    }

    @Test
    public void interstitialIsNotReadyOnceTheVideoIsUsed() {
        ShadowLooper.idleMainLooper();
        // Checked right after the rewarded video is shown, without idling the looper.
        Ad.getInstence().showRewardedVideo();
        assertFalse(Ad.getInstence().isInterstitialReady());
    }

    @Test
    public void analyticsFromUnityReachEachSdk() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("level", "3");
        activity.SendMTAEvent("level_end", map);
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), MTASDKEntry.LOG_FILE).toPath()));
        // The MTA event is appended as JSON to the log file in the app's files directory, tagged
        // with channel "tt".
        assertTrue(log, log.contains("\"event\":\"level_end\",\"props\":{\"level\":\"3\"},\"channel\":\"tt\""));
        activity.SendAppLogEvent("ev1", map);
        activity.SendAppLogEventFromJson("ev2", "{\"a\":1}");
        assertEquals("[ev1 {\"level\":\"3\"}, ev2 {\"a\":1}]", AppLog.events.toString());
        // Type 7 with a JSON object reaches OneSDK as a gameActionStatistics call whose parameters
        // include type_track, androidId, oaid and the extra key b.
        activity.SendOneSDKAnalysisWithJSON(7, "{\"oaid\":\"x\",\"b\":2}");
        String call = OneSDK.getInstance().calls.get(OneSDK.getInstance().calls.size() - 1);
        assertTrue(call, call.startsWith("gameActionStatistics {"));
        assertTrue(call, call.contains("type_track=7") && call.contains("androidId=androidId") && call.contains("oaid=oaid") && call.contains("b=2"));
        // Text that is not JSON, and a JSON array, both give null instead of a map.
        assertNull(MainActivity.getMap("not json"));
        assertNull(MainActivity.getHashMap("[1]"));
    }

    @Test
    public void imeiNeedsPhoneStatePermission() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setImei("860000000000001");
        // Without the permission getIMEI returns an empty string; once it is granted, the same
        // call returns the shadow's IMEI.
        assertEquals("", activity.getIMEI());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", activity.getIMEI());
    }

    @Test
    public void unityEventIsDroppedWithoutActivityAndEmptyParamIsSentEmpty() {
        UnityPlayer.messages.clear();
        // A null param is sent as an empty string under IronSourceEvents.
        ExUtils.sendUnityEvent("a", null);
        assertEquals("[IronSourceEvents.a:]", unity().toString());
        controller.destroy();
        // After destroy the event is dropped, so the count stays at the single earlier message.
        ExUtils.sendUnityEvent("b");
        assertEquals(1, UnityPlayer.messages.size());
    }
}
