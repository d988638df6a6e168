/*
 * Handles download-state broadcasts that carry an integer state and a DownloadEntity, turning each
 * state into analytics events, notification updates and follow-up actions. State 6 installs the
 * APK if it is valid. State 12 checks the finished file: a patch is merged on a background thread
 * when the entity has an original URL; otherwise the APK and its MD5 are checked, with one retry
 * before the task is marked failed with state 7. The other states mainly report begin, pause,
 * continue, cancel or fail events. Nothing runs until AriaManager.APP is set.
 */
package com.bridetra.sdk.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.arialyy.aria.core.queue.DownloadTaskQueue;
import com.arialyy.aria.util.CheckUtil;
import com.arialyy.aria.util.CommonUtil;
import com.bridetra.sdk.download.DownloadWapper;
import com.bridetra.sdk.download.diff.JarDeltaDiff;
import com.bridetra.sdk.download.utils.DownloadAnalyticsRequest;
import com.bridetra.sdk.download.utils.Notifier;
import com.bridetra.sdk.download.utils.PackageUtil;

/**
 * @Description: 下载状态广播, 下载统计, 通知更新, 完成后安装, 均由此类完成
 */
public class DownloadStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts that arrive before Aria is initialised are dropped entirely.
        if (AriaManager.APP == null) return;
        // Bundle.getInt returns 0 for a missing key, so an intent without "state" takes the
        // failure-notification branch.
        int state = intent.getExtras().getInt("state");
        final DownloadEntity entity =
            (DownloadEntity) intent.getExtras().get("entity");

        switch (state) {
            case 0:
            case 10:
                Notifier.updateNotificationForFailedDownload(context);
                break;
            case 6:
                Notifier.updateDownloadFinishedNotification(context);
                // Analytics and installation happen only for a valid APK; otherwise a failinstall
                // event with errCode_failInstall is sent and nothing is installed.
                if (PackageUtil.isApkValid(context, entity.getDownloadPath())) {
                    DownloadAnalyticsRequest.doAnalytics(context, "finishdownload",
                        entity.getPackageName(), entity.getErrCode(), CommonUtil.formatFileSize(entity.getFileSize()));
                    DownloadAnalyticsRequest.doAnalytics(context, "begininstall", entity.getPackageName(), CommonUtil.formatFileSize(entity.getFileSize()));
                    PackageUtil.installApk(context, entity.getDownloadPath());
                } else {
                    DownloadAnalyticsRequest.doAnalytics(context, "failinstall",
                        entity.getPackageName(), DownloadAnalyticsRequest.errCode_failInstall, CommonUtil.formatFileSize(entity.getFileSize()));
                }
                break;
            case 12:
                // Reuses the queued task for this entity, creating one if the queue has none, so
                // the steps below always have a task to update and notify.
                DownloadTask task =
                    DownloadTaskQueue.getInstance().getTask(entity);
                if (task == null) {
                    task = DownloadTaskQueue
                        .getInstance()
                        .createTask(
                            Notifier.class.getName(),
                            new DownloadTaskEntity(
                                entity), false);
                }

                final DownloadTask tempTaks = task;

                // A non-empty original URL marks a patch. The merge runs on its own thread because
                // onReceive runs on the main thread.
                if (!tempTaks.getDownloadEntity().getOrignalUrl().equals("")) {

                    new Thread() {
                        public void run() {
                            JarDeltaDiff diffs =
                                new JarDeltaDiff(context, entity);
                            diffs.applyDiff(tempTaks);// 合并
                        }
                    }.start();

                } else {

                    if (PackageUtil.isApkValid(context,
                        entity.getDownloadPath())) {
                        // An empty stored MD5 skips the hash check, so a valid APK with no hash is
                        // accepted as it is.
                        if (!entity.getMd5().equals("")) {
                            if (!CheckUtil.getMD5(
                                entity.getDownloadPath()).equals(
                                    entity.getMd5())) {
                                // Retry rule: at failNum 0 the count becomes 1, the entity is
                                // saved and the download restarts, returning before any state
                                // notification. At failNum 1, a second mismatch marks the task
                                // failed.
                                if (entity.getFailNum() < 1) {
                                    entity.setFailNum(entity.getFailNum() + 1);
                                    tempTaks.getDownloadEntity()
                                        .setFailNum(entity.getFailNum() + 1);
                                    entity.update();
                                    DownloadWapper.reStartDownLoad(
                                        context, entity);
                                    return;
                                } else {
                                    signTaskAsFail(entity, tempTaks);
                                }
                            }
                        }
                    } else {
                        signTaskAsFail(entity, tempTaks);
                    }
                    // Reached after a passed check or after a failure mark, so listeners learn the
                    // task's resulting state.
                    tempTaks.notifyDownloadStateChanged();
                }
                break;

            case 5:
            {
                // Counts as a cancel only when the file is incomplete; for example, progress 40 of
                // size 100 sends canceldownload, while 100 of 100 sends nothing.
                if (entity.getCurrentProgress() != entity.getFileSize()) {
                    DownloadAnalyticsRequest.doAnalytics(context, "canceldownload",
                            entity.getPackageName(), entity.getErrCode(), CommonUtil.formatFileSize(entity.getFileSize()));
                    Notifier.updateNotificationForFailedDownload(context);
                    Notifier.updateDownloadFinishedNotification(context);
                }
                break;
            }
            case 2:
                DownloadAnalyticsRequest.doAnalytics(context, "begindownload",
                        entity.getPackageName(), entity.getErrCode(), CommonUtil.formatFileSize(entity.getFileSize()));
                break;
            case 3:
                DownloadAnalyticsRequest.doAnalytics(context, "pausedownload",
                        entity.getPackageName(), entity.getErrCode(), CommonUtil.formatFileSize(entity.getFileSize()));
                Notifier.updateNotificationForFailedDownload(context);
                break;
            case 8:
                DownloadAnalyticsRequest.doAnalytics(context, "continuedownload",
                        entity.getPackageName(), entity.getErrCode(), CommonUtil.formatFileSize(entity.getFileSize()));
                break;
            case 11:
                Notifier.updateNotificationForFailedDownload(context);
                break;
            case 4:
            {
                // Defaults to a client network error; only an HTTP 404 recorded on the entity is
                // reported as the server lacking the file.
                int errFlag = DownloadAnalyticsRequest.errCode_clientNet;
                if (entity.getErrCode() == 404){
                    errFlag = DownloadAnalyticsRequest.errCode_ServerNoSource;
                }
                DownloadAnalyticsRequest.doAnalytics(context, "faildownload",
                        entity.getPackageName(), errFlag, CommonUtil.formatFileSize(entity.getFileSize()));
                Notifier.updateNotificationForFailedDownload(context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets manual pause and state 7 on the broadcast entity and state 7 on the task's entity, but
     * update() is called only on the broadcast entity.
     */
    private void signTaskAsFail(DownloadEntity entity, DownloadTask task) {
        entity.setManualPause(true);
        entity.setState(7);
        task.getDownloadEntity()
            .setState(7);
        entity.update();
    }

}
