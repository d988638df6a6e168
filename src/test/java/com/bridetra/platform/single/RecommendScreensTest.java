package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;

/** DKRecommendActivity: the H5 page (job 8), the "my games" tabs (job 9) and the hot games (job 10). */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private View view(DKRecommendActivity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** As the page's script calls a bridge: on the WebView's own bridge thread, which has a looper. */
    private static void js(Runnable call) throws InterruptedException {
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        CountDownLatch done = new CountDownLatch(1);
        new android.os.Handler(bridge.getLooper()).post(() -> {
            call.run();
            done.countDown();
        });
        done.await();
        bridge.quit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back(DKRecommendActivity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void job8_theH5PageLoadsWithItsTitleLinksErrorsBridgesAndBack() throws Exception {
        String home = "http://gamesdk.example/h5/index";
        DKRecommendActivity a = Robolectric.buildActivity(DKRecommendActivity.class,
                new Intent(app, DKRecommendActivity.class).putExtra("popularize_url", home)).setup().get();
        WebView web = (WebView) view(a, "webview");
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        TextView title = (TextView) view(a, "tv_h5_title");
        assertEquals(home, page.getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The page loads: its title is cut to 8 characters, the loading dialog goes.
        page.pushEntryToHistory(home);
        client.onPageStarted(web, home, null);
        page.getWebChromeClient().onReceivedTitle(web, "热门单机游戏排行榜大全");
        assertEquals("热门单机游戏排行...", title.getText().toString());
        page.getWebChromeClient().onReceivedTitle(web, "游戏中心");
        assertEquals("游戏中心", title.getText().toString());
        client.onPageFinished(web, home);
        assertFalse(loading.isShowing());

        // An http link loads inside; another scheme goes to openIntentTarget (here a supported one).
        String detail = "http://gamesdk.example/h5/detail?id=1";
        assertTrue(client.shouldOverrideUrlLoading(web, detail));
        assertEquals(detail, page.getLastLoadedUrl());
        page.pushEntryToHistory(detail);
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.other";
        qq.activityInfo.name = "com.other.Open";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mqq://open")), qq);
        AppContextHolder.getInstance().getConfig().getSupportedSchemes().add("mqq");
        try {
            assertTrue(client.shouldOverrideUrlLoading(web, "mqq://open"));
        } finally {
            AppContextHolder.getInstance().getConfig().getSupportedSchemes().clear();
        }
        assertEquals(Uri.parse("mqq://open"), shadowOf(a).getNextStartedActivity().getData());
        assertEquals(detail, page.getLastLoadedUrl());

        // A load error shows the error layout in place of the page; back goes back in history.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", detail);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, view(a, "layout_reh5_net_error").getVisibility());
        back(a);
        assertEquals(1, page.getGoBackInvocations());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, view(a, "layout_reh5_net_error").getVisibility());
        assertFalse(a.isFinishing());

        // The page's bridge: a toast, and a real-name result that is kept and goes back a page.
        final RecommendMainView.JSBridge bridge = (RecommendMainView.JSBridge) page.getJavascriptInterface("BaiDuMobileGameJsBridge");
        js(() -> bridge.showToast("领取成功"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        page.pushEntryToHistory(detail);
        js(() -> bridge.onRealNameAuthResult("{\"ResultCode\":\"1\",\"IsRealNameAuth\":\"0\"}"));
        assertEquals("", PreferenceStore.getInstance(a).getString("isRealNameAuth"));
        js(() -> bridge.onRealNameAuthResult("{\"ResultCode\":\"0\",\"IsEnterCashier\":\"1\",\"IsRealNameAuth\":\"1\"}"));
        assertEquals("1", PreferenceStore.getInstance(a).getString("isRealNameAuth"));
        assertEquals("1", PreferenceStore.getInstance(a).getString("isEnterCashier"));
        assertEquals(2, page.getGoBackInvocations());

        // With no history left, back closes the page.
        back(a);
        assertTrue(a.isFinishing());
    }
}
