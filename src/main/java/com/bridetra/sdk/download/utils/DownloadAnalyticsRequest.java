/*
 * Builds one analytics report for each download or install event and posts it to a statistics
 * endpoint on a background thread. The static init values are read when a request is constructed,
 * so init must run before doAnalytics for them to appear in reports. Every doAnalytics overload
 * leads to the five-argument one, which builds the payload on the caller's thread and hands the
 * request to ThreadHelper, and run then sends it as a form POST.
 */
package com.bridetra.sdk.download.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DownloadAnalyticsRequest implements Runnable {
	public static String TAG = "DownloadAnalytics";
	private static String sdkver = "1.0.0";
	private static String channelid = "download_demo";
	private static String appid = "";
	private String myUrl = "";
	private String action = "";
	private String data = "";
	private static final String url = "https://stats.example/bilog";
	public final static int errCode_clientNet = 101;
	public final static int errCode_ServerNoSource = 102;
	public final static int errCode_other = 103;
	public final static int errCode_failInstall = 204;

	/**
	 * These are the values for the ac argument, and each one is sent twice: as the form field
	 * action and inside the JSON payload.
	 */
	public static final String begindownload = "begindownload";
	public static final String pausedownload = "pausedownload";
	public static final String continuedownload = "continuedownload";
	public static final String finishdownload = "finishdownload";
	public static final String faildownload = "faildownload";
	public static final String canceldownload = "canceldownload";
	public static final String begininstall = "begininstall";
	public static final String finishinstall = "finishinstall";
	public static final String failinstall = "failinstall";

	public static void init(String _appid, String _channelid, String _sdkver) {
		appid = _appid;
		channelid = _channelid;
		sdkver = _sdkver;
	}

	/*
	 * action：alpha-numberic
	 * 
	 * 错误码：101：客户端网络错误 102：服务端没资源 103：其他错误 204:安装失败
	 */

	public DownloadAnalyticsRequest(Context context, String ac, String packageName,
			int errorcode, String packagesize) {
		// Any failure while collecting device data or building the JSON is only printed, which
		// leaves myUrl, action and data at their empty defaults, yet doAnalytics still schedules
		// the request.
		try {
			String deviceId = DeviceUtil.getIMEI(context);
			String net_status = DeviceUtil.getNetworkState(context);
			String mac = DeviceUtil.getMAC(context);
			String opt = DeviceUtil.getProvidersName(context);
			String ua = Build.MANUFACTURER + "|" + Build.MODEL + "|"
					+ "android" + "|" + Build.VERSION.SDK_INT;

			JSONObject json = new JSONObject();
			json.put("action", ac);
			json.put("appid", appid);
			json.put("deviceid", deviceId);
			// The reported version is prefixed, so init with "2.3" gives "danji_2.3".
			json.put("sdkver", "danji_" + sdkver);
			json.put("channelid", channelid);
			json.put("net_status", net_status);
			json.put("mac_wifi", mac);
			json.put("mac_3g", DeviceUtil.getMAC(context));// 此处是否要屏蔽为空
			json.put("baiduid", "");// 此处是否要屏蔽为空
			json.put("duokuid", "");// 此处是否要屏蔽为空

			json.put("platform", "android");

			/*
			 * carrierinfo：运营商
			 */
			json.put("carrierinfo", opt);

			/*
			 * UA：设备类型 Manufacturer(厂商)|Model（型号）|platform|osVer
			 */
			json.put("ua", ua);

			/*
			 * 无错误的时候以"0"置空，有错误的时候传相应的错误码
			 */
			if (errorcode != 0) {
				// The shorter overloads pass 0, so they always report an empty codes value, while
				// for example 204 is sent as "204".
				json.put("codes", errorcode + "");
			} else {
				json.put("codes", "");
			}

			// 以下字段非必填项
			json.put("packagename", packageName);

			// Only the packagesize overloads supply this value, and a null or empty size leaves
			// the key out entirely.
			if (!TextUtils.isEmpty(packagesize))
				json.put("packagesize", packagesize);

			myUrl = url;
			action = ac;
			// Base64.DEFAULT inserts newlines into the output, and these reach the form body only
			// as percent escapes after run encodes them.
			data = Base64.encodeToString(json.toString().getBytes("utf-8"),
					Base64.DEFAULT);
			Log.e(TAG, "url = " + myUrl + "\n action = " + action
					+ "\n data = " + json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void doAnalytics(Context context, String ac, String packageName) {
		doAnalytics(context, ac, packageName, 0, null);
	}

	public static void doAnalytics(Context context, String ac, String packageName,
			int errorcode) {
		doAnalytics(context, ac, packageName, errorcode, null);
	}

	public static void doAnalytics(Context context, String ac, String packageName,
			String packagesize) {
		doAnalytics(context, ac, packageName, 0, packagesize);
	}

	public static void doAnalytics(Context context, String ac, String packageName,
			int errorcode, String packagesize) {
		// The request object, and with it every device lookup, is built synchronously here; only
		// the network send in run moves to ThreadHelper.
		ThreadHelper.execute(new DownloadAnalyticsRequest(context, ac, packageName,
				errorcode, packagesize));
	}

	@Override
	public void run() {
		try {
			URL mUrl = new URL(ServerAddress.resolve(myUrl));
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.addRequestProperty("User-Agent", "OkHttp Headers.java");
			conn.addRequestProperty("Accept", "*/*");
			conn.addRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.addRequestProperty("Accept-Encoding", "\"\"");
			conn.addRequestProperty("encrypttype", "1");

			StringBuffer b = new StringBuffer();

			b.append("action=" + action);
			b.append("&");
			// Encoding is needed because Base64 output contains '+', '/' and '=', which a form
			// body would otherwise misread.
			data = URLEncoder.encode(data, "UTF-8");
			b.append("data=" + data);
			conn.setRequestProperty("Content-Length",
					String.valueOf(b.toString().getBytes().length));
			OutputStream os = conn.getOutputStream();
			os.write(b.toString().getBytes());
			os.flush();
			os.close();

			// Reading the status code completes the exchange, but the response body is never read
			// and the outcome is only logged, with no retry.
			int stateCode = conn.getResponseCode(); // 返回码
			String respMsg = conn.getResponseMessage(); // 返回消息

			Log.e("xxxx", "stateCode=" + stateCode + ".respMsg= " + respMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
