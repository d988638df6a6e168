package com.bridetra.platform.single.bdpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.sapi2.SapiWebView;
import com.bridetra.platform.single.util.PreferenceStore;

import gameserver.GameServer;
import gameserver.StandaloneRoutes;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 7: the account screens in DKAccountContainerActivity, opened through BDPassSdk, over the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The password the account service accepts; any other password is treated as wrong.
     */
    private static final String PWD = SapiAccountService.DEFAULT_PASSWORD;
    /**
     * Every callback result in arrival order; last() reads the newest and job6 counts them.
     */
    private final List<String> results = new ArrayList<String>();
    private Application app;
    /**
     * The screen opened most recently; v(), text() and click() all read from it, so they refer to
     * whichever open() ran last.
     */
    private DKAccountContainerActivity a;

    /**
     * One server for the whole class, started before the routes are registered on it and stopped
     * after the last test.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandaloneRoutes.register(GameServer.start());
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Signed out, login type 0 and an empty name list, so each test starts with no session,
        // the try-play button hidden and no prefilled name.
        SapiAccountManager.getInstance().logout();
        BDPassSdk.lastLoginType = 0;
        PreferenceStore.getInstance(app).putString("dk_save_login_username", "");
    }

    private DKAccountContainerActivity open(int type) {
        // The SDK only asks the application to start the activity, and Robolectric does not launch
        // it, so the screen is built from the recorded intent.
        BDPassSdk.getInstance().startAccountActivity(app, type, results::add);
        Intent started = shadowOf(app).getNextStartedActivity();
        a = Robolectric.buildActivity(DKAccountContainerActivity.class, started).setup().get();
        return a;
    }

    private View v(String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Fails first if the view is disabled, since performClick on a disabled view would otherwise
     * pass silently; idle() then runs whatever the click posted.
     */
    private void click(String id) {
        assertTrue(id + " is disabled", v(id).isEnabled());
        v(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String name, String password) {
        ((EditText) v("bd_account_input_edit")).setText(name);
        ((EditText) v("bd_pwd_input_edit")).setText(password);
    }

    private void signIn(String name, String password) {
        open(BDPassSdk.typeLogin);
        type(name, password);
        click("bd_btn_login");
    }

    private String last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /**
     * Builds a result string from a code and alternating name, value pairs; for example json(7002,
     * "uid", "") gives an object with code 7002 and an empty uid, and an odd number of pairs
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String json(int code, String... pairs) throws Exception {
        JSONObject o = new JSONObject().put("code", code);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put(pairs[i], pairs[i + 1]);
        }
        return o.toString();
    }

    /** The page's form or link, as the web view hands its address to its client. */
    private void page(String url) {
        SapiWebView web = (SapiWebView) v("sapi_webview");
        // The web view's client must claim the address; the handling that follows runs under
        // idle().
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        idle();
    }

    /**
     * The saved recent names, comma-separated with the newest last.
     */
    private String recent() {
        return PreferenceStore.getInstance(app).getString("dk_save_login_username");
    }

    @Test
    public void job1_theTypeExtraOpensItsScreenAndAnUnknownTypeCloses() {
        open(BDPassSdk.typeLogin);
        assertFalse(a.isFinishing());
        assertEquals("帐号登录", text("dk_titlebar_text"));
        assertEquals(View.GONE, v("bd_try_play").getVisibility());
        assertEquals(View.GONE, v("account_verifycode_layout").getVisibility());
        // An unknown type finishes at once instead of showing a screen.
        assertTrue(open(99).isFinishing());
    }

    @Test
    public void job2_signInRefusesEmptyFieldsThenAsksACaptchaAfterAWrongPasswordAndSendsTheUid() throws Exception {
        open(BDPassSdk.typeLogin);
        click("bd_btn_login");
        assertEquals("请输入用户名或手机号或邮箱地址！", ShadowToast.getTextOfLatestToast());
        type("player", "");
        // With an empty password the login button stays disabled, so click() would fail here.
        assertFalse(v("bd_btn_login").isEnabled()); // no password: the button is off

        type("player", "wrong99");
        click("bd_btn_login");
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.getLoadingDialog().isShowing());
        // The second attempt after a wrong password shows the captcha row with an image in it.
        click("bd_btn_login");
        assertEquals(View.VISIBLE, v("account_verifycode_layout").getVisibility());
        Object image = ((ImageView) v("bd_verifycode_img")).getDrawable();
        assertTrue(image instanceof BitmapDrawable);
        click("bd_verify_input_login_baidu");
        // Tapping the captcha control replaces the image with a new drawable object.
        assertNotSame(image, ((ImageView) v("bd_verifycode_img")).getDrawable());
        assertTrue(v("bd_verify_input_login_baidu").isEnabled());

        ((EditText) v("bd_verify_input_login_baidu_edit"))
                .setText(SapiAccountManager.getInstance().getAccountService().getCaptchaText());
        type("player", PWD);
        click("bd_btn_login");
        assertTrue(a.isFinishing());
        assertEquals("player", recent());
        assertEquals(json(7000, "uid", SapiAccountManager.getInstance().getSession().uid), last());
        assertEquals(SapiAccountManager.getInstance().getSession().uid,
                com.bridetra.platform.single.core.StandaloneAccountExtra.getInstance().getLoginResult().getBduid());
    }

    @Test
    public void job3_aRecentNameIsPickedIntoTheFieldAndOneIsDeleted() {
        // Three saved names with a trailing comma; the newest, "cat", is put into the field when
        // the screen opens.
        PreferenceStore.getInstance(app).putString("dk_save_login_username", "ann,bob,cat,");
        open(BDPassSdk.typeLogin);
        assertEquals("cat", text("bd_account_input_edit"));
        click("bd_account_pop_fold_unfold_container");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        assertEquals(3, list.getAdapter().getCount());
        // The popup lists the names newest first, so position 1 is "bob", and picking it closes
        // the popup.
        list.performItemClick(null, 1, 1); // newest first: cat, bob, ann
        assertEquals("bob", text("bd_account_input_edit"));
        assertFalse(popup.isShowing());

        // Row 0 is "cat"; tapping its delete control removes it from the store, which leaves
        // "ann,bob," and two rows.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(a.getResources().getIdentifier("dK_adaper_item_delete", "id", a.getPackageName())).performClick();
        assertEquals("ann,bob,", recent());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void job4_tryPlayMakesATrialAccountForTheGameAndTheServersRefusalSends7001() throws Exception {
        // A last login type of 1 is what makes the try-play button visible.
        BDPassSdk.lastLoginType = 1;
        // Runs one more time than the per-device limit, so every round but the last creates an
        // account and the last one is refused.
        for (int i = 0; i <= StandaloneRoutes.ACCOUNTS_PER_DEVICE; i++) {
            open(BDPassSdk.typeLogin);
            assertEquals(View.VISIBLE, v("bd_try_play").getVisibility());
            int before = results.size();
            click("bd_try_play");
            // The reply comes back on another thread, so this waits up to about five seconds for
            // the result list to grow.
            for (int t = 0; t < 500 && results.size() == before; t++) {
                Thread.sleep(10);
                idle();
            }
            JSONObject r = new JSONObject(last());
            if (i < StandaloneRoutes.ACCOUNTS_PER_DEVICE) {
                assertEquals(7007, r.getInt("code"));
                assertTrue(r.getString("username").startsWith("dk"));
                assertEquals(6, r.getString("password").length());
                // A created trial account is stored under "share_quick_playing", and a refusal
                // leaves that value empty.
                assertEquals(r.getString("username"), PreferenceStore.getInstance(app).getString("share_quick_playing"));
                assertTrue(a.isFinishing());
            } else {
                assertEquals(json(7001, "uid", ""), last());
                assertEquals("每台设备最多创建3个试玩账号", ShadowToast.getTextOfLatestToast());
                assertEquals("", PreferenceStore.getInstance(app).getString("share_quick_playing"));
                assertFalse(a.isFinishing());
                assertFalse(a.getLoadingDialog().isShowing());
            }
        }
    }

    @Test
    public void job5_passwordAndRegistrationPagesReportWhatTheCodeSays() throws Exception {
        open(BDPassSdk.typeLogin);
        click("bd_btn_forgot_pwd");
        assertEquals("找回密码", text("dk_titlebar_text"));
        // A password reset shows a toast and returns to the login view without sending any result.
        page("sapi://resetpwd?account=player@example.com&password=fresh123");
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(v("bd_btn_login")); // back on the login view
        assertTrue(results.isEmpty());

        // Phone registration signs the new user in and reports code 7006 with the session's uid.
        open(BDPassSdk.typePhoneReg);
        page("sapi://register?phone=13912345678&password=abc123");
        assertTrue(a.isFinishing());
        assertEquals(json(7006, "uid", SapiAccountManager.getInstance().getSession().uid), last());

        // Changing the password ends the session and goes back to the login view, and back then
        // closes the screen.
        open(BDPassSdk.typeModifyPwd); // signed in by the registration
        assertEquals("修改密码", text("dk_titlebar_text"));
        page("sapi://modifypwd?old=abc123&password=newer456");
        assertNull(SapiAccountManager.getInstance().getSession());
        assertEquals("帐号登录", text("dk_titlebar_text"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());

        // With no session the modify-password type closes at once with code 7004 and an empty uid.
        open(BDPassSdk.typeModifyPwd); // signed out now
        assertTrue(a.isFinishing());
        assertEquals(json(7004, "uid", ""), last());

        open(BDPassSdk.typeLogin);
        click("bd_btn_register");
        assertEquals(View.GONE, v("title").getVisibility()); // the phone registration page
        open(BDPassSdk.typeUserReg);
        assertEquals(View.GONE, v("title").getVisibility());
        page("sapi://finish");
        assertTrue(a.isFinishing());
    }

    @Test
    public void job6_closeSends7002AndBackStepsToThePreviousViewThenCloses() throws Exception {
        open(BDPassSdk.typeLogin);
        // Both close controls finish the screen, and each one adds a result, which makes two in
        // all.
        click("dk_close");
        assertTrue(a.isFinishing());
        assertEquals(json(7002, "uid", ""), last());
        open(BDPassSdk.typeLogin);
        click("dk_close_container");
        assertTrue(a.isFinishing());
        assertEquals(2, results.size());

        open(BDPassSdk.typeLogin);
        click("bd_btn_register_phone");
        assertEquals(View.GONE, v("title").getVisibility());
        // Back from the registration page returns to the login view, and a second back closes the
        // screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("帐号登录", text("dk_titlebar_text"));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void job7_customerServiceOpensTheDialerWithItsNumber() {
        open(BDPassSdk.typeLogin);
        // The number shown on the control is the one sent to the dialer as a tel: address.
        assertEquals("400-555-0100", text("dk_customer_service"));
        click("dk_customer_service");
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
    }

    @Test
    public void recentNamesKeepTheNewestThreeWithoutRepeats() {
        // Only the newest three names are kept: "ann,bob,cat" plus "player" drops "ann"; a name
        // already in the list is moved to the end, so "ann,player,cat" becomes "ann,cat,player".
        PreferenceStore.getInstance(app).putString("dk_save_login_username", "ann,bob,cat");
        signIn("player", PWD);
        assertEquals("bob,cat,player", recent());
        PreferenceStore.getInstance(app).putString("dk_save_login_username", "ann,player,cat");
        signIn("player", PWD);
        assertEquals("ann,cat,player", recent());
    }

    @Test
    public void aSignInThatNeedsAWebStepSends7000WhenItIsPassed() throws Exception {
        // This account needs an extra web step, so the sign-in shows the web view, hides the login
        // body and changes the title before any result is sent.
        signIn(SapiAccountService.PROXY_ACCOUNT, PWD);
        assertEquals(View.VISIBLE, v("sapi_webview").getVisibility());
        assertEquals(View.INVISIBLE, v("dk_login_body").getVisibility());
        assertEquals(" 安全验证", text("dk_titlebar_text"));
        page("sapi://proxy?ok=1");
        assertTrue(a.isFinishing());
        assertEquals(json(7000, "uid", SapiAccountManager.getInstance().getSession().uid), last());
    }
}
