/*
 * Stateless static check that passes the context and path straight to PackageUtil.isApkValid.
 */
package com.bridetra.platform.single.gameplus.install;

import android.content.Context;

import com.bridetra.sdk.download.utils.PackageUtil;

/**
 * A downloaded apk is good when the package manager can read it.
 */
public class ApkVerifier {

	public static boolean verify(String apkPath, Context context) {
		return PackageUtil.isApkValid(context, apkPath);
	}
}
