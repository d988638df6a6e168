package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 标准SDK&H5下载接口通用的一些方法
 *
 */
public class H5DownloadUtil {
	
	/**
	 * @param context
	 * @param status 当前下载状态
	 * @param packageName
	 * @param path
	 * @param versionCode
	 * @param versionName
	 * @return
	 */
	public static int getState(Context context, int status, String packageName,
			String path, String versionCode, String versionName) {

		// 返回状态
		// 2 未下载
		// 3 已完成
		// 4 可升级
		// 5 已安装，无需升级
		// 7 文件损坏
		// -1 versionCode 与 versionName 不一致
		PackageInfo info = PackageUtil.getInstalledInfo(
				context, packageName);
		/**
		 * 逻辑梳理结果如下：1 1.1 未安装：走1.2 1.2 已安装：走2 2 2.1
		 * 待安装的版本号大于已安装的版本号：升级 2.2 否则：已安装
		 */
		if (info != null) {
			// For an installed package, the incoming status and path are ignored. The result is 4
			// only when the offered version is newer, otherwise 5.
			if (compareInstalledVersion(info, versionName) > 0) {
				// 升级
				status = 4;
			} else {
				// 已安装
				status = 5;
			}
		} else {
			//1.2
			if (versionCode != null && versionName != null
					&& !versionCode.equals(versionName)) {
				// This applies only when the package is not installed and both strings are given
				// and differ. It is checked before the file state.
				return -1;
			}
			// A finished download becomes 7 when the file cannot be parsed as an APK. 21 and 22
			// become 2, and any other status passes through.
			if (status == 3) {
				// 已下载
				if (PackageUtil.isApkValid(context, path)) {
					status = 3;
				} else {
					// apk文件已损坏、被篡改或修改
					status = 7;// 文件损坏
				}
			} else if (status == 21
					|| status == 22) {
				// 21、22 归为 2
				status = 2;
			}
		}
		return status;
	}
	
	/**
	 * A numeric name is compared with the installed versionCode, so "12" against 10 gives 1.
	 * Otherwise the names are compared part by part between the dots, numbers as numbers and other
	 * parts case-insensitively, so "1.10" counts as newer than "1.9". Equal or older gives 0.
	 */
	public static int compareInstalledVersion(PackageInfo info, String versionNameInPackge) {
		try {
			int a = Integer.parseInt(versionNameInPackge);
			int b = info.versionCode;
			if (a > b) {
				return 1;
			}
			return 0;
		} catch (Exception e) {
			// versionCode could not be converted.
			// consider versionName
		}

		String[] offered = versionNameInPackge.split("\\."), installed = info.versionName.split("\\.");
		for (int i = 0; i < offered.length && i < installed.length; i++) {
			int c = offered[i].matches("\\d{1,18}") && installed[i].matches("\\d{1,18}")
					? Long.compare(Long.parseLong(offered[i]), Long.parseLong(installed[i]))
					: offered[i].compareToIgnoreCase(installed[i]);
			if (c != 0) {
				return c > 0 ? 1 : 0;
			}
		}
		if (offered.length > installed.length) {
			return 1;
		}
		return 0;
	}

}
