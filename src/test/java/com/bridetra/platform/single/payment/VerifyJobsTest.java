package com.bridetra.platform.single.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bridetra.platform.single.bdpass.DKAccountContainerActivity;
import com.bridetra.platform.single.payment.view.PayMainView;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.ui.DKVerifyActivity;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.view.DKVerifyView;
import com.bridetra.platform.single.viewtype.ViewType;

import gameserver.CertificationPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

/** Job 2 (real-name check in the cashier) and job 5 (the real-name screen, DKVerifyActivity). */
@RunWith(RobolectricTestRunner.class)
public class VerifyJobsTest extends CashierTestBase {
    static final String ADULT_ID = "110101199001011234";
    static final String MINOR_ID = "110101201501011234";

    private DKContainerActivity cashierOf(String oauthid) throws Exception {
        PreferenceStore ps = PreferenceStore.getInstance(app);
        ps.putInt("isNeedVerify", 1);
        ps.putInt("isLoginVerify", 2);
        ps.putBoolean("isEnter", false);
        ps.putString("oauthid", oauthid);
        final DKContainerActivity a = openCashier();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.getCurrentView() instanceof DKVerifyView;
            }
        });
        return a;
    }

    private static ShadowWebView page(View root) {
        return shadowOf((WebView) view(root, "webView"));
    }

    @Test
    public void job2_unverifiedUserVerifiesThenPays_minorGetsTheNotAllowedDialog() throws Exception {
        final DKContainerActivity a = cashierOf("player1");
        ShadowWebView web = page(a.getCurrentView().getView());
        String url = web.getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl() + "/danjiservice/getUserCertificationV302?key="));
        String key = URLDecoder.decode(url.substring(url.indexOf("key=") + 4), "UTF-8");
        assertEquals("player1", CertificationPage.readKey(key).getString("oauthid"));
        String next = server.baseUrl().replace("http:", "https:") + "/danjiservice/next"; // a secure link the page follows
        web.getWebViewClient().shouldOverrideUrlLoading((WebView) view(a.getCurrentView().getView(), "webView"), next);
        assertEquals(next, web.getLastLoadedUrl());
        ((DKVerifyView.JSBridge) web.getJavascriptInterface("BaiDuMobileGameJsBridge"))
                .onRealNameAuthResult(postForm("player1", ADULT_ID));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.getCurrentView() instanceof PayMainView;
            }
        });
        assertEquals("1", PreferenceStore.getInstance(app).getString("isRealNameAuth"));

        PreferenceStore.getInstance(app).putInt("isForceVerify", 1);
        final DKContainerActivity b = cashierOf("player2");
        ((DKVerifyView.JSBridge) page(b.getCurrentView().getView()).getJavascriptInterface("BaiDuMobileGameJsBridge"))
                .onRealNameAuthResult(postForm("player2", MINOR_ID));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && view(d.getWindow().getDecorView(), "bd_ok") != null;
            }
        });
        View notAllowed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("暂不能充值", text(view(notAllowed, "title")));
        view(notAllowed, "bd_ok").performClick();
        assertEquals(Integer.valueOf(3014), codes.get(codes.size() - 1));
        assertTrue(b.isFinishing());
    }

    @Test
    public void job5_verifyScreenLoadsRetriesAfterAnErrorOffersExitOrRetryAndStoresTheResult() throws Exception {
        PreferenceStore ps = PreferenceStore.getInstance(app);
        ps.putInt("isForceVerify", 1);
        ps.putInt("isLoginVerify", 1);
        ps.putInt("isSingleVerify", 1);
        DKVerifyActivity v = Robolectric.buildActivity(DKVerifyActivity.class).setup().get();
        WebView webView = (WebView) view(v, "webView");
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().startsWith(server.baseUrl() + "/danjiservice/"));
        String failing = web.getLastLoadedUrl() + "&r=1";
        web.getWebViewClient().onReceivedError(webView, -2, "net::ERR", failing);
        assertEquals(View.VISIBLE, view(v, "bdp_layout_net_error").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        view(v, "bdp_btn_retry").performClick();
        assertEquals(failing, web.getLastLoadedUrl());
        assertEquals(View.GONE, view(v, "bdp_layout_net_error").getVisibility());
        String next = server.baseUrl().replace("http:", "https:") + "/danjiservice/next"; // a secure link the page follows
        web.getWebViewClient().shouldOverrideUrlLoading(webView, next);
        assertEquals(next, web.getLastLoadedUrl());

        v.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        view(exit.getWindow().getDecorView(), "dk_retry_verify").performClick();
        assertFalse(exit.isShowing());
        assertFalse(v.isFinishing());

        ((DKVerifyActivity.JSBridge) web.getJavascriptInterface("BaiDuMobileGameJsBridge"))
                .onRealNameAuthResult("{\"ResultCode\":\"0\",\"IsEnterCashier\":\"0\",\"IsRealNameAuth\":\"1\"}");
        assertEquals("1", ps.getString("isRealNameAuth"));
        assertEquals("0", ps.getString("isEnterCashier"));
        assertTrue(v.isFinishing());

        // a single-game account (isSingleVerify 2) hands back to the account switch
        ps.putInt("isSingleVerify", 2);
        DKVerifyActivity w = Robolectric.buildActivity(DKVerifyActivity.class).setup().get();
        w.onBackPressed();
        assertTrue(w.isFinishing());
        assertEquals(DKAccountContainerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // an account user's back, and close when verification is optional, end the screen with no cashier open
        ps.putInt("isSingleVerify", 0);
        DKVerifyActivity x = Robolectric.buildActivity(DKVerifyActivity.class).setup().get();
        x.onBackPressed();
        assertEquals(Integer.valueOf(3014), codes.get(codes.size() - 1));
        assertTrue(x.isFinishing());
        ps.putInt("isForceVerify", 2);
        ps.putInt("isLoginVerify", 2);
        DKVerifyActivity y = Robolectric.buildActivity(DKVerifyActivity.class).setup().get();
        view(y, "imgClose").performClick();
        assertTrue(y.isFinishing());
    }

    @Test
    public void cashierIdFormIsVerifiedByTheServerOnly() throws Exception {
        PreferenceStore.getInstance(app).putInt("isNeedVerify", 2);
        PreferenceStore.getInstance(app).putString("oauthid", "player5");
        final DKContainerActivity a = openCashier();
        a.createView(ViewType.VT_PayVerifyIDView, null);
        ((EditText) view(a, "dk_pay_verify_name")).setText("张三");
        ((EditText) view(a, "dk_pay_verify_idcard")).setText(ADULT_ID); // a wrong check character
        view(a, "dk_pay_verify_submit").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "身份证号码校验失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("", PreferenceStore.getInstance(app).getString("isRealNameAuth"));
        ((EditText) view(a, "dk_pay_verify_idcard")).setText("110101199001011237");
        view(a, "dk_pay_verify_submit").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.getCurrentView() instanceof PayMainView;
            }
        });
        assertEquals("1", PreferenceStore.getInstance(app).getString("isRealNameAuth"));
    }

    @Test
    public void closingTheCashierVerifyView_optionalGoesOnToPay_forcedCloses3014() throws Exception {
        PreferenceStore.getInstance(app).putInt("isForceVerify", 2);
        final DKContainerActivity a = cashierOf("player3");
        view(a.getCurrentView().getView(), "imgClose").performClick();
        assertEquals(2, PreferenceStore.getInstance(app).getInt("isNeedVerify", 0));
        assertTrue(a.getCurrentView() instanceof PayMainView);

        PreferenceStore.getInstance(app).putInt("isForceVerify", 1);
        DKContainerActivity b = cashierOf("player4");
        view(b.getCurrentView().getView(), "imgClose").performClick();
        assertEquals(Integer.valueOf(3014), codes.get(codes.size() - 1));
        assertTrue(b.isFinishing());
    }
}
