package com.bridetra.sdk.download;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTarget;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.queue.DownloadTaskQueue;
import com.bridetra.sdk.download.utils.NetWorkUtil;
import com.bridetra.sdk.download.utils.PackageUtil;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.sdk.download.utils.SDCardUtil;

import java.io.File;

/**
 * 下载框架的包装外观模式
 */
public class DownloadWapper {

    /**
     * @param context
     * @param packageName 包名
     * @param downloadPath 下载路径
     * @param iconUrl 图片下载地址
     * @param gameId 游戏id
     * @param name 游戏名
     * @param downloadUrl 游戏apk地址
     * @param versionCode 游戏版本号
     * @param fileSize 文件大小
     * @param md5 文件md5
     */
	public static void startDownLoad(final Context context, final String packageName, final String downloadPath, final String iconUrl, final String gameId, final String name, final String downloadUrl, final String versionCode, final String fileSize, final String md5) {
        // Passes null listener and callback, so no scheduling or completion callback fires for
        // this overload.
        startDownLoad(context,packageName,downloadPath,iconUrl,gameId,name,downloadUrl,versionCode,fileSize,md5,null,null);
    }

    /**
     * 补丁下载
     * @param context
     * @param packageName 包名
     * @param downloadPath 下载路径
     * @param iconUrl 图片下载地址
     * @param gameId 游戏id
     * @param name 游戏名
     * @param downloadUrl 游戏apk地址
     * @param versionCode 游戏版本号
     * @param fileSize 文件大小
     * @param md5 文件md5
     * @param originalUrl 原始apk地址
     */
    public static void downloadPatch(Context context, String packageName, String downloadPath, String iconUrl, String gameId, String name, String downloadUrl, String versionCode, String fileSize, String md5, String originalUrl) {
        // This routes through startDownLoad(Context, DownloadEntity), so the network and wifi
        // gating applies but no free-space check is made.
        DownloadEntity entity = new DownloadEntity();
        entity.setDownloadUrl(downloadUrl);
        entity.setDownloadPath(downloadPath);
        entity.setOrignalUrl(originalUrl);
        entity.setVersionCode(versionCode);
        entity.setDownloadPath(downloadPath);
        entity.setIconUrl(iconUrl);
        entity.setGameID(gameId);
        entity.setPackageName(packageName);
        entity.setMd5(md5);
        startDownLoad(context,entity);
    }

    /**
     * 请求开始任务
     *
     * @param context      contex对象
     * @param entity DownloadEntity 包含下载信息
     */
    public static void startDownLoad(final Context context, final DownloadEntity entity) {
        // 给出提示

        if (showNonWIFIAlert(context, entity)) {
            return;
        }

        // Unlike reStartDownLoad, this passes the original URL, package name, version, icon and game id to the task.
        Aria.download(context).load(entity.getDownloadUrl()).setDownloadPath(entity.getDownloadPath()).setMd5(entity.getMd5())
                .setOrignal(entity.getOrignalUrl())
                .setPackageName(entity.getPackageName())
                .setVersionCode(entity.getVersionCode()).setIconUrl(entity.getIconUrl()).setGameID(entity.getGameID())
                .start();
    }

    /**
     * 请求重新开始任务
     *
     * @param context      contex对象
     * @param entity DownloadEntity 包含下载信息
     */
    public static void reStartDownLoad(final Context context, final DownloadEntity entity) {
        // 给出提示

        if (showNonWIFIAlert(context, entity)) {
            return;
        }

        Aria.download(context).load(entity.getDownloadUrl()).setDownloadPath(entity.getDownloadPath()).setMd5(entity.getMd5()).reTry();
    }

    /**
     * 无网络或非wifi网络时拦截下载，非wifi时给出提示
     *
     * @param context
     * @param entity
     * @return 是否已拦截本次下载
     */
    private static boolean showNonWIFIAlert(final Context context, final DownloadEntity entity) {
        // With no network it returns silently, with no dialog or message.
        if (!NetWorkUtil.networkValid(context)) {
            // 没有网络
            return true;
        }

        // 网络环境非wifi状态下下载，弹出提示框
        if (!NetWorkUtil.networkIsWifi(context)) {
            // The dialog is shown and true is returned at once. The user's choice is handled only
            // in the button listeners.
            final Dialog d = new Dialog(context, ResourceHelper.getStyleId(context, "dk_dl_style_dialog_style_zoom"));
            d.setCancelable(true);

            View contentView = View.inflate(context, ResourceHelper.getLayoutId(context, "dk_custom_delete_confirm_dialog_layout"), null);

            TextView mMessage = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "progress_message_body"));
            mMessage.setText(ResourceHelper.getStringId(context, "dk_no_network_dialog_hint"));

            TextView cancelButton = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "dialog_button_left"));
            TextView okButton = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "dialog_button_right"));

            // cancelButton is the left button. It only dismisses and stores state 6 on the entity, and does
            // not start anything.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    if(entity != null) {
                    	entity.setState(6);
                    	entity.update();
                    }

                }
            });

            // okButton is the right button and starts the download. entity is dereferenced here
            // without a null check, so callers reaching this dialog must pass a non-null entity.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Aria.download(context).load(entity.getDownloadUrl()).setDownloadPath(entity.getDownloadPath()).setMd5(entity.getMd5())
                            .setOrignal(entity.getOrignalUrl())
                            .setPackageName(entity.getPackageName())
                            .setVersionCode(entity.getVersionCode()).setIconUrl(entity.getIconUrl()).setGameID(entity.getGameID())
                            .start();
                    d.dismiss();
                }
            });

            d.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            d.show();
            return true;
        }
        return false;
    }

    /**
     * @param context
     * @param packageName 包名
     * @param downloadPath 下载路径
     * @param iconUrl 图片下载地址
     * @param gameId 游戏id
     * @param name 游戏名
     * @param downloadUrl 游戏apk地址
     * @param versionCode 游戏版本号
     * @param fileSize 文件大小
     * @param md5 文件md5
     * @param listener 任务调度监听
     * @param downloadCallback 下载回调
     */
    public static void startDownLoad(final Context context, final String packageName, final String downloadPath, final String iconUrl, final String gameId, final String name, final String downloadUrl, final String versionCode, final String fileSize, final String md5, final Aria.DownloadSchedulerListener listener,final IDownloadCallback downloadCallback) {
        // Free space is checked before the network. Both checks return silently, and
        // downloadCallback is not called on these paths.
        if (!SDCardUtil.spaceIsEnough(context,fileSize)) {
            //空间不足
            return;
        }
        if (!NetWorkUtil.networkValid(context)) {
            //无网络
            return;
        }
        // On non-wifi the request is deferred to the dialog, and this method returns without
        // starting.
        if (!NetWorkUtil.networkIsWifi(context)) {
            final Dialog d = new Dialog(context, ResourceHelper.getStyleId(context, "dk_dl_style_dialog_style_zoom"));
            d.setCancelable(true);
            View contentView = View.inflate(context, ResourceHelper.getLayoutId(context, "dk_custom_delete_confirm_dialog_layout"), null);
            TextView mMessage = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "progress_message_body"));
            mMessage.setText("当前网络非wifi环境，是否下载？");
            TextView cancelButton = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "dialog_button_left"));
            TextView okButton = (TextView) contentView.findViewById(ResourceHelper.getViewId(context, "dialog_button_right"));
            // The left button (cancelButton) declines but still fires downloadCallback, so "finish" does
            // not mean a download began.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    doDlCallback(downloadCallback);
                }
            });
            // The right button (okButton) starts the download, then fires downloadCallback.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDown(context,packageName,downloadPath,iconUrl,gameId,name,downloadUrl,versionCode,md5,listener);
                    d.dismiss();
                    doDlCallback(downloadCallback);
                }
            });
            d.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            d.show();
            return;
        }
        // On wifi the download starts at once, followed by the callback.
        startDown(context,packageName,downloadPath,iconUrl,gameId,name,downloadUrl,versionCode,md5, listener);
        doDlCallback(downloadCallback);
    }

    /**
     * The action is always "finish". A null callback is ignored.
     */
    private static void doDlCallback(IDownloadCallback downloadCallback){
        if(downloadCallback != null){
            downloadCallback.onDownloadAction("finish");
        }
    }

    /**
     * 开始下载
     * @param context
     * @param packageName
     * @param downloadPath
     * @param iconUrl
     * @param gameId
     * @param name
     * @param downloadUrl
     * @param versionCode
     * @param md5
     * @param listener
     */
    public static void startDown(final Context context, final String packageName, final String downloadPath, final String iconUrl, final String gameId, final String name, final String downloadUrl, final String versionCode, final String md5, final Aria.DownloadSchedulerListener listener){
        // The existing entity is looked up by package name, not by URL.
        DownloadEntity dEntity = Aria.download(context).getEntity(packageName);
        // A different non-empty versionCode cancels the old task and falls through to a fresh
        // download. A matching version in state 3 with the file still on disk installs that file
        // and skips downloading.
        if (!TextUtils.isEmpty(versionCode) && dEntity!=null && !dEntity.getVersionCode().equals(versionCode)) {
            Aria.download(context).loadPackageName(packageName).cancel();
        } else if (dEntity!=null && dEntity.getState() == 3 && new File(dEntity.getDownloadPath()).exists()) {
            PackageUtil.installApk(context, dEntity.getDownloadPath());
            return ;
        }
        DownloadTarget downloadTarget = Aria.download(context).load(downloadUrl).setVersionCode(versionCode)
                .setDownloadPath(downloadPath).setIconUrl(iconUrl).setGameID(gameId).setDownloadName(name).setPackageName(packageName).setMd5(md5);
        // When the running pool is already at the configured maximum, the task is only queued.
        // Otherwise it starts now.
        if (DownloadTaskQueue.getInstance().getExecutePool().size() >= AriaManager.getInstance(AriaManager.APP).getDownloadConfig().getMaxTaskNum()) {
            Toast.makeText(context, "添加任务：" + name, Toast.LENGTH_SHORT).show();
            downloadTarget.add();
            if (listener != null) {
                // The queued task is fetched from the cache pool by downloadUrl to hand to the
                // listener.
                listener.onTaskAdd((DownloadTask) DownloadTaskQueue.getInstance().getCachePool().getTask(downloadUrl));
            }
        }else {
            Toast.makeText(context, "开始下载：" + name, Toast.LENGTH_SHORT).show();
            downloadTarget.start();
        }
    }

}
