/*
 * Posts, updates and cancels the download SDK's system notifications, and pushes an entity's state
 * back into its Aria task so that the task's listeners hear of it. The two count methods ask Aria
 * for the entities in given states and pass the count to show. Show cancels the notification when
 * the count is zero or less, and otherwise builds and posts it. Each notification keeps a fixed
 * id, or one taken from a package name, so a later call replaces or clears the earlier one rather
 * than adding another.
 */
package com.bridetra.sdk.download.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.arialyy.aria.core.queue.DownloadTaskQueue;
import com.bridetra.sdk.download.ui.DKDownloadManagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The download SDK's notifications, and the re-dispatch of an entity's state to the Aria listeners.
 */
public class Notifier {
    private static final String CHANNEL = "dk_download";
    public static final int ID_FAILED = 0x6b01;
    public static final int ID_FINISHED = 0x6b02;

    /** "N downloads paused or failed", or none when there are none. */
    public static void updateNotificationForFailedDownload(Context context) {
        // Entities in state 6 and in state 7 are counted together in one notification, so 2 plus 1
        // gives a count of 3.
        List<DownloadEntity> list = new ArrayList<>(Aria.download(context).getEntityByState(6));
        list.addAll(Aria.download(context).getEntityByState(7));
        show(context, ID_FAILED, list.size(), list.size() + "个下载已暂停或失败", managerIntent(context));
    }

    /** "N downloads complete", tapping opens the download manager. */
    public static void updateDownloadFinishedNotification(Context context) {
        int n = 0;
        for (DownloadEntity e : Aria.download(context).getEntityByState(3)) {
            // Installed entities are not counted: with 3 entities in state 3, one of them
            // installed, the text reads with 2.
            if (!e.isInstalled()) {
                n++;
            }
        }
        show(context, ID_FINISHED, n, n + "个下载已完成", managerIntent(context));
    }

    public static void stateChangedCallback(DownloadEntity entity) {
        DownloadTask task = DownloadTaskQueue.getInstance().getTask(entity);
        // When the queue holds no task for this entity, one is created, so there is always a task
        // whose listeners can be notified.
        if (task == null) {
            task = DownloadTaskQueue.getInstance().createTask(Notifier.class.getName(), new DownloadTaskEntity(entity), false);
        }
        // The queued task may hold its own entity object, so the state and installed flag are
        // copied into it before the notification goes out.
        task.getDownloadEntity().setState(entity.getState());
        task.getDownloadEntity().setInstalled(entity.isInstalled());
        task.notifyDownloadStateChanged();
    }

    /** "X installed", tapping launches it. */
    public static void showInstalledNotification(Context context, DownloadEntity entity) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(entity.getPackageName());
        // The id comes from the package name's hash, so each package has its own notification and
        // a repeat install replaces it. If the package has no launch intent, the intent is null
        // and show posts the notification without a tap action.
        show(context, entity.getPackageName().hashCode(), 1, entity.getFileName() + " 安装成功", launch);
    }

    private static Intent managerIntent(Context context) {
        return new Intent(context, DKDownloadManagerActivity.class);
    }

    private static void show(Context context, int id, int count, String text, Intent tap) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero or a negative count clears any notification already posted under this id.
        if (count <= 0) {
            nm.cancel(id);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel. Creating the same channel id again
            // leaves the existing channel in place.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(text).setAutoCancel(true);
        if (tap != null) {
            // The intent is started from a plain Context rather than an activity, so it needs a
            // new task.
            tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the notification id as the request code keeps the PendingIntents of different
            // notifications apart.
            builder.setContentIntent(PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(id, builder.build());
    }
}
