/*
 * Checks whether a particular helper package is installed and, if it is not, installs it from an
 * APK bundled in the app's assets. A package only counts as present when its label also matches a
 * string resource. Installation copies the asset into private storage and hands the file to the
 * system installer through a view intent.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bridetra.sdk.download.utils.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BdGameHelper {
	public static boolean isBdGameHelperInstalled(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.baidu.platformsdk.wxpay", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}

		// A missing package leaves packageInfo null, and a present package whose label differs
		// from the dk_bdgame_helper string also gives false.
		if (packageInfo != null) {
			String appName = (String)packageInfo.applicationInfo.loadLabel(context.getPackageManager());
			String bdGameHelper = context.getResources().getString(ResourceHelper.getStringId(context, "dk_bdgame_helper"));
			if (appName.equals(bdGameHelper)) {
				return true;
			}
		}
		return false;
	}

	public static boolean installBdGameHelper(Context context) {
		try {
			InputStream is = context.getAssets().open("BDGameSDK_game_help.apk");
			File f = new File(context.getFilesDir(), "BDGameSDK_game_help.apk");
			FileOutputStream fos = context.openFileOutput("BDGameSDK_game_help.apk", Context.MODE_PRIVATE);
			byte[] b = new byte[1024];
			int len = -1;
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setDataAndType(PackageUtil.getUriFromFile(f, intent, context), "application/vnd.android.package-archive");
			context.startActivity(intent);
			// true means only that the installer activity was started, not that the installation
			// finished.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
};
