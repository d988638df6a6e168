/*
 * Checks the SDK's permission entry against Robolectric's permission shadows.
 * launchPermissionActivity calls the callback at once when everything is granted; otherwise it
 * starts GamePermissionActivity, which requests all three permissions. The tests play Android's
 * answers through answer, which feeds results to onRequestPermissionsResult and returns the dialog
 * a denial shows. click taps a dialog button. The counter granted records callback calls, so each
 * test can check that the callback ran once or not at all.
 */
package com.bridetra.platform.single.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bridetra.platform.single.util.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the SDK's permission entry, PermissionUtil.launchPermissionActivity, and its screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    /**
     * The tests pass PHONE's result first in answer, matching results to the screen's request by
     * position in this order.
     */
    private static final String[] ALL = {PHONE, "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private Application app;
    private Activity game;
    /**
     * Counts onPermissionsGranted calls; JUnit makes a new instance for each test, so the count
     * starts at zero every time.
     */
    private int granted;
    private final PermissionUtil.PermissionCallback callback = new PermissionUtil.PermissionCallback() {
        @Override
        public void onPermissionsGranted() {
            granted++;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game asks with PHONE missing: the screen opens and asks for all three. */
    private GamePermissionActivity openScreen() {
        // Granting all three and then denying PHONE leaves exactly one missing, which is enough
        // for the entry to start the screen and return true.
        shadowOf(app).grantPermissions(ALL);
        shadowOf(app).denyPermissions(PHONE);
        assertTrue(PermissionUtil.launchPermissionActivity(game, callback));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GamePermissionActivity.class.getName(), started.getComponent().getClassName());
        GamePermissionActivity screen = Robolectric.buildActivity(GamePermissionActivity.class, started).setup().get();
        // The screen asks for all three permissions, not just the missing one.
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        return screen;
    }

    /** Android answers the screen's last request; a denial shows its dialog. */
    private AlertDialog answer(GamePermissionActivity screen, int... results) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The shadow does not answer requests itself, so the test calls onRequestPermissionsResult
        // with the request's own code and permissions; idling then runs whatever the screen posts,
        // such as showing its dialog.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        // Clicks the button on the dialog that is showing, then idles the looper so the screen's
        // follow-up work runs.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job1_allGrantedGoesOnAtOnce_elseTheScreenAsksUntilGranted() {
        shadowOf(app).grantPermissions(ALL);
        // With everything granted no screen starts: the call returns false and the callback has
        // already run once.
        assertFalse(PermissionUtil.launchPermissionActivity(game, callback));
        assertEquals(1, granted);
        assertNull(shadowOf(game).getNextStartedActivity());

        GamePermissionActivity screen = openScreen();
        ShadowActivity.PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
        // A denial that still allows a rationale shows a dialog whose positive button asks again
        // rather than opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        AlertDialog retry = answer(screen, D, G, G);
        assertTrue(retry.isShowing());
        click(retry, DialogInterface.BUTTON_POSITIVE);
        // A new request object proves the screen asked again, while the callback still has not run
        // a second time.
        assertNotSame(first, shadowOf(screen).getLastRequestedPermission());
        assertEquals(1, granted);

        // The grant state is updated as well as the reported results, so both agree that all three
        // permissions are granted.
        shadowOf(app).grantPermissions(ALL);
        answer(screen, G, G, G);
        assertEquals(2, granted);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedForGood_settingsComesBackGrantedOrFinishes_cancelFinishes() {
        // A false rationale is the denied-for-good case, where the dialog's positive button opens
        // the app's details page in system settings for a result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        GamePermissionActivity screen = openScreen();
        click(answer(screen, D, G, G), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        shadowOf(app).grantPermissions(ALL);
        // Settings returns RESULT_CANCELED in both rounds; the screen tells them apart by whether
        // the permissions are now granted, so here it calls back and finishes.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, granted);
        assertTrue(screen.isFinishing());

        // openScreen denies PHONE again, so on return from settings PHONE is still missing and the
        // screen finishes without a callback.
        screen = openScreen();
        click(answer(screen, D, G, G), DialogInterface.BUTTON_POSITIVE);
        settings = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());

        screen = openScreen();
        // The negative button finishes the screen at once, and granted stays at the single call
        // from the first round.
        click(answer(screen, D, G, G), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(1, granted);
    }
}
