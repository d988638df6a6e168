/*
 * Reacts to package added and removed broadcasts by syncing the stored Aria download entity for
 * that package. On install it marks the entity installed with state 5, notifies listeners and
 * shows a notification, and it sends a finishinstall event even when no entity exists. On removal
 * it marks the entity uninstalled and picks state 3 or -1, depending on whether the downloaded
 * file is still on disk.
 */
package com.bridetra.sdk.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.util.CommonUtil;
import com.bridetra.sdk.download.utils.DownloadAnalyticsRequest;
import com.bridetra.sdk.download.utils.Notifier;

import java.io.File;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AriaManager.APP == null) return;
        // For a package: URI the scheme-specific part is the package name, which also serves as
        // the key for finding the task.
        String packageName = intent.getData().getSchemeSpecificPart();
        DownloadEntity entity = Aria.download(context).getEntity(packageName);
        // Stays 0 when no entity exists, so analytics then report a zero size.
        long fileSize = 0;
        if (entity!=null){
            fileSize = entity.getFileSize();
        }
        Log.d("intentData:",""+intent.getData().toString());
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            if (entity!=null){
                Toast.makeText(context,"安装成功",Toast.LENGTH_LONG).show();
                entity.setInstalled(true);
                entity.setState(5);
                entity.update();
                Notifier.stateChangedCallback(entity);
                Notifier.showInstalledNotification(context,entity);
            }
            DownloadAnalyticsRequest.doAnalytics(context, "finishinstall",
                    packageName, CommonUtil.formatFileSize(fileSize));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            if (entity!=null){
                entity.setInstalled(false);
                // The state depends on whether the APK is still a regular file at its path: 3 if
                // it is, -1 if it was deleted or is now a directory.
                File file = new File(entity.getDownloadPath());
                if (file.exists() && file.isFile()) {
                    entity.setState(3);
                } else {
                    entity.setState(-1);
                }
                entity.update();
                Log.e("DOWNLOAD_uninstall", "" + entity.isInstalled());
            }
        }
    }
}
