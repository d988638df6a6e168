// Stand-in for the push SDK's message receiver base (not rebuilt). Android hands the receiver the
// push service's intents as the manifest declares them; onReceive turns each into the callback the
// app overrides:
//   action.RECEIVE with "method" bind / unbind / set_tags / del_tags / list_tags, "error_code" and
//     the call's values ("app_id", "user_id", "channel_id", "request_id", "success_tags",
//     "failed_tags", "tags");
//   action.MESSAGE with "message" and "custom_content";
//   action.notification.CLICK with "title", "description" and "custom_content".
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    /**
     * This stub's onReceive never calls onNotificationArrived, so an override gets no call from
     * it; the push SDK calls it when one of its notifications arrives.
     */
    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if (ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"),
                    intent.getStringExtra("description"), intent.getStringExtra("custom_content"));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra("method");
            int error = intent.getIntExtra("error_code", 0);
            String requestId = intent.getStringExtra("request_id");
            if ("bind".equals(method)) {
                onBind(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if ("unbind".equals(method)) {
                onUnbind(context, error, requestId);
            } else if ("set_tags".equals(method)) {
                onSetTags(context, error, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("failed_tags"), requestId);
            } else if ("del_tags".equals(method)) {
                onDelTags(context, error, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("failed_tags"), requestId);
            } else if ("list_tags".equals(method)) {
                onListTags(context, error, intent.getStringArrayListExtra("tags"), requestId);
            }
        }
    }
}
