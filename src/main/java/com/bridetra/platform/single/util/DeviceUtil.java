/*
 * Provides screen-metric helpers and several device identifiers, which it builds by MD5-hashing
 * the IMEI and Android ID through Md5Util. getUniqueId and getPersistentId share the static
 * cachedId: the first computes it once from live values, and the second recomputes it from values
 * saved in the private "bids" preferences and overwrites the cache. getDeviceId keeps a random
 * identifier stable by looking it up in a PreferenceStore under two keys and in an encrypted file
 * on external storage, then copying it back to any place that lacks it. getCompositeId joins that
 * identifier with the reversed IMEI.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

public final class DeviceUtil {

	public static final int ORIENTATION_PORTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;
	private static final String LOG_TAG = "DeviceId";

	private static final String PREFS_NAME = "bids";
	private static final String KEY_IMEI = "i";
	private static final String KEY_ANDROID_ID = "a";

	/**
	 * Shared by getUniqueId and getPersistentId. Once it is set, getUniqueId never recomputes it,
	 * so a later getPersistentId call decides what getUniqueId returns.
	 */
	private static String cachedId;

	private DeviceUtil() {
	}

	public static int dpToPx(Context context, float dpValue) {
		float exactDensity = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values: 7 dp at density
		// 1.5 gives 10.5 + 0.5 = 11, which truncates to 11 px.
		return (int)(dpValue * exactDensity + 0.5f);
	}

	public static String getUniqueId(Context context) {
		if (cachedId == null) {
			// The prefix pieces join to the same text that getPersistentId builds, so both methods
			// hash identical input while the IMEI and Android ID are unchanged; either of those
			// may be an empty string.
			StringBuilder buffer = new StringBuilder("com").append(".bridetra").append(getImei(context)).append(getAndroidId(context));
			cachedId = Md5Util.md5OfBytes(buffer.toString().getBytes(), true);
		}
		return cachedId;
	}

	// The .cuid file holds "imei=cuid", AES-encrypted and Base64-encoded.
	private static String readCuidFile(String imei) {
		// Without an IMEI the file content can't be matched, so nothing is read and an empty
		// string is returned.
		if (TextUtils.isEmpty(imei)) {
			return "";
		}
		String cuid = "";
		File cacheFile = new File(Environment.getExternalStorageDirectory(), "baidu/.cuid");
		FileReader reader = null;
		try {
			reader = new FileReader(cacheFile);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			StringBuilder sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\r\n");
			}
			br.close();
			String key = "REPLACE_WITH_KEY";
			byte[] contentData = com.baidu.android.bba.common.security.AESUtil.decrypt(key, key,
					com.baidu.android.bba.common.security.Base64.decode(sb.toString().getBytes()));
			String content = new String(contentData);
			// The decrypted text must split on "=" into exactly two fields whose first equals the
			// current IMEI; any other content, a missing file or any exception leaves the result
			// empty.
			String fields[] = content.split("=");

			if (fields != null && fields.length == 2 && imei.equals(fields[0])) {
				cuid = fields[1];
			}

		} catch (Exception e) {
		}
		return cuid;
	}

	private static void writeCuidFile(String imei, String cuid) {
		// An empty IMEI writes nothing, so every file written here is keyed by a real IMEI that
		// readCuidFile can compare against.
		if (TextUtils.isEmpty(imei)) {
			return;
		}
		StringBuilder sb = new StringBuilder(imei);
		sb.append("=").append(cuid);
		File cacheFile = new File(Environment.getExternalStorageDirectory(), "baidu/.cuid");
		FileWriter writer = null;
		try {
			File parent = new File(cacheFile.getParent());
			// The parent directory is created first so the writer can create the file; the false
			// flag replaces any earlier content instead of appending.
			parent.mkdirs();
			writer = new FileWriter(cacheFile, false);
			String key = "REPLACE_WITH_KEY";
			byte[] data = com.baidu.android.bba.common.security.AESUtil.encrypt(key, key, sb.toString().getBytes());
			String content = com.baidu.android.bba.common.security.Base64.encode(data, "utf-8");
			writer.write(content);
			writer.flush();
			writer.close();

		} catch (Exception e) {
		}
	}

	public static int pxToDp(Context context, float pxValue) {
		float exactDensity = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest like dpToPx: 100 px at density 3 gives 33.3 + 0.5, which truncates to
		// 33 dp.
		return (int)(pxValue / exactDensity + 0.5f);
	}

	public static String getPersistentId(Context context) {
		String imei = null;
		String androidId = null;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// getImei returns an empty string rather than null, so an empty IMEI is stored too and is
		// never queried again for this preference file.
		if ((imei = prefs.getString(KEY_IMEI, null)) == null) {
			imei = getImei(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_IMEI, imei);
			editor.commit();
		}

		if ((androidId = prefs.getString(KEY_ANDROID_ID, null)) == null) {
			androidId = getAndroidId(context);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_ANDROID_ID, androidId);
			editor.commit();
		}

		StringBuilder sb = new StringBuilder();
		sb.append("com.bridetra");
		sb.append(imei).append(androidId);

		String newId = Md5Util.md5OfBytes(sb.toString().getBytes(), true);

		// Overwrites the cache that getUniqueId returns, even when getUniqueId already computed a
		// value from live data.
		cachedId = newId;

		return newId;
	}

	public static int getOrientation(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Only a strictly taller screen counts as portrait; a square screen with equal sides
		// counts as landscape.
		return (metrics.heightPixels > metrics.widthPixels) ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static String getDeviceId(Context c) {
		boolean hasExecption = false;
		String imei = "";
		PreferenceStore store = PreferenceStore.getInstance(c);
		// If reading or writing the saved IMEI throws, the method falls back to a hash of the
		// prefix and Android ID alone, and it persists nothing on that path.
		try {
			imei = store.getString("bd_setting_i");
			if (TextUtils.isEmpty(imei)) {
				imei = getImei(c);
			}
			store.putString("bd_setting_i", imei);

		} catch (Exception e) {
			Log.e(LOG_TAG, "Settings.System.getString or putString failed", e);
			hasExecption = true;
		}

		String androidId = getAndroidId(c);
		if (hasExecption) {
			StringBuilder sb = new StringBuilder("com.baidu");
			sb.append(androidId);
			String cuid = Md5Util.md5OfBytes(sb.toString().getBytes(), true);

			return cuid;
		}

		// Lookups run in order: the shared key, then a key hashed from the IMEI and Android ID,
		// then the external file, and finally a freshly generated value. Each value found is
		// copied to the places that lacked it, so later calls succeed at the first lookup.
		String cuid = store.getString("com.baidu.deviceid");
		// Stays null when the shared key already holds a value; in that case none of the later
		// branches that write under it run.
		String cuidkey = null;
		if (TextUtils.isEmpty(cuid)) {
			StringBuilder sb = new StringBuilder("com.baidu");
			sb.append(imei).append(androidId);
			cuidkey = Md5Util.md5OfBytes(sb.toString().getBytes(), true);
			cuid = store.getString(cuidkey);
			if (!TextUtils.isEmpty(cuid)) {
				store.putString("com.baidu.deviceid", cuid);
				writeCuidFile(imei, cuid);
			}
		}

		if (TextUtils.isEmpty(cuid)) {
			cuid = readCuidFile(imei);
			if (!TextUtils.isEmpty(cuid)) {
				store.putString(cuidkey, cuid);
				store.putString("com.baidu.deviceid", cuid);
			}
		}

		if (TextUtils.isEmpty(cuid)) {
			StringBuilder sb = new StringBuilder();
			// The random UUID makes this value differ on every call, which is why it is stored at
			// once under both keys and in the file (the file only when an IMEI exists).
			sb.append(imei).append(androidId).append(UUID.randomUUID().toString());
			cuid = Md5Util.md5OfBytes(sb.toString().getBytes(), true);

			store.putString(cuidkey, cuid);
			store.putString("com.baidu.deviceid", cuid);
			writeCuidFile(imei, cuid);
		}
		return cuid;
	}

	public static String getCompositeId(Context c) {
		String cuid = getDeviceId(c);
		String tmpimei = getImei(c);
		if (TextUtils.isEmpty(tmpimei)) {
			tmpimei = "0";
		}

		// An IMEI of "123" becomes "321"; an empty IMEI becomes "0", so the result ends in "|0".
		tmpimei = new StringBuffer(tmpimei).reverse().toString();
		StringBuilder id = new StringBuilder();
		id.append(cuid).append("|").append(tmpimei);
		return id.toString();
	}

	private static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String imei = "";
		// Returns an empty string, never null, when the telephony service is unavailable or
		// reports no device ID.
		if (telephonyManager != null) {
			String deviceId = telephonyManager.getDeviceId();
			if (!TextUtils.isEmpty(deviceId)) {
				imei = deviceId;
			}
		}

		return imei;
	}

	private static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null or empty is normalised to an empty string, so callers can concatenate it without
		// producing the text "null".
		if (TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}
}
