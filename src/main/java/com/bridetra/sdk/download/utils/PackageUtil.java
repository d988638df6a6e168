/*
 * Wraps PackageManager queries and intents for downloaded APKs: checking and reading installed
 * packages, reading the package name and versions straight from an APK file, and launching the
 * installer or an installed app. isInstalled also writes its answer into the matching Aria
 * download record, which keeps that record's installed flag in step with the device. The APK
 * readers parse the archive with getPackageArchiveInfo and return null or -1 when parsing fails.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {

    public static boolean isInstalled(Context context,
                                      String packageName) {
        PackageManager mPackageManager = context.getPackageManager();
        // Flag 0 asks for no extra details, since only the package names are used, collected into
        // a list for the contains check.
        List<PackageInfo> packages = mPackageManager.getInstalledPackages(0);
        List<String> installed = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo currInfo = packages.get(i);
                installed.add(currInfo.packageName);
            }
        }
        // The download record is looked up with the package name as its key, and when no record
        // exists the check still answers but nothing is saved.
        DownloadEntity downlaodEntity = Aria.download(context).getEntity(packageName);
        if (installed.contains(packageName)) {
            if (downlaodEntity != null) {
                downlaodEntity.setInstalled(true);
                // update() persists the changed flag so that later reads of the entity see it.
                downlaodEntity.update();
                Log.e("xxxxinstall2", downlaodEntity.getFileName() + downlaodEntity.isInstalled());

            }
            return true;
        } else {
            if (downlaodEntity != null) {
                downlaodEntity.setInstalled(false);
                downlaodEntity.update();
                Log.e("xxxxuninstall2", downlaodEntity.getFileName() + downlaodEntity.isInstalled());

            }
            return false;
        }
    }

    public static PackageInfo getInstalledInfo(Context context,
                                               String packagename) {
        PackageManager mPackageManager = context.getPackageManager();
        List<PackageInfo> packages = mPackageManager
                .getInstalledPackages(0);
        // This is a linear scan over the installed packages, and packagename must be non-null
        // because equals is called on it.
        if (null == packages)
            return null;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packagename.equals(packageInfo.packageName))
                return packages.get(i);
        }
        return null;
    }

    public static boolean isApkValid(Context context, String filePath) {
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(
                        filePath,
                        PackageManager.GET_ACTIVITIES);
        // Valid here means only that the system can parse the file as a package archive; no
        // signature or version check is made.
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取待安装包的包名
     */
    public static String getAPKPackage(Context context, String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * 获取待安装包的versionCode
     */
    public static int getAPKVersionCode(Context context, String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionCode;
        }
        // -1 marks a file that could not be parsed.
        return -1;
    }

    /**
     * 获取待安装包的VersionName
     */
    public static String getAPKVersionName(Context context, String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                filePath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            return info.versionName;
        }
        return null;
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 24 and later, getUriFromFile also adds the read-permission flag so the installer
        // can open a content URI it does not own.
        Uri uri = getUriFromFile(new File(path), intent, context);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static Uri getUriFromFile(File file, Intent intent, Context context) {
        if (file == null || context == null) {
            return null;
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The authority is the app's package name plus ".fileprovider", and a FileProvider
            // with that authority must be declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", file);
        } else {
            // Below API 24 a plain file URI is used, which needs no provider.
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = new Intent();
        try {
            PackageManager packageManager = context.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 未安装或无启动入口时没有可启动的 Intent
        if (intent == null) {
            return;
        }
        // NEW_TASK lets this start from a context that is not an activity, such as an application
        // or a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
