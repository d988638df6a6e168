/*
 * Static helpers that read device, SIM, network and app-package details through Android system
 * services, and convert between sp, dp and pixels. The carrier lookups form a chain:
 * getOperatorName calls getOperatorCode, which calls getOperatorType, and the last two also write
 * a short carrier tag into the shared DKSingleSDKSettings.PHONE_MNC field. getNetworkType reports
 * each result it recognizes to StatisticsManager as a side effect. The public and local IP lookups
 * catch all exceptions and return an empty string.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.sdk.download.utils.PackageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONObject;

public class DeviceInfo {
	public enum Carrier {
		ChinaMobile, ChinaUnicom, ChinaTelcom, UNKNOWN, OTHER
	}
	/**
	 * Cached from the first non-null context given to getDeviceId and reused after that; the other
	 * telephony methods fetch their own manager.
	 */
	private static TelephonyManager telephonyManager = null;

	public static String getSdkVersion() {
		return "1.0.0";
	}

	public static String getDeviceId(Context context) {
		// A null context, a null device id and an empty device id all return an empty string, so
		// callers get "" rather than null.
		if (context == null) {
			return "";
		}
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}
		String decviceId = telephonyManager.getDeviceId();
		if (decviceId == null || decviceId.length() <= 0) {
			return "";
		}
		return decviceId;
	}

	/**
	 * Matches on the last two characters of the number's decimal text, checked in the order shown;
	 * for example 12307 becomes "12307", which ends in "07" and gives ChinaMobile. An int has no
	 * leading zeros, so a value below 10, such as 7, becomes "7" and falls through to UNKNOWN.
	 */
	public static synchronized Carrier getOperatorFromImsi(int values) {
		String valString = String.valueOf(values);
		if (valString.endsWith("00") || valString.endsWith("02")
				|| valString.endsWith("07")) {
			return Carrier.ChinaMobile;
		}
		if (valString.endsWith("01")) {
			return Carrier.ChinaUnicom;
		}
		if (valString.endsWith("03")) {
			return Carrier.ChinaTelcom;
		}
		return Carrier.UNKNOWN;
	}

	/**
	 * Blocks on an HTTP GET to a fixed URL and parses the whole body as JSON. The data.ip field is
	 * returned only for status 200 with a code of "0". Any exception is printed and leaves the
	 * result as "".
	 */
	public static String getPublicIp() {
		String publicIp = "";
		URL infoUrl = null;
		InputStream inStream = null;
		HttpURLConnection httpConnection = null;
		try {

			infoUrl = new URL("http://ip.taobao.com/service/getIpInfo2.php?ip=myip");
			httpConnection = (HttpURLConnection) infoUrl.openConnection();
			httpConnection.setUseCaches(false);
			if (httpConnection.getResponseCode() == 200) {
				inStream = httpConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					strBuilder.append(line + "\n");
				}
				JSONObject jsonobject = new JSONObject(strBuilder.toString());
				if(jsonobject.getString("code").equals("0")){
					publicIp = jsonobject.getJSONObject("data").getString("ip");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return publicIp;
	}

	public static int spToPxScaled(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Converts sp to pixels, then takes two thirds and truncates without rounding: 12sp at a
		// scaledDensity of 3 gives 12*3*2/3 = 24.
		return (int) (spValue * fontScale * 2 / 3);
	}

	public static int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: 11sp at
		// scaledDensity 1.5 gives 16.5+0.5 = 17.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int pxToSp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int dpToPx(Context context, float dpValue) {
		// Uses density rather than scaledDensity, so the user's font-size setting has no effect;
		// 10dp at density 2.75 gives 27.5+0.5, cast to 28.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 45px at density 2 gives 22.5+0.5, cast to 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean hasSimCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = tm.getSimState();
		// Only the absent and unknown states count as no SIM; every other state, including locked
		// and not-ready ones, returns true.
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			return false;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			return false;
		}
		return true;
	}

	/**
	 * Sets PHONE_MNC to "" when there is no SIM and to cm, cu or ct on a match, but leaves it
	 * unchanged when a SIM is present and no suffix matches. Suffix groups are tested in the order
	 * shown; for example "12399" passes the first two groups and gives ChinaTelcom.
	 */
	public static synchronized Carrier getOperatorType(Context context) {
		String operator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator()
				.trim();
		if (!hasSimCard(context)) {
			DKSingleSDKSettings.PHONE_MNC = "";
			return Carrier.UNKNOWN;
		}
		if (operator.endsWith("00") || operator.endsWith("02") || operator.endsWith("07")) {
			DKSingleSDKSettings.PHONE_MNC = "cm";
			return Carrier.ChinaMobile;
		}
		if (operator.endsWith("01") || operator.endsWith("06") || operator.endsWith("09")) {
			DKSingleSDKSettings.PHONE_MNC = "cu";
			return Carrier.ChinaUnicom;
		}
		if (operator.endsWith("03") || operator.endsWith("99") || operator.endsWith("20404") || operator.endsWith("11")) {
			DKSingleSDKSettings.PHONE_MNC = "ct";
			return Carrier.ChinaTelcom;
		}
		return Carrier.UNKNOWN;
	}

	/**
	 * For a known carrier, writes the same two-letter code to PHONE_MNC again. An UNKNOWN carrier
	 * returns "" without writing it here.
	 */
	public static synchronized String getOperatorCode(Context context) {
		String result = "";
		String mnc = "";
		Carrier carrier = getOperatorType(context);
		if (Carrier.ChinaMobile == carrier) {
			result = "cm";
			mnc = "cm";
		} else if (Carrier.ChinaUnicom == carrier) {
			result = "cu";
			mnc = "cu";
		} else if (Carrier.ChinaTelcom == carrier) {
			result = "ct";
			mnc = "ct";
		} else {
			return result;
		}
		DKSingleSDKSettings.PHONE_MNC = mnc;
		return result;
	}

	/**
	 * Maps cm, cu and ct to fixed display labels; the empty code of an unknown carrier comes back
	 * unchanged.
	 */
	public static synchronized String getOperatorName(Context context) {
		String result = getOperatorCode(context);
		if ("cm".equals(result)) {
			result = "移动";
			return result;
		}

		if ("cu".equals(result)) {
			result = "联通";
			return result;
		}

		if ("ct".equals(result)) {
			result = "电信";
		}
		return result;
	}

	/**
	 * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
	 * are enumerated. IPv6 addresses are skipped, and no match gives "".
	 */
	public static String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {}
		return "";
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Unlike getSubscriberId, this passes the result through without replacing null.
		return telephonyManager.getLine1Number();
	}

	public static String getSubscriberId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = telephonyManager.getSubscriberId();
		if(subscriberId == null){
			subscriberId = "";
		}
		return subscriberId;
	}

	public static String getDeviceIdPlaceholder(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer sb = new StringBuffer();
		sb.append(tm.getDeviceId());
		return "";
	}

	public static String getScreenResolution(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels + "_" + outMetrics.heightPixels;
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		PackageManager pm  = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo != null){
			versionName = packageInfo.versionName;
		}
		// Falls back to the numeric versionCode as text when versionName is null or empty.
		if (versionName == null || "".equals(versionName)) {
			versionName = "" + packageInfo.versionCode;
		}
		return versionName;
	}

	public static String getVersionCode(Context context) {
		String versionCode = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo != null){
			// Appending to "" turns the int into decimal text, so 12 becomes "12".
			versionCode += packageInfo.versionCode;
		}
		if (versionCode == null || "".equals(versionCode)) {
			versionCode = packageInfo.versionName;
		}
		return versionCode;
	}

	/**
	 * Each recognized case sends a net_status_statistics event with a numeric code: 5 for no
	 * active network (returned as the text "null"), 4 for Wi-Fi, and 1, 2 or 3 for the 2G, 3G and
	 * 4G subtype groups. Any other mobile subtype or connection type returns "" and sends no
	 * event.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		String type = "";
		if (info == null) {
			StatisticsManager.getInstance().onEvent("net_status_statistics", "", "", 5);
			type = "null";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			StatisticsManager.getInstance().onEvent("net_status_statistics", "", "", 4);
			type = "wifi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
			int subType = info.getSubtype();
			if(subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
				StatisticsManager.getInstance().onEvent("net_status_statistics", "", "", 1);
				type = "2g";
			} else if(subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
				StatisticsManager.getInstance().onEvent("net_status_statistics", "", "", 2);
				type = "3g";
			} else if(subType == TelephonyManager.NETWORK_TYPE_LTE) {
				StatisticsManager.getInstance().onEvent("net_status_statistics", "", "", 3);
				type = "4g";
			}
		}
		return type;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMag = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifiMag.getConnectionInfo();  
		return info.getMacAddress();
	}
	
	/**
	 * Same check as in BdGameHelper: the package must exist and its label must equal the
	 * dk_bdgame_helper string.
	 */
	public static boolean isBdGameHelperInstalled(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.baidu.platformsdk.wxpay", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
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
			// openFileOutput writes into getFilesDir(), so this stream fills the same file that f
			// names and that the intent points to. Any earlier copy is replaced.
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
			// NEW_TASK is required because the context passed in need not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setDataAndType(PackageUtil.getUriFromFile(f, intent, context), "application/vnd.android.package-archive");
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
};
