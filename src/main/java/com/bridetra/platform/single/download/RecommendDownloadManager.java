/*
 * Lazily created singleton that queues recommended games and later starts them, either downloading
 * at once or through the download panel, while refresh and isTaskHandled keep finished work from
 * being redone. Callers queue with addTask and then drain the queue with startDownload or
 * openDownloadManager. Each drain takes every queued task and empties the queue, so a task runs
 * once. The queue is guarded by the instance lock, while downloads and activities are started
 * outside it on the caller's thread.
 */
package com.bridetra.platform.single.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.e.DownloadManager2;
import com.bridetra.platform.single.item.RecommendGameData;
import com.bridetra.platform.single.ui.DKStartDownloadActivity;
import com.bridetra.platform.single.util.SingleSdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads of recommended games, in three steps. isTaskHandled: is there nothing left to do,
 * because the game is installed at that version or its download has finished (then its installer
 * is started)? If not, addTask keeps the game, and startDownload either starts its download at
 * once or opens the download panel (DKStartDownloadActivity) that shows the game with its download
 * button; openDownloadManager starts the kept games and opens the download manager instead.
 */
public class RecommendDownloadManager {

    /** Extras read by DKStartDownloadActivity. */
    static final String EXTRA_GAME_DATA = "intent_data_dk_down_load_game_data";
    /**
     * Carries the downloadType given to startDownload.
     */
    static final String EXTRA_GAME_TYPE = "intent_data_dk_down_load_game_type";
    /**
     * Carries the task's showType.
     */
    static final String EXTRA_GAME_FLAG = "intent_data_dk_down_load_game_flag";

    private static RecommendDownloadManager instance;

    /**
     * Filled by addTask and emptied only by takeTasks, both synchronized on this instance.
     */
    private final List<Task> tasks = new ArrayList<Task>();

    /** A kept game: started at once when direct, else shown in the panel with showType. */
    static class Task {
        final RecommendGameData game;
        final boolean direct;
        final int showType;

        Task(RecommendGameData game, boolean direct, int showType) {
            this.game = game;
            this.direct = direct;
            this.showType = showType;
        }
    }

    private RecommendDownloadManager() {
    }

    public static synchronized RecommendDownloadManager getInstance() {
        if (instance == null) {
            instance = new RecommendDownloadManager();
        }
        return instance;
    }

    /**
     * Brings the installed flag of every download record up to date with the packages on the
     * device, so lists filtered next see games installed or removed meanwhile.
     */
    public static void refresh() {
        // Returns quietly when setContext has not run, leaving the records as they were.
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        List<DownloadEntity> entities = Aria.download(context).getTaskList();
        if (entities == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (DownloadEntity entity : entities) {
            boolean installed = false;
            // A record without a package name counts as not installed.
            if (entity.getPackageName() != null && entity.getPackageName().length() > 0) {
                try {
                    pm.getPackageInfo(entity.getPackageName(), 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
            }
            // Writes a record only when its flag actually changed, so an unchanged list costs no
            // updates.
            if (installed != entity.isInstalled()) {
                entity.setInstalled(installed);
                entity.update();
            }
        }
    }

    /**
     * True when nothing is left to do for the game: it is installed at versionCode or above, or
     * its download has finished and its installer was started. The source (a
     * Constants.*_SOURCE) tells where the request came from; the answer does not depend on it.
     */
    public boolean isTaskHandled(Context context, String gameId, String apkName, String apkSize,
                                 String packageName, int versionCode, int source) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }
        // Checked first: a game installed at versionCode or higher is done even without a download
        // record. For example, installed version 12 with versionCode 10 returns true.
        if (packageName != null
                && SingleSdkUtils.isAppVersionAtLeast(context, packageName, versionCode)) {
            return true;
        }
        // Without a game id no download record can be looked up, so the answer is false.
        if (gameId == null) {
            return false;
        }
        // apkName and apkSize do not affect the answer; the result is whatever installIfDownloaded
        // reports for the record found by game id.
        return DownloadManager2.installIfDownloaded(context, DownloadManager2.findEntity(gameId));
    }

    /**
     * Keeps the game for the next startDownload. window is the caller's floating window or null;
     * the caller hides its own window. direct true starts the download without the panel.
     */
    public void addTask(Object window, RecommendGameData game, boolean direct) {
        addTask(window, game, direct, 1);
    }

    /**
     * As addTask, with the panel's show type (its flag extra, 1 by default).
     */
    public synchronized void addTask(Object window, RecommendGameData game, boolean direct,
                                     int showType) {
        // A null game is dropped, so a later drain never sees a null task.
        if (game != null) {
            tasks.add(new Task(game, direct, showType));
        }
    }

    public void startDownload(Context context) {
        // downloadType 0, so the panel records no statistics.
        startDownload(context, 0);
    }

    /**
     * Starts the kept games: a direct one downloads at once, the others open the panel with
     * downloadType (a Constants.TYPE_*, which picks the statistics the panel records; 0 none).
     */
    public void startDownload(Context context, int downloadType) {
        // takeTasks empties the queue first, so tasks added while this loop runs wait for the next
        // drain.
        for (Task task : takeTasks()) {
            if (task.direct) {
                download(context, task.game);
            } else {
                Intent intent = new Intent(context, DKStartDownloadActivity.class);
                intent.putExtra(EXTRA_GAME_DATA, task.game);
                intent.putExtra(EXTRA_GAME_TYPE, downloadType);
                intent.putExtra(EXTRA_GAME_FLAG, task.showType);
                // Starting an activity from a non-activity context, such as the application
                // context, needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Starts the download of every kept game and opens the download manager, where they show.
     */
    public void openDownloadManager(Context context) {
        // Here every task downloads directly, whatever its direct flag and showType.
        for (Task task : takeTasks()) {
            download(context, task.game);
        }
        // Opened even when the queue was empty.
        DownloadManager2.showDownloadManager(context);
    }

    private synchronized List<Task> takeTasks() {
        // Copies and then clears under the lock, so the drain loops iterate without holding it
        // while addTask keeps working.
        List<Task> taken = new ArrayList<Task>(tasks);
        tasks.clear();
        return taken;
    }

    private static void download(Context context, RecommendGameData game) {
        // Shared by direct tasks and openDownloadManager, so both start a download the same way.
        DownloadManager2.startDownload(context, game.getPackageName(), game.getGameName(),
                game.getGameId(), game.getApkSize(), game.getGameDownloadUrl(),
                game.getGameIconUrl());
    }

}
