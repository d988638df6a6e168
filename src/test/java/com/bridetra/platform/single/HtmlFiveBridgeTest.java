/*
 * Opens DKRecommendActivity on an H5 URL and takes the object its WebView registered under
 * "BDMGAndroid". It then calls that object's methods from a background thread, as page script
 * would, and checks the effects: the loading dialog, the activity that was started, and the
 * controller's view stack. After each call the main looper is idled, so work the bridge posted
 * there has run before the assertions.
 */
package com.bridetra.platform.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.ui.view.GameTabsView;
import com.bridetra.platform.single.ui.view.RecommendMainView;
import com.bridetra.platform.single.util.DKHtmlFiveUtil;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the H5 page's "BDMGAndroid" bridge drives the loading dialog, the download manager and the "my games" tabs,
 * and back leaves the tabs for the page. */
@RunWith(RobolectricTestRunner.class)
public class HtmlFiveBridgeTest {

    private static WebView find(View v) {
        // A depth-first search of the view tree that returns the first WebView found, or null when
        // there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** As a page's script calls it: on a thread of its own. */
    private static void js(Runnable call) throws InterruptedException {
        // The call runs on a plain thread and is joined before the main looper is idled. Anything
        // the bridge posts to the main thread has therefore been queued before the idle runs it.
        Thread t = new Thread(call);
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bridgeShowsAndHidesLoadingAndOpensTheDownloadManagerAndMyGames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent in = new Intent(app, DKRecommendActivity.class).putExtra("popularize_url", "http://gamesdk.example/h5");
        DKRecommendActivity act = Robolectric.buildActivity(DKRecommendActivity.class, in).setup().get();
        final DKHtmlFiveUtil bridge = (DKHtmlFiveUtil) shadowOf(find(act.getWindow().getDecorView()))
                .getJavascriptInterface("BDMGAndroid");

        js(() -> bridge.showLoading("正在加载"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The message view is found by resource name in the dialog's layout.
        TextView msg = loading.findViewById(act.getResources().getIdentifier("dk_tv_loading_msg", "id", act.getPackageName()));
        assertEquals("正在加载", msg.getText().toString());
        js(() -> bridge.dismissLoading());
        assertFalse(loading.isShowing());
        // A second dismiss, with nothing showing, must not throw.
        js(() -> bridge.dismissLoading()); // a second end is harmless

        js(() -> bridge.goToDownloadManager());
        assertEquals(DKDownloadManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        js(() -> bridge.goToMyGame());
        assertTrue(act.getController().getCurrentView() instanceof GameTabsView);
        // The tabs are pushed on top of the H5 view, so the stack holds two views.
        assertEquals(2, act.getController().getViewStack().size());
        // Back from the tabs shows the H5 page again.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(act.getController().getCurrentView() instanceof RecommendMainView);
        assertEquals(1, act.getController().getViewStack().size());
        // Back pops only the tabs; the activity itself stays open.
        assertFalse(act.isFinishing());
    }
}
