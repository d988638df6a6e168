/*
 * Robolectric tests that open DKStartDownloadActivity with a RecommendGameData built by game() and
 * check what it shows and what its buttons do. Each test goes through open(), which launches the
 * screen from two intent extras, and reads labels by resource name through text(). setUp puts the
 * device online with storage mounted and clears the shared cross-recommend data, which decides
 * which buttons appear. The first test checks the Aria task list and the saved statistics map
 * after a tap. The second checks that closing starts no download.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.ui.DKStartDownloadActivity;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.SingleSdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/** Job 11: the start-download screen shows the game and starts its download through e.DownloadManager2. */
@RunWith(RobolectricTestRunner.class)
public class StartDownloadScreenTest {
    /**
     * The test application, taken fresh in setUp so every helper here builds its views and reads
     * its services from it.
     */
    private Application app;

    @Before
    public void setUp() {
        // Mounted external storage and an active, connected Wi-Fi network are set first, so the
        // screen and the download start are not blocked by a missing disk or network.
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Reset to null before every test because the holder is a singleton, and the second test
        // sets a value that would otherwise change the first test's buttons.
        AppContextHolder.getInstance().setCrossRecommendData(null);
    }

    /**
     * Builds a complete game record whose name, file, package and URLs all derive from the id, so
     * the assertions can predict them; for example, id "g11" gives package "com.games.g11".
     */
    private static RecommendGameData game(String id) {
        RecommendGameData g = new RecommendGameData();
        g.setGameId(id);
        g.setGameName("Game " + id);
        g.setGameDesc("A puzzle game");
        g.setApkName(id + ".apk");
        // A byte count of 10 × 1024 × 1024, which the first test expects to appear as the label
        // "10M".
        g.setApkSize("10485760");
        g.setPackageName("com.games." + id);
        g.setGameDownloadUrl("http://127.0.0.1:9/" + id + ".apk");
        g.setGameIconUrl("http://127.0.0.1:9/" + id + ".png");
        return g;
    }

    /**
     * The two extra keys must match the names the activity reads, and setup() runs it through
     * create, start and resume, so its views are filled in before the caller asserts.
     */
    private DKStartDownloadActivity open(RecommendGameData g, int type) {
        Intent in = new Intent(app, DKStartDownloadActivity.class)
                .putExtra("intent_data_dk_down_load_game_data", g)
                .putExtra("intent_data_dk_down_load_game_type", type);
        return Robolectric.buildActivity(DKStartDownloadActivity.class, in).setup().get();
    }

    /**
     * Finds the view through the app's resource id for the name; an unknown name resolves to 0 and
     * fails with a null pointer rather than an assertion.
     */
    private static String text(DKStartDownloadActivity a, String id) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
    }

    @Test
    public void theGameIsShownAndItsDownloadStartsWithItsStatistics() {
        DKStartDownloadActivity a = open(game("g11"), Constants.TYPE_SINGLE_GAME_FIRST);
        assertEquals("Game g11", text(a, "txtGameName"));
        assertEquals("游戏介绍", text(a, "dkMainHeadTxt"));
        assertEquals("A puzzle game", text(a, "txtGameContent"));
        assertEquals("10M", text(a, "txtGameSize"));
        assertEquals("开始下载", text(a, "startAndSaveDownloadbtn"));
        assertEquals(View.GONE, a.findViewById(a.getResources().getIdentifier("nomalDownloadbtn", "id", a.getPackageName())).getVisibility());

        // Only an ACTION_DOWN event is sent, so this test passes only if the button acts when it
        // is pressed down, without waiting for the finger to lift.
        long now = SystemClock.uptimeMillis();
        a.findViewById(a.getResources().getIdentifier("startAndSaveDownloadbtn", "id", a.getPackageName()))
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

        // The tap must both close the screen and queue the download.
        assertTrue(a.isFinishing());
        boolean queued = false;
        // The loop ORs together a match on both URL and package over the whole list, so entries
        // from earlier tests in the same task list do not make it fail.
        for (DownloadEntity e : Aria.download(app).getTaskList()) {
            queued |= "http://127.0.0.1:9/g11.apk".equals(e.getDownloadUrl()) && "com.games.g11".equals(e.getPackageName());
        }
        assertTrue(queued);
        // The statistics are read back from the file that SingleSdkUtils writes, as a map from
        // event key to count; each key must have been recorded exactly once by the single tap.
        @SuppressWarnings("unchecked")
        Map<String, Integer> stats = (Map<String, Integer>) SingleSdkUtils.readObject(SingleSdkUtils.statisticsDir, SingleSdkUtils.statisticsDataName);
        assertEquals(Integer.valueOf(1), stats.get("statistics_single_game_download,g11,,1"));
        assertEquals(Integer.valueOf(1), stats.get("visit,10004,g11"));
    }

    @Test
    public void crossDataWithHDownShowsTwoButtonsAndCloseFinishes() {
        // A non-null cross-recommend record, together with the game's HDown flag set to 1, is what
        // makes the screen show both download buttons with different labels.
        AppContextHolder.getInstance().setCrossRecommendData(new CrossRecommendData());
        RecommendGameData g = game("g12");
        g.setIsSupportHDown(1);
        // A null description hides the content text view, as asserted below.
        g.setGameDesc(null);
        // Type 0 is passed here rather than the single-game type, and the button labels differ
        // from the first test.
        DKStartDownloadActivity a = open(g, 0);
        assertEquals("省流量下载", text(a, "startAndSaveDownloadbtn"));
        assertEquals("普通下载", text(a, "nomalDownloadbtn"));
        assertEquals(View.GONE, a.findViewById(a.getResources().getIdentifier("txtGameContent", "id", a.getPackageName())).getVisibility());
        a.findViewById(a.getResources().getIdentifier("dkMainHeadClose", "id", a.getPackageName())).performClick();
        assertTrue(a.isFinishing());
        // Checked through the list's string form, so any entry mentioning the file name would
        // count as a queued download.
        assertFalse(Aria.download(app).getTaskList().toString().contains("g12.apk"));
    }
}
