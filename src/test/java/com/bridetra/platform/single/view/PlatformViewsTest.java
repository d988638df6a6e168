/*
 * Robolectric tests that drive the notice dialog, the insert banner dialog, the logo view and the
 * smaller widgets on an activity supplied by Ui, checking what each one shows and which activity a
 * tap starts. Shared state links the views: the "isView" flag in the "isShow" preferences is set
 * while a notice or banner is on screen, and it blocks a second one from appearing.
 * ExitGameDialog's static fields are shared in the same way. Every test therefore starts from the
 * state reset in setUp, and the helpers build notice and banner data with fixed fields so that
 * each case only varies what it tests.
 */
package com.bridetra.platform.single.view;

import static com.bridetra.platform.single.Ui.await;
import static com.bridetra.platform.single.Ui.find;
import static com.bridetra.platform.single.Ui.idle;
import static com.bridetra.platform.single.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.single.Ui;
import com.bridetra.platform.single.item.GameInfo;
import com.bridetra.platform.single.item.LogoDownloadData;
import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.item.NoticeGameData;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.ExitGameDialog;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 7-9: notice and insert banner, the logo view, and the small views. */
@RunWith(RobolectricTestRunner.class)
public class PlatformViewsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Puts the shared Ui state back to a known start before every test; clearStarted drops
        // intents recorded by earlier tests, so nextStarted() only sees what this test starts.
        Ui.online();
        activity = Ui.activity();
        Ui.clearStarted();
        Ui.noFastClick();
        // The field is static and a true value stops InsertBannerDialog from showing, so a test
        // that leaves it set would break the next one.
        ExitGameDialog.hasExited = false;
    }

    /**
     * Returns false when the key was never written; the tests expect true while a notice or banner
     * is shown and false once it closes.
     */
    private boolean isView() {
        return activity.getSharedPreferences("isShow", Context.MODE_PRIVATE).getBoolean("isView", false);
    }

    /**
     * The content is left empty, so the description text is taken from the title, and any link a
     * tap opens is taken from the URL inside the title.
     */
    private static NoticeGameData notice(String title, int flag, String downloadUrl) {
        NoticeGameData n = new NoticeGameData();
        n.setTitle(title);
        n.setFlag(flag);
        n.setDownloadUrl(downloadUrl);
        n.setContent("");
        n.setExtraData("http://links.example/event");
        n.setImgUrl("n1");
        n.setApkName("n1.apk");
        n.setApkSize("2048");
        n.setGameName("Notice game 1");
        n.setPackageName("com.games.n1");
        return n;
    }

    /**
     * Each banner gets its own id, package and apk ("b1", "com.games.b1", "b1.apk" and so on), and
     * none of those packages is installed, so a tap always leads to a download.
     */
    private List<GameInfo> banners(int n) {
        List<GameInfo> list = new ArrayList<GameInfo>();
        for (int i = 1; i <= n; i++) {
            GameInfo g = new GameInfo();
            g.setGameId("b" + i);
            g.setGameName("http://gamesdk.example/banners/" + i + ".png"); // the picture
            g.setDescription("Banner game " + i);
            g.setApkName("b" + i + ".apk");
            g.setPackageName("com.games.b" + i);
            g.setDownloadUrl("http://gamesdk.example/files/b" + i + ".apk");
            g.setVersionCode("1");
            list.add(g);
        }
        return list;
    }

    @Test
    public void noticeShowsItsTextAndActsByItsFlag() throws Exception {
        // Flag 1 with an empty download URL makes a tap on the icon open the URL found in the
        // title through ACTION_VIEW, then close the dialog and clear isView.
        NoticeDialog link = new NoticeDialog(activity, notice("新游上线 http://links.example/new", 1, ""), false);
        assertTrue(link.isShowing());
        assertTrue(isView());
        assertEquals("新游上线 http://links.example/new", ((TextView) find(link.getWindow().getDecorView(), "tv_notice_des")).getText().toString());
        // While this notice holds isView, a banner built now does not inflate its pager, so the
        // lookup returns null.
        assertNull(new InsertBannerDialog(activity, banners(2), true).getWindow().getDecorView().findViewById(Ui.id("vp_banner_insert_icon")));
        find(link.getWindow().getDecorView(), "iv_notice_icon").performClick();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://links.example/new", view.getDataString());
        assertFalse(link.isShowing());
        assertFalse(isView());

        // The same flag with a download URL, for a package that is not installed, starts the
        // download activity instead of a browser.
        NoticeDialog game = new NoticeDialog(activity, notice("新游下载", 1, "http://gamesdk.example/files/n1.apk"), true);
        find(game.getWindow().getDecorView(), "iv_notice_icon").performClick();
        assertEquals("DKStartDownloadActivity", nextStarted());

        // Once the shadow package manager reports the package as installed, the same notice starts
        // nothing.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.games.n1";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Called again because the previous click happened only moments before.
        Ui.noFastClick();
        NoticeDialog again = new NoticeDialog(activity, notice("新游下载", 1, "http://gamesdk.example/files/n1.apk"), true);
        find(again.getWindow().getDecorView(), "iv_notice_icon").performClick();
        assertNull(nextStarted()); // installed: nothing to download

        // An https URL in the title is found too, and a tap on the description text acts the same
        // as a tap on the icon.
        NoticeDialog secure = new NoticeDialog(activity, notice("新游上线 https://links.example/new", 1, ""), false);
        find(secure.getWindow().getDecorView(), "tv_notice_des").performClick();
        assertEquals("https://links.example/new", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // Flag 2 leads to DKRecommendActivity with no download URL at all.
        NoticeDialog event = new NoticeDialog(activity, notice("活动", 2, ""), true);
        find(event.getWindow().getDecorView(), "iv_notice_icon").performClick();
        assertEquals("DKRecommendActivity", nextStarted());

        // With an empty title the dialog never shows and leaves isView false.
        NoticeDialog empty = new NoticeDialog(activity, notice("", 1, ""), false);
        assertFalse(empty.isShowing());
        assertFalse(isView()); // an unshown notice does not block the banner
    }

    @Test
    public void insertBannerPagesByItselfDownloadsAndShowsOnce() throws Exception {
        // idle() runs the posted work before the assertions; while the banner is up,
        // ExitGameDialog.floatingView holds this instance.
        InsertBannerDialog banner = new InsertBannerDialog(activity, banners(3), true);
        idle();
        assertTrue(banner.isShowing());
        assertSame(banner, ExitGameDialog.floatingView);
        View root = banner.getWindow().getDecorView();
        // Page 1 is later marked by v_dot1, so the dots count from page 0: three pages show v_dot2
        // and hide v_dot3.
        assertEquals(View.VISIBLE, find(root, "v_dot2").getVisibility());
        assertEquals(View.GONE, find(root, "v_dot3").getVisibility());
        android.support.v4.view.ViewPager pager = find(root, "vp_banner_insert_icon");
        assertEquals(3, pager.getAdapter().getCount());
        // A second banner built while the first is on screen stays hidden.
        InsertBannerDialog second = new InsertBannerDialog(activity, banners(1), true);
        assertFalse(second.isShowing());

        Thread.sleep(2900); // the banner turns its page every 3 s
        // await() covers the rest of the interval; once the pager reaches page 1, v_dot1 switches
        // to the selected circle drawable.
        await(() -> pager.getCurrentItem() == 1);
        assertEquals(ResourceHelper.getDrawableId(activity, "dk_suspension_item_circle_select"),
                shadowOf(find(root, "v_dot1").getBackground()).getCreatedFromResId());

        // A tap on a page opens the download panel with type TYPE_INADS, closes the banner and
        // clears both floatingView and isView.
        pager.getChildAt(0).performClick();
        Intent panel = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Constants.TYPE_INADS, panel.getIntExtra("intent_data_dk_down_load_game_type", 0));
        assertFalse(banner.isShowing());
        assertNull(ExitGameDialog.floatingView);
        assertFalse(isView());

        ExitGameDialog.hasExited = true; // the exit dialog is up
        assertFalse(new InsertBannerDialog(activity, banners(1), true).isShowing());
        ExitGameDialog.hasExited = false;
        InsertBannerDialog later = new InsertBannerDialog(activity, banners(1), true);
        assertTrue(later.isShowing());
        // Closes the last banner so the test does not end with one still on screen.
        later.closeBanner();
    }

    @Test
    public void logoViewShowsTheCachedLogoAndDownloadsItsGame() throws Exception {
        // Writes a type-2 LogoInfo with download data to the cache, then a 12x8 PNG under the logo
        // URL's name without its extension; a width of 12 later proves that DKLogoView drew this
        // cached file.
        LogoDownloadData game = new LogoDownloadData();
        game.setGameIdText("l1");
        game.setGameName("Logo game");
        game.setApkName("l1.apk");
        game.setApkSize("4096");
        game.setPackageName("com.games.l1");
        game.setGameDownloadUrl("http://gamesdk.example/files/l1.apk");
        LogoInfo logo = new LogoInfo("1", "http://gamesdk.example/logos/splash.png");
        logo.setType(2);
        logo.setLogoDownloadData(game);
        SingleSdkUtils.writeObject(SingleSdkUtils.logoDir, SingleSdkUtils.logoDataName, logo);
        FileOutputStream out = new FileOutputStream(new File(SingleSdkUtils.logoDir,
                SingleSdkUtils.getFileNameWithoutExtension(logo.getUrl())));
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The image arrives asynchronously, so the test polls until a drawable is set.
        final DKLogoView view = new DKLogoView(activity);
        await(() -> view.shanpingImage.getDrawable() != null);
        assertEquals(12, ((BitmapDrawable) view.shanpingImage.getDrawable()).getBitmap().getWidth());
        assertTrue(view.shanpingImage.isClickable());
        view.shanpingImage.performClick();
        assertEquals("DKStartDownloadActivity", nextStarted());

        // Rewrites the cache with type 0, so the logo is shown but gives no download on a tap.
        logo.setType(0); // step 0: nothing to download
        SingleSdkUtils.writeObject(SingleSdkUtils.logoDir, SingleSdkUtils.logoDataName, logo);
        final DKLogoView plain = new DKLogoView(activity);
        // Joins the view's loader thread, then idles the main looper so that any result it posted
        // is applied before clickability is checked.
        plain.thread.join();
        idle();
        assertFalse(plain.shanpingImage.isClickable());
        Ui.noFastClick();
        plain.shanpingImage.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void smallViewsConfirmLoadingFramesAndToast() throws Exception {
        final List<String> taps = new ArrayList<String>();
        // btnA carries the positive action and btnB the negative one, which the order in taps
        // confirms.
        ConfirmDialog confirm = new ConfirmDialog(activity).setMessage("继续购买？")
                .setPositiveButton("继续", v -> taps.add("yes"))
                .setNegativeButton("返回", v -> taps.add("no"), ConfirmDialog.ButtonStyle.notSuggestion);
        confirm.show();
        View root = confirm.getWindow().getDecorView();
        assertEquals("继续购买？", ((TextView) find(root, "txtContent")).getText().toString());
        find(root, "btnA").performClick();
        find(root, "btnB").performClick();
        assertEquals("[yes, no]", taps.toString());
        // With only a positive button set, btnB is hidden with GONE.
        ConfirmDialog single = new ConfirmDialog(activity).setPositiveButton("好", v -> taps.add("ok"));
        single.show();
        assertEquals(View.GONE, find(single.getWindow().getDecorView(), "btnB").getVisibility());

        SubtleLoadingDialog loading = new SubtleLoadingDialog(activity);
        loading.showMessage("加载中");
        assertEquals("加载中", ((TextView) find(loading.getWindow().getDecorView(), "dk_tv_loading_msg")).getText().toString());
        // The back key dismisses the loading dialog.
        loading.onBackPressed();
        assertFalse(loading.isShowing());

        // Collects every thread other than the main thread that asks the ImageView's context for
        // resources.
        final Set<Thread> readers = Collections.synchronizedSet(new HashSet<Thread>());
        ImageView frames = new ImageView(new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    readers.add(Thread.currentThread());
                }
                return super.getResources();
            }
        });
        // Each round sleeps 10 ms and advances the main looper by 100 ms, until the end callback
        // runs or 300 rounds pass; that is a bound of about 3 s of real time and 30 s of looper
        // time.
        FrameAnimator.startAnimation(ResourceHelper.getAnimId(activity, "dk_float_frameanimation_nomal_hint"),
                frames, () -> taps.add("start"), () -> taps.add("end"));
        for (int i = 0; i < 300 && !taps.contains("end"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[yes, no, start, end]", taps.toString());
        assertEquals(4, readers.size()); // the frames are read, and each later one decoded, off the UI thread
        assertNotNull(frames.getDrawable());

        // makeText returns the same ToastCompat, so the calls can be chained; after 2 s of looper
        // time the 1500 ms toast has been cancelled.
        ToastCompat toast = new ToastCompat();
        assertSame(toast, toast.makeText(activity, "红色提示", 1500));
        toast.setView(new Button(activity));
        toast.showToast();
        Toast shown = ShadowToast.getLatestToast();
        assertNotNull(shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(shown).isCancelled());
    }
}
