/*
 * Runs the update check as a chain of paged requests. startCheck resets the working lists and the
 * page. Each successful page is compared against the installed packages; a short page ends the
 * chain, and a full one asks for the next. Results build up in private lists and are copied into
 * the public ItemLists only in finishCheck, so readers never see a half-built check. checkStatus
 * drops replies that arrive when no check is running. getDownloadedItems is separate: it lists
 * finished Aria downloads whose APK is present but not installed.
 */
package com.bridetra.platform.single.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.component.RequestCallback;
import com.bridetra.platform.single.component.order.GameListResponse;
import com.bridetra.platform.single.component.order.Response;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.model.game.update.DownloadItem;
import com.bridetra.platform.single.util.Logger;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installed games and their updates (not e.DownloadManager2, the Aria hub). A check pages through
 * the platform's game list (the getGameRecommendHotorBest request of the hot-games tab) and looks
 * each listed game up among the installed packages: one installed with a lower versionCode is an
 * update (updateList), one installed at that version or above is up to date (upToDateList). The
 * registered callbacks are told when a check ends. All of it runs on the main thread.
 */
public class GameUpdateManager implements RequestCallback {

    static final String GAME_LIST_URL =
            "https://gamesdk.example/standalone/getGameRecommendHotorBest";

    /**
     * Passed with each request and checked on each reply, so replies to other requests on this
     * callback are ignored.
     */
    static final int TAG_GAME_LIST = 46;

    /**
     * Games per page; a page with fewer games ends the check.
     */
    static final int PAGE_SIZE = 10;

    /**
     * Where the check stands: 0 never checked, 1 checking, 2 checked and no listed game is
     * installed, 4 checked, 5 the check failed.
     */
    public static int checkStatus = 0;

    private static GameUpdateManager instance;

    private static final Logger LOG = Logger.getLogger(GameUpdateManager.class.getSimpleName());

    /** Installed games with an update. */
    public final ItemList updateList = new ItemList();

    /** Installed games that are up to date. */
    public final ItemList upToDateList = new ItemList();

    /** The activity waiting for the check (attach), null when none. */
    public Object waitingActivity;

    /**
     * CopyOnWriteArrayList lets finishCheck keep iterating while a callback registers or
     * unregisters inside onRefresh.
     */
    private final List<CheckCallback> callbacks = new CopyOnWriteArrayList<CheckCallback>();

    /**
     * Working lists of the check in progress: cleared on start and copied out in finishCheck.
     */
    private final List<DownloadItem> updates = new ArrayList<DownloadItem>();

    private final List<DownloadItem> upToDate = new ArrayList<DownloadItem>();

    /**
     * The 1-based page number of the request in flight.
     */
    private int page;

    public interface CheckCallback {
        void onRefresh();
    }

    /**
     * The items are changed only on the main thread, when a check ends.
     */
    public static class ItemList {
        public final List<DownloadItem> items = new ArrayList<DownloadItem>();
    }

    private GameUpdateManager() {
    }

    public static synchronized GameUpdateManager getInstance() {
        if (instance == null) {
            instance = new GameUpdateManager();
        }
        return instance;
    }

    /**
     * Hands the waiting activity in and starts a check, unless one is running: its end reaches the
     * registered callbacks either way.
     */
    public void attach(Activity activity) {
        waitingActivity = activity;
        // An attach during a running check only replaces the waiting activity; the check is not
        // restarted.
        if (checkStatus != 1) {
            startCheck();
        }
    }

    public void registerCallback(CheckCallback callback) {
        // Duplicates are ignored, so each callback hears the end of a check once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * The waiting screen is gone: drops it and its callbacks. The items stay for the next screen.
     */
    public void release() {
        waitingActivity = null;
        // With the callbacks cleared, a check still running ends silently, though its results
        // still land in the lists.
        callbacks.clear();
    }

    /**
     * The number of updates the last check found. Before any check, it starts one and gives 0;
     * the registered callbacks hear when the count is known.
     */
    public int getUpdateCount() {
        if (checkStatus == 0) {
            // Only status 0 starts a check here. After a failed check (5), the count stays as the
            // failed check left it until attach starts another.
            startCheck();
        }
        // Size of the last finished check's list; a running check leaves it unchanged until it
        // ends.
        return updateList.items.size();
    }

    /**
     * Tells the waiting activity where the check stands: 299 still checking, 300 the check failed.
     */
    public void showStatus(int code) {
        // A stored Activity serves as the toast's context; otherwise the application context is
        // used. With neither, no toast is shown.
        Context context = waitingActivity instanceof Activity ? (Activity) waitingActivity
                : AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Any code other than 299 gets the failure text.
        String text = code == 299 ? "正在检查游戏更新，请稍候" : "检查游戏更新失败，请检查网络后重试";
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The downloaded APKs not yet installed: finished downloads whose file is still there and
     * whose package is not installed, newest entries last.
     */
    public List<GPDownloadItemInput> getDownloadedItems() {
        List<GPDownloadItemInput> result = new ArrayList<GPDownloadItemInput>();
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return result;
        }
        // Entities in state 3 are the finished downloads this method describes.
        List<DownloadEntity> entities = Aria.download(context).getEntityByState(3);
        if (entities == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        for (DownloadEntity entity : entities) {
            File file = new File(entity.getDownloadPath());
            // A missing file or an installed package drops the entry. A missing package name
            // counts as not installed, so that APK is kept.
            if (!file.exists() || isInstalled(pm, entity.getPackageName())) {
                continue;
            }
            // The name is the file name without .apk; for example, 1234.apk gives 1234. Other
            // names are kept whole.
            String name = file.getName().endsWith(".apk")
                    ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
            // Never auto-installs. The file length stands for size, downloaded bytes and total,
            // since the download is complete.
            GPDownloadItemInput item = new GPDownloadItemInput(entity.getGameID(), name,
                    entity.getDownloadUrl(), entity.getIconUrl(), entity.getDownloadPath(),
                    file.length(), false);
            item.setState(3);
            item.setDownloadedBytes(file.length());
            item.setTotalBytes(file.length());
            result.add(item);
        }
        return result;
    }

    private static boolean isInstalled(PackageManager pm, String packageName) {
        // null or empty names cannot be looked up, so they count as not installed.
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only exception caught.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startCheck() {
        // Status 1 is set first, so replies are accepted and attach will not start a second chain.
        checkStatus = 1;
        // Only the working lists are cleared; the public lists keep the previous results until
        // this check ends.
        updates.clear();
        upToDate.clear();
        page = 1;
        requestPage();
    }

    private void requestPage() {
        // The params carry 1, the page and the page size; for example, {1, 2, 10} for the second
        // page.
        String body = ClientInfo.getInstance().buildParams(new int[]{1, page, PAGE_SIZE});
        HttpRequester.getInstance().request(GAME_LIST_URL, TAG_GAME_LIST, body, this);
    }

    @Override
    public void onRequestSuccess(int tag, Response response, int code) {
        // Replies for another tag, or after the check has ended, are dropped, so a late reply
        // cannot reopen a finished check.
        if (tag != TAG_GAME_LIST || checkStatus != 1) {
            return;
        }
        GameListResponse resp = (GameListResponse) response;
        // A non-zero result code ends the check as failed (5), though finishCheck still publishes
        // the games compared on earlier pages.
        if (resp.getResultCode() != 0) {
            finishCheck(5);
            return;
        }
        CrossRecommendData data = resp.getData();
        List<RecommendGameData> games = data == null ? null : data.getCommonGamesList();
        if (games != null) {
            for (RecommendGameData game : games) {
                compare(game);
            }
        }
        // With 10 per page, a page of 10 asks for the next and a page of 7 ends the check. A list
        // that is an exact multiple of 10 ends on an empty page. The status is 2 when no listed
        // game was installed, else 4.
        if (games == null || games.size() < PAGE_SIZE) {
            finishCheck(updates.isEmpty() && upToDate.isEmpty() ? 2 : 4);
        } else {
            page++;
            requestPage();
        }
    }

    @Override
    public void onError(int tag, int httpStatus, int errCode, String msg) {
        if (tag != TAG_GAME_LIST || checkStatus != 1) {
            return;
        }
        LOG.debug("update check failed: " + errCode + " " + msg);
        // Any request error ends the check as failed and still publishes what earlier pages found.
        finishCheck(5);
    }

    /**
     * This request does not use progress or login status.
     */
    @Override
    public void onProgress(long current, long total, int tag) {
    }

    @Override
    public void onStatusChanged(LoginStatus status, int code) {
    }

    /**
     * A listed game that is installed becomes a row: installed version name, listed versionCode,
     * the installed icon.
     */
    private void compare(RecommendGameData game) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || game.getPackageName() == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            // A listed game that is not installed is skipped and gets no row.
            info = pm.getPackageInfo(game.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        DownloadItem item = new DownloadItem();
        item.gameId = game.getGameId();
        item.gameName = game.getGameName();
        item.packageName = game.getPackageName();
        item.currentVersion = info.versionName;
        // latestVersion holds the listed versionCode as text, while currentVersion is the
        // installed versionName, so the two can differ in form.
        item.latestVersion = String.valueOf(game.getVersionCode());
        if (info.applicationInfo != null) {
            // The icon comes from the installed package; iconUrl is kept as well.
            item.icon = info.applicationInfo.loadIcon(pm);
        }
        item.iconUrl = game.getGameIconUrl();
        item.fileSize = game.getApkSize();
        item.downloadUrl = game.getGameDownloadUrl();
        // Compared by versionCode: an installed 12 against a listed 13 is an update, and 13 or
        // higher is up to date.
        if (info.versionCode < game.getVersionCode()) {
            updates.add(item);
        } else {
            // Up-to-date rows get state 5 and 100 percent.
            item.state = 5;
            item.percent = 100;
            upToDate.add(item);
        }
    }

    private void finishCheck(int status) {
        // Contents are replaced in place, so anyone holding updateList or upToDateList sees the
        // new items without fetching them again.
        updateList.items.clear();
        updateList.items.addAll(updates);
        upToDateList.items.clear();
        upToDateList.items.addAll(upToDate);
        // The status is set before the callbacks run, so they read the final state.
        checkStatus = status;
        for (CheckCallback callback : callbacks) {
            callback.onRefresh();
        }
    }


    public void unregisterCallback(CheckCallback callback) {
        // Removing a callback that was never registered does nothing.
        callbacks.remove(callback);
    }
}
