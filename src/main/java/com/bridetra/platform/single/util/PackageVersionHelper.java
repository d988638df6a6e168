/*
 * Reads an installed package's versionName through PackageManager with flags 0.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageVersionHelper {
	/** The versionName of the installed package, or "" when it is not installed. */
	public static String getVersion(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// An installed package without a versionName also yields "", the same as a package
			// that is not installed.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
