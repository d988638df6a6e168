/*
 * Receiver for the push library's callbacks. onBind saves the push user and channel ids, tags the
 * device with the SDK app id and, when a login result exists, sends a statistics request.
 * onMessage takes the first entry with the fixed target id from the pushList JSON, builds an
 * Intent for it according to its action and starts an image load. NotificationImageListener then
 * posts the notification through showNotificationWithImage. shareUtil is filled in onBind or, if
 * it is still null, at the start of onMessage.
 */
package com.bridetra.platform.single.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.android.pushservice.PushManager;
import com.bridetra.platform.single.client.ClientInfo;
import com.bridetra.platform.single.component.HttpRequester;
import com.bridetra.platform.single.core.StandaloneAccountExtra;
import com.bridetra.platform.single.item.OpenParams;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.ImageLoaderManager;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
    private String TAG = PushMessageReceiver.class.getSimpleName();
    private Logger logger = Logger.getLogger(TAG);
    private PreferenceStore shareUtil;
    /**
     * Base for notification ids: each push adds its index to this value.
     */
    private final int NOTIFICATION_ID = 10101;

    /**
     * Builds the notification once the image load has ended. It auto-cancels when tapped and uses
     * the default sound, vibration and lights. Open mode 1 uses a layout with a title, a text and
     * an image, and open mode 2 uses a layout with only an image. In both, a null bitmap is
     * replaced by the app icon. Any other mode sets no custom content view.
     */
    final void showNotificationWithImage(Context context, OpenParams pushItem, PendingIntent contentIntent,
            int notificationId, String title, Bitmap bitmap, String text) {
        final int appIcon = ResourceHelper.getDrawableId(context, "icon");
        final Notification notification = new Notification(appIcon, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_ALL;
        RemoteViews contentView;
        switch (pushItem.getOpenMode()) {
            case 1: {
                contentView = new RemoteViews(context.getPackageName(),
                        ResourceHelper.getLayoutId(context, "dk_notification_with_custom_icon"));
                contentView.setTextViewText(ResourceHelper.getViewId(context, "notification_title"), title);
                contentView.setTextViewText(ResourceHelper.getViewId(context, "notification_text"), text);
                int imageId = ResourceHelper.getViewId(context, "notification_image");
                if (bitmap == null) {
                    contentView.setImageViewResource(imageId, appIcon);
                } else {
                    contentView.setImageViewBitmap(imageId, bitmap);
                }
                notification.contentView = contentView;
                break;
            }
            case 2: {
                contentView = new RemoteViews(context.getPackageName(), ResourceHelper.getLayoutId(context, 
                        "dk_notification_with_single_icon"));
                int imageId = ResourceHelper.getViewId(context, "notification_image");
                if (bitmap == null) {
                    contentView.setImageViewResource(imageId, appIcon);
                } else {
                    contentView.setImageViewBitmap(imageId, bitmap);
                }
                notification.contentView = contentView;
                break;
            }
        }
        notification.contentIntent = contentIntent;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Starts an asynchronous load of the image at url, and the notification is posted from the
     * listener. When no ImageLoader is available, no notification is shown at all.
     */
    private void showNotification(Context context, OpenParams pushItem, PendingIntent contentIntent,
            int notificationId, String title, String url, String text) {
        ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.loadImage(url, new NotificationImageListener(this,
                context, pushItem, contentIntent, notificationId, title, text));
        }
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
                logger.info("onBind:" + responseString);
        shareUtil = PreferenceStore.getInstance(context);
        
        // An error code of 0 means the bind succeeded, and only then are the ids saved and the tag
        // and statistics steps run.
        if (errorCode == 0) {
            shareUtil.putString("push_user_id", userId);
            shareUtil.putString("push_channel_id", channelId);
            // The device is tagged only when the app id is neither null nor empty.
            if (DKSingleSDKSettings.SDK_APPID != null
                    && !"".equals(DKSingleSDKSettings.SDK_APPID)) {
                List<String> list = new ArrayList<String>();
                list.add(DKSingleSDKSettings.SDK_APPID);
                PushManager.setTags(context, list);
            }
            
            // The statistics request is sent only when StandaloneAccountExtra already holds a
            // login result.
            if(StandaloneAccountExtra.getInstance().getLoginResult() != null){
                String clientinfo = ClientInfo.getInstance().buildParams(null, null,null,0);
                HttpRequester.getInstance().request("http://sdk.example/standalone/GameRecommendStatistics", 101,clientinfo, null);
            }
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        logger.debug("onMessage: "+message);
        // Broadcasts can reach onMessage before onBind in this instance, so the preference store
        // is fetched here when needed.
        if (shareUtil == null) {
            shareUtil = PreferenceStore.getInstance(context);
        }
        if (message != null && !"".equals(message)) {
            String realMessage = null;
            try {
                // Keeps the text from the first "{" to the last "}" inclusive. If there is no "{",
                // indexOf gives -1 and substring throws, and the message is dropped. If there is
                // no "}", the end becomes 0, which is before the start, so the message is dropped
                // as well.
                realMessage = message.substring(message.indexOf("{"), message.lastIndexOf("}") + 1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            OpenParams pushItem = null;
            JSONArray pushArray = null;
            try {
                pushArray = new JSONObject(realMessage).getJSONArray("pushList");
                int length = pushArray.length();
                // Only the first entry whose pushId matches the fixed target, ignoring case and
                // surrounding spaces, is used, because the loop breaks right after it. An entry
                // without a pushId throws JSONException and stops the whole message.
                for (int i = 0; i < length; i++) {
                    JSONObject pushObject = pushArray.getJSONObject(i);
                    String target = pushObject.getString("pushId");
                    if (!"duokusdk_100".equalsIgnoreCase(target.trim())) {
                        continue;
                    }
                    
                    pushItem = new OpenParams();
                    pushItem.setTarget(target.trim());
                    // The JSON keys do not line up with the setter names. showNotification later
                    // gets the subtitle (pushTitle) as the title, the title (pushIcon) as the
                    // image url and the icon url (pushContent) as the text, and the description
                    // (pushUrl) is used as the target url.
                    if (pushObject.has("pushTitle")) {
                        pushItem.setSubtitle(pushObject.getString("pushTitle").trim());
                    }
                    if (pushObject.has("pushContent")) {
                        pushItem.setIconUrl(pushObject.getString("pushContent").trim());
                    }
                    if (pushObject.has("pushIcon")) {
                        pushItem.setTitle(pushObject.getString("pushIcon").trim());
                    }
                    if (pushObject.has("pushUrl")) {
                        pushItem.setDescription(pushObject.getString("pushUrl").trim());
                    }
                    if (pushObject.has("pushType")) {
                        pushItem.setOpenMode(pushObject.getInt("pushType"));
                    }
                    if (pushObject.has("pushAction")) {
                        pushItem.setPageType(pushObject.getString("pushAction"));
                    }
                    break;
                }
                if (pushItem != null) {
                    Intent intent = null;
                    // For example, a stored index of 3 gives pushIndex 4 and id 10105, and 4 is
                    // saved. A stored 39899 gives id 50001, so 0 is saved and the next id is
                    // 10102.
                    int pushIndex = shareUtil.getInteger("pushIndex") + 1;
                    int notificationId = NOTIFICATION_ID + pushIndex;
                    // the stored index starts over once the id passes 50000
                    shareUtil.putInt("pushIndex", notificationId > 50000 ? 0 : pushIndex);

                    String url = pushItem.getDescription();
                    // The "download" and "page" actions open the url with ACTION_VIEW and need a
                    // non-empty url. Without one they fall through to the last branch.
                    if ("download".equals(pushItem.getPageType()) && StringUtils.haveContent(url)) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                    } else if ("app".equals(pushItem.getPageType())) {
                        PackageManager packageManager = context.getPackageManager();
                        try {
                            // With no url, the "app" action launches this app's own package.
                            if (!StringUtils.haveContent(url)) {
                                url = context.getPackageName();
                            }
                            intent = packageManager.getLaunchIntentForPackage(url);
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            } else {
                                intent = new Intent();
                                PendingIntent contentIntent = PendingIntent.getActivity(
                                        context.getApplicationContext(), notificationId, intent, 0);
                                showNotification(context, pushItem, contentIntent, notificationId,
                                        pushItem.getSubtitle(), pushItem.getTitle(), pushItem.getIconUrl());
                                return;
                            }
                        } catch (Exception e) {
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent contentIntent = PendingIntent.getActivity(
                                    context.getApplicationContext(), notificationId, intent, 0);
                            showNotification(context, pushItem, contentIntent, notificationId,
                                    pushItem.getSubtitle(), pushItem.getTitle(), pushItem.getIconUrl());
                            return;
                        }
                    } else if ("page".equals(pushItem.getPageType()) && StringUtils.haveContent(url)) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url));
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // For any other action, the action string itself is used as the MIME type
                        // for the url.
                        intent.setDataAndType(Uri.parse(url), pushItem.getPageType());
                    }
                    
                    List<ResolveInfo> rlist = context.getPackageManager().queryIntentActivities(intent, 0);
                    // If no activity can handle the intent, nothing is posted for this push.
                    if (rlist == null || rlist.size() == 0) {
                        logger.debug("no interested activities");
                        return;
                    }
                    
                    ResolveInfo ri = rlist.get(0);
                    // The first match is pinned as an explicit component, so the tap goes straight
                    // to that activity.
                    intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);

                    // The notification id is also used as the PendingIntent request code, so each
                    // push keeps its own pending intent.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            context.getApplicationContext(), notificationId, intent, 0);
                    showNotification(context, pushItem, contentIntent, notificationId,
                            pushItem.getSubtitle(), pushItem.getTitle(), pushItem.getIconUrl());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String responseString = "onNotificationClicked title=" + title + " description=" + description
                + " customContentString=" + customContentString;
        logger.info(responseString);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        logger.info(responseString);
        Log.d(TAG, responseString);
    }
}
