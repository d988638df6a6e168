/*
 * Image loading listener that carries everything needed to post one push notification while its
 * picture loads. When loading completes, it hands the bitmap to
 * PushMessageReceiver.showNotificationWithImage. When loading fails, it passes null, and the
 * notification then uses the app icon. A load that is cancelled posts no notification, because the
 * cancel and start callbacks do nothing.
 */
package com.bridetra.platform.single.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bridetra.platform.single.item.OpenParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class NotificationImageListener implements ImageLoadingListener {
    final PushMessageReceiver receiver;
    final Context context;
    final OpenParams pushItem;
    final PendingIntent contentIntent;
    /**
     * Also used as the notification's tag in NotificationManager.notify, so a new notification
     * with the same id replaces the old one.
     */
    final int notificationId;
    final String title;
    final String text;

    NotificationImageListener(PushMessageReceiver receiver, Context context, OpenParams pushItem,
            PendingIntent contentIntent, int notificationId, String title, String text) {
        this.receiver = receiver;
        this.context = context;
        this.pushItem = pushItem;
        this.contentIntent = contentIntent;
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        receiver.showNotificationWithImage(context, pushItem, contentIntent, notificationId,
            title, loadedImage, text);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed download still posts the notification, only with a null bitmap.
        receiver.showNotificationWithImage(context, pushItem, contentIntent, notificationId,
            title, null, text);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }
}
