/*
 * Connects the Aria download library to in-app listeners and registered WebViews, and offers
 * static helpers to start, pause, look up, install and launch game downloads. One singleton
 * registers its TaskSchedulerListener with Aria. Most Aria events are mapped through mapState and
 * sent as JSON to every live WebView, then passed to dispatchTask, which moves to the main looper
 * before passing the event on to the listeners added through registerListener. WebView updates
 * flow only after registerWebView or setEnabled(true). Stored entities are looked up by their
 * gameID column.
 */
package com.bridetra.platform.single.e;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.util.MTAReportUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.sdk.download.DownloadWapper;
import com.bridetra.sdk.download.IDownloadCallback;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;
import com.bridetra.sdk.download.utils.PackageUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager2 {


    /**
     * Event codes given to dispatchTask; each one chooses which listener method receives the task.
     */
    public static final int STATE_PRE = 0;

    public static final int STATE_TASK_PRE = 1;

    public static final int STATE_TASK_ADD = 2;

    public static final int STATE_TASK_START = 3;

    public static final int STATE_TASK_RESUME = 4;

    public static final int STATE_TASK_STOP = 5;

    public static final int STATE_TASK_CANCEL = 6;

    public static final int STATE_TASK_FAIL = 7;

    public static final int STATE_TASK_COMPLETE = 8;

    public static final int STATE_TASK_RUNNING = 9;

    public static final int STATE_TASK_CHECKING = 10;

    public static final int STATE_TASK_INSTALLED = 11;


    private static final String LOG_TAG = "DKDownload";

    /**
     * Created when the class loads, so the constructor runs on whichever thread first touches
     * DownloadManager2, which is why it checks the looper.
     */
    private static DownloadManager2 INSTANCE = new DownloadManager2();

    /**
     * Gate for notifyWebViews. It is false until addWebView or setEnabled(true), and removing
     * WebViews does not clear it.
     */
    private boolean enabled;

    /**
     * Weak references, so registering a WebView does not keep it alive; cleared entries are pruned
     * lazily in notifyWebViews.
     */
    private List<WeakReference<WebView>> webViews;

    /**
     * Keyed by the string form of each listener's hashCode, the same id that registerListener
     * returns and unregisterListener expects.
     */
    private HashMap<String, Aria.DownloadSchedulerListener> listeners;

    private DownloadManager2() {
        webViews = new ArrayList<WeakReference<WebView>>();
        listeners = new HashMap<String, Aria.DownloadSchedulerListener>();
        mainHandler = new Handler(Looper.getMainLooper());
        // Off the main thread, registration is posted to the main looper and this thread waits on
        // the instance monitor for at most 500 ms. On the main thread, schedulerListener is
        // registered with Aria at once; it already exists because field initializers run before
        // the constructor body.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new RegisterListenerTask(this));
            try {
                synchronized (this) { wait(500); }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Aria.download(AppContextHolder.getInstance().getContext()).addSchedulerListener(
                    schedulerListener);
        }
    }

    /**
     * Main-looper handler used to move dispatchTask calls and JavaScript callbacks onto the UI
     * thread.
     */
    private Handler mainHandler;

    // 将Aria任务状态转换为回传给页面的状态码
    public static int mapState(int tAriaStatus) {
        // Checks run in order: Aria 3 becomes 1, 1 becomes 0, any of 2, 10, 21 or 22 becomes 2, 7
        // or 9 becomes 3, 6 becomes 4, 5 stays 5, and anything else, such as 4, returns -1.
        if (tAriaStatus == 3) {
            return 1;
        }
        if (tAriaStatus == 1) {
            return 0;
        }
        if (tAriaStatus == 2 || tAriaStatus == 10
                || tAriaStatus == 21 || tAriaStatus == 22) {
            return 2;
        }
        if (tAriaStatus == 7 || tAriaStatus == 9) {
            return 3;
        }
        if (tAriaStatus == 6) {
            return 4;
        }
        if (tAriaStatus == 5) {
            return 5;
        }
        return -1;
    }

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the id to keep for unregisterListener; a null listener yields an empty id and
     * nothing is stored.
     */
    public static String registerListener(
            Aria.DownloadSchedulerListener tListener) {
        return getInstance().addListener(tListener);
    }

    public static synchronized void showDownloadManager(Context context) {
        showDownloadManager(context, 0);
    }

    /**
     * Records a downmanager event before opening the download manager activity with an update page
     * and a hot-games page, passing tabIndex through; the one-argument overload passes 0.
     */
    public static synchronized void showDownloadManager(Context context,
                                                        int tabIndex) {
        MTAReportUtil.getInstance(context).reportKVEvent("downmanager");

        DKDownloadManagerActivity.startDownloadManager(context, true, tabIndex,
                new UpdatePageView(), new HotGamesPageView());
    }

    public static void pauseDownload(Context context, String gameId) {
        getInstance().pauseTask(context, gameId);
    }

    /**
     * Saves under external storage /Download/ as fileName, adding .apk when it is missing.
     * fileSize is divided by 1024 twice before being passed on; for example, 10485760 becomes
     * "10.0MB".
     */
    public static void startDownload(Context context, String packageName,
                                     String fileName, String iconUrl, String fileSize, String title,
                                     String downloadUrl) {
        getInstance().startDownloadNative(context, packageName, fileName,
                iconUrl, fileSize, title, downloadUrl, null);
    }

    public static void startDownload(Context context, String packageName,
                                     String fileName, String iconUrl, String fileSize, String title,
                                     String downloadUrl, IDownloadCallback callback) {
        getInstance().startDownloadNative(context, packageName, fileName,
                iconUrl, fileSize, title, downloadUrl, callback);
    }

    /**
     * 添加一个download任务
     *
     * @param context
     * @param packageName
     * @param downloadPath
     * @param iconUrl
     * @param gameId
     * @param fidName
     * @param downloadUrl
     * @param verCode
     * @param title
     * @param md5
     * @param orignUrl
     */
    public static void startDownloadTask(Context context, String packageName,
                                         String downloadPath, String iconUrl, String gameId,
                                         String fidName, String downloadUrl, String verCode,
                                         String title, String md5, String orignUrl) {
        // Builds a DownloadEntity from the arguments and hands it to DownloadWapper; unlike
        // startDownload, the caller supplies the full download path and an md5.
        getInstance().startDownloadEntity(context, packageName, downloadPath, iconUrl,
                gameId, fidName, downloadUrl, verCode, title, md5,
                orignUrl);
    }

    public static void registerWebView(WebView tWebView) {
        getInstance().addWebView(tWebView);
    }

    private void notifyWebViews(String gameId, int status, int progress) {
        final int tJsStatus = mapState(status);

        if (!enabled) {
            return;
        }

        int count = webViews.size();

        if (count > 0) {
            // Walks backwards so that removing a cleared reference does not shift entries not yet
            // visited; a WebView gets progress only while it is still reachable.
            for (int i = count - 1; i >= 0; i--) {
                WeakReference<WebView> web = webViews.get(i);
                if (web != null && web.get() != null) {
                    sendProgressToJs(web.get(), gameId, tJsStatus, progress);
                } else {
                    webViews.remove(i);
                }
            }
        }
    }

    void dispatchTask(DownloadTask task, int stTaskState) {
        // Any call made off the main looper is posted again as a DispatchTask and returns at once,
        // so listener callbacks and iteration over the listeners map happen on the UI thread,
        // after this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new DispatchTask(this, task, stTaskState));
            return;
        }

        // Each case passes the task to the listener method named after the state; a state with no
        // case here reaches no listener.
        switch (stTaskState) {
            case STATE_PRE:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onPre(task);
                }
                break;
            case STATE_TASK_PRE:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskPre(task);
                }
                break;
            case STATE_TASK_ADD:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskAdd(task);
                }
                break;
            case STATE_TASK_RESUME:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskResume(task);
                }
                break;
            case STATE_TASK_START:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskStart(task);
                }
                break;
            case STATE_TASK_RUNNING:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskRunning(task);
                }
                break;

            case STATE_TASK_CANCEL:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskCancel(task);
                }
                break;

            case STATE_TASK_STOP:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskStop(task);
                }
                break;
            case STATE_TASK_COMPLETE:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskComplete(task);
                }
                break;
            case STATE_TASK_INSTALLED:
                for (String key : listeners.keySet()) {
                    Aria.DownloadSchedulerListener listener = listeners.get(key);
                    listener.onTaskInstalled(task);
                }
                break;
        }
    }

    public static void unregisterListener(String tListener) {
        getInstance().removeListener(tListener);
    }

    public static boolean installIfDownloaded(Context context,
                                              DownloadEntity entity) {

        // Only an entity whose Aria state equals 3 and whose file still exists at its download
        // path is installed; null, any other state or a missing file returns false and does
        // nothing.
        if (entity == null || entity.getState() != 3) {
            return false;
        }
        File file = new File(entity.getDownloadPath());

        if (file.exists()) {
            PackageUtil.installApk(context, entity.getDownloadPath());
            return true;
        }

        return false;
    }

    public static boolean queryDownloadState(String packageName, String gameId,
                                             Bundle params) {
        return getInstance().fillDownloadState(packageName, gameId, params);
    }

    private String addListener(Aria.DownloadSchedulerListener tListener) {
        // A null listener returns the empty id. Two listeners with the same hashCode share one
        // key, so the later registration replaces the earlier one.
        String listenerId = "";
        if (tListener == null) {
            return listenerId;
        }

        listenerId += tListener.hashCode();
        if (!TextUtils.isEmpty(listenerId)) {
            listeners.put("" + tListener.hashCode(), tListener);
        }

        return listenerId;
    }

    public static List<DownloadEntity> getUncompleteDownloads() {
        return getInstance().queryUncompleteEntities();
    }

    private void pauseTask(Context context, String gameId) {
        DownloadEntity entity;
        // A null context falls back to the application context; if that is also null, or no entity
        // has this gameId, nothing is paused. The pause is sent to the entity's download URL.
        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        if (context != null) {
            entity = findEntity(gameId);
            if (entity != null) {
                Aria.download(context).load(entity.getDownloadUrl()).pause();
            }
        }
    }

    private void startDownloadNative(Context context, String packageName,
                                     String fileName, String iconUrl, String fileSize, String title,
                                     String downloadUrl, IDownloadCallback callback) {

        Logger.i("downLoad  native");

        if (context == null) {
            context = AppContextHolder.getInstance().getContext();
        }

        // With no context at all, the call prints a stack trace and stops; the callback is never
        // invoked.
        if (context == null) {
            new Throwable().printStackTrace();
            return;
        }

        // A null fileName or a fileSize that is not a number throws inside this block and is only
        // printed, so the download does not start and the callback is not told.
        try {

            // Example: fileName game becomes the external storage directory followed by
            // /Download/game.apk, while game.apk is used as it is.
            StringBuilder sb = new StringBuilder(
                    Environment.getExternalStorageDirectory()
                            + "/Download/");
            if (fileName.endsWith(".apk")) {
                sb.append(fileName);
            } else {
                sb.append(fileName + ".apk");
            }

            // The version string is fixed to 1.0.0 here, and an empty fileSize sends an empty size
            // label.
            DownloadWapper.startDownLoad(context, packageName, sb.toString(),
                    downloadUrl, iconUrl, fileName, title, "1.0.0",
                    TextUtils.isEmpty(fileSize) ? "" : Float
                            .parseFloat(fileSize) / 1024 / 1024 + "MB", "", null,
                    callback);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startDownloadEntity(Context context, String packageName,
                                     String downloadPath, String iconUrl, String gameId,
                                     String fidName, String downloadUrl, String verCode,
                                     String title, String md5, String orignUrl) {
        DownloadEntity entity = new DownloadEntity();
        entity.setDownloadUrl(downloadUrl);
        entity.setDownloadPath(downloadPath);
        entity.setOrignalUrl(orignUrl);
        entity.setVersionCode(verCode);
        entity.setIconUrl(iconUrl);
        entity.setGameID(gameId);
        entity.setPackageName(packageName);
        entity.setMd5(md5);
        DownloadWapper.startDownLoad(context, entity);

    }

    public static void unregisterWebView(WebView tWebView) {
        getInstance().removeWebView(tWebView);
    }

    public static void installApk(String gameId) {
        // Does nothing when no entity has this gameId. Otherwise it opens the saved file with the
        // APK MIME type through a view intent. NEW_TASK is set because the intent starts from the
        // application context.
        DownloadEntity entity = findEntity(gameId);
        if (entity != null) {
            Context context = AppContextHolder.getInstance().getContext();
            File file = new File(entity.getDownloadPath());
            Intent it = new Intent();
            it.setAction(android.content.Intent.ACTION_VIEW);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setDataAndType(PackageUtil.getUriFromFile(file, it, context),
                    "application/vnd.android.package-archive");
            context.startActivity(it);
        }
    }

    private boolean fillDownloadState(String packageName, String gameId,
                                      Bundle params) {
        DownloadEntity entity = findEntity(gameId);
        // Fills params only when the stored entity's gameID equals the argument. Example: 512 of
        // 2048 bytes gives percent 25, progress 512 and total 2048. A zero file size leaves
        // percent at 0 instead of dividing by zero.
        if (gameId != null && entity != null && gameId.equals(entity.getGameID())) {
            int progress = 0;
            if (entity.getFileSize() != 0) {
                progress = (int) (entity.getCurrentProgress() * 100 / entity.getFileSize());
            }
            params.putInt("state", mapState(entity.getState()));
            params.putInt("percent", progress);
            params.putLong("progress", entity.getCurrentProgress());
            params.putLong("total", entity.getFileSize());
            return true;
        }
        return false;
    }

    private List<DownloadEntity> queryUncompleteEntities() {
        // Asks Aria, through the application context, for entities that are neither complete nor
        // installed.
        return Aria
                .download(AppContextHolder.getInstance().getContext())
                .getEntityUncompleteAndUnInstalled();
    }

    private void addWebView(WebView tWebView) {
        // Adding any WebView switches notifications on.
        webViews.add(new WeakReference<WebView>(tWebView));
        enabled = true;
    }

    public static void launchApp(String packageName) {
        Context context = AppContextHolder.getInstance().getContext();
        // A null package name does nothing; a package with no launch intent shows the
        // dk_txt_game_installed toast instead.
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(
                        context,
                        ResourceHelper.getStringId(context,
                                "dk_txt_game_installed"), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static DownloadEntity findEntity(String gameId) {
        Aria.download(AppContextHolder.getInstance().getContext());
        // Looks up the stored entity whose gameID column equals gameId.
        return DownloadEntity.findData(DownloadEntity.class, "gameID=?", gameId);
    }

    private void removeWebView(WebView tWebView) {
        // Removes every reference to this exact instance, while null clears the whole list; the
        // enabled flag keeps its value.
        if (tWebView != null) {
            for (int i = webViews.size() - 1; i >= 0; i--) {
                WeakReference<WebView> web = webViews.get(i);
                if (web != null && web.get() == tWebView) {
                    webViews.remove(i);
                }
            }
        } else {
            webViews.clear();
        }
    }

    public static void deleteEntity(String gameId) {
        // Deletes the stored rows whose gameID equals gameId.
        DownloadEntity.deleteData(DownloadEntity.class, "gameID=?", gameId);
    }

    private void removeListener(String tListener) {
        // Null or empty ids are ignored, and an unknown id leaves the map unchanged.
        if (!TextUtils.isEmpty(tListener)) {
            listeners.remove(tListener);
        }
    }

    /**
     * Lets callers switch WebView notifications on or off separately from registering WebViews.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void sendProgressToJs(WebView tWebView, String gameId, int state,
                                  float progress) {
        if (tWebView == null) {
            return;
        }

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        String jsonStr = null;

        // Progress arrives as a percentage and is sent as a fraction, so 45 becomes 0.45.
        progress = progress / 100;
        try {
            // The page receives a one-element array holding gameid, state and progress.
            json.put("gameid", gameId);
            json.put("state", state);
            json.put("progress", progress);
            array.put(json);
            jsonStr = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("2callbackJS  state = " + state + " jsonstr = " + jsonStr);
        // Delivery is posted to the main handler even when building the JSON failed, in which case
        // jsonStr is null.
        mainHandler.post(new JsCallbackTask(this, tWebView,
                jsonStr));

    }

    /**
     * Created during field initialization, before the constructor body runs, so the constructor
     * can register it with Aria.
     */
    TaskSchedulerListener schedulerListener = new TaskSchedulerListener();


    /**
     * Receives Aria events. For every event except onTaskPre, it first sends the entity's gameID,
     * raw state and percent to the WebViews, then passes the task on under the matching STATE_
     * code.
     */
    class TaskSchedulerListener extends Aria.DownloadSchedulerListener {
        private TaskSchedulerListener() {
        }

        @Override
        public void onTaskCancel(DownloadTask task) {
            Log.d("xxxxDKDownload", task.getDownloadEntity().getFileName() + "download cancle");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_CANCEL);

        }

        @Override
        public void onTaskChecking(DownloadTask task) {
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_CHECKING);
        }

        @Override
        public void onTaskComplete(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download complete");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_COMPLETE);
        }

        @Override
        public void onTaskFail(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download fail");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_FAIL);
        }

        @Override
        public void onTaskInstalled(DownloadTask task) {
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_INSTALLED);
        }

        @Override
        public void onTaskPre(DownloadTask task) {
            // Only this event skips the WebView update, and it calls the base implementation
            // before dispatching.
            super.onTaskPre(task);
            dispatchTask(task, STATE_TASK_PRE);
        }

        @Override
        public void onTaskStart(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download start");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_START);
        }

        @Override
        public void onTaskAdd(DownloadTask task) {
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_ADD);
        }

        @Override
        public void onTaskStop(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download stop");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_STOP);
        }

        @Override
        public void onTaskResume(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download resume");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_RESUME);
        }

        @Override
        public void onPre(DownloadTask task) {
            Log.d(LOG_TAG, task.getDownloadEntity().getFileName() + "download onPre");
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_PRE);
        }

        @Override
        public void onTaskRunning(DownloadTask task) {
            DownloadEntity entity = task.getDownloadEntity();
            notifyWebViews(entity.getGameID(), entity.getState(),
                    task.getPercent());
            dispatchTask(task, STATE_TASK_RUNNING);
        }
    }



}
