/*
 * Static helpers for an SDK. They read and write serialized objects, text logs and downloaded
 * images under fixed directories on external storage, and they query or launch system services,
 * installed packages, browsers and an in-app web screen. The file helpers check that external
 * storage is mounted first. The static synchronized ones share one class-wide lock, so a download,
 * a bitmap load, a delete, an append and an object read or write never overlap. recordStatistic
 * chains readObject and writeObject into a counter map kept in statisticsDir. downloadFile and
 * loadBitmap derive the same file name from a URL, so an image saved by one is found by the other.
 */
package com.bridetra.platform.single.util;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bridetra.platform.single.component.SwitchChecker;
import com.bridetra.platform.single.core.AppContextHolder;
import com.bridetra.platform.single.crypto.CryptoHelper;
import com.bridetra.platform.single.item.LogoDownloadData;
import com.bridetra.platform.single.item.LogoInfo;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.sdk.download.utils.PackageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xml.sax.InputSource;

/**
 * Holds only static members. Every static synchronized method below locks on SingleSdkUtils.class,
 * so they exclude each other even when they touch unrelated files.
 */
public class SingleSdkUtils {
	
	
	// 外部存储设备广告保存目录
	public static String adsDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/ads/";
	// 外部存储设备Logo保存目录
	public static String logoDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/logo/";
	// 外部存储设备悬浮窗图片保存目录
	public static String suspensionDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/suspension/";
	// 外部存储设备BUG日志保存目录
	public static String bugDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/bug";
	// 外部存储设备统计文件保存目录
	public static String statisticsDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/statistics/";
	// 外部存储设备gameplus数据保存目录
	public static String gamePlusDir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/gameplus/";
	
	// 外部存储设备下载apk保存目录
	public static String downloadDir = "bridetra_singlesdk_download/downloads/";
	// 外部存储设备存放临时文件的目录
	public static String cacheDir = "bridetra_singlesdk_download/cache/";
	// Logo数据文件名
	public static String logoDataName = "dklogodata";
	// 悬浮窗数据文件名
	public static String suspensionDataName = "suspensiondata";
	// gameplus数据文件名
	public static String gamePlusDataName = "gameplusdata";
	// 统计数据文件名
	public static String statisticsDataName = "statisticsdata";
	
	// SD卡上是否存在存放BUG的目录
	public static boolean hasBugDir = false;
	
	private static Logger logger = Logger.getLogger(SingleSdkUtils.class.getSimpleName());
	
	// 目标地址列表
	static ArrayList<String> popularizeUrls = new ArrayList<String>();
	static {
		// Fixed list of target links, filled once in this static block when the class loads.
		popularizeUrls.add("http://links.example/to.php?t=sample");
		popularizeUrls.add("baiduboxapp://v1/easybrowse/open?upgrade=1&url=https://baike.baidu.com/item/%E6%B5%8B%E8%AF%95/112688?fr=aladdin&append=1");
		popularizeUrls.add("http://wpa.qq.com/msgrd?v=3&uin=123456789&site=qq&menu=yes");
		popularizeUrls.add("sinaweibo://qrcode");
		popularizeUrls.add("https://qr.alipay.com/sample000000000000000000");
	}
	static int count = 0;
	
	/**
	 * 查询下载任务的状态, 返回任务状态
	 * @param ctx
	 * @param downloadId 下载任务的ID
	 * @return 任务状态
	 */
	public static int queryDownloadStatus(Context ctx, long downloadId) {
		// Looks up the single DownloadManager row with this id. The result is -1 if the cursor is
		// null or has no row, otherwise the stored DownloadManager status code.
		DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = dm.query(query);
		int status = -1;
		if (c != null) {
			if (c.moveToFirst()) {  
				status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));  

			}
			// The cursor is closed on every non-null path, including when it has no rows.
			c.close();
		}
		return status;
	}

	/**
	 * 将存储空间大小由字节转换成指定单位(MB)
	 * @param bytes
	 * @return
	 */
	public static long toMegabytes(long bytes) {
		// Integer division truncates twice. For example, 1,572,864 bytes gives 1536 and then 1,
		// and anything under 1,048,576 bytes gives 0.
		return bytes / 1024 / 1024;
	}

	/**
	 * 从指定目录加载位图到内存中(文件名由图片URL截取得到)
	 * 
	 * @param dir
	 * @param imageUrl
	 * @return
	 */
	public synchronized static Bitmap loadBitmap(String dir, String imageUrl, BitmapFactory.Options option) {
		String filePath = getFileNameWithoutExtension(imageUrl);
		Bitmap bitmap = null;
		FileInputStream in = null;
		if (filePath != null && filePath.trim().length() > 0) {
			try {
				File imageFile = new File(dir, filePath);
				// A missing file returns null without opening a stream. A null or blank URL also
				// skips the lookup and yields null.
				if (!imageFile.exists()) {
					return null;
				}
				in = new FileInputStream(imageFile);
				// option may be null to decode with defaults. A stream that is not an image makes
				// decodeStream return null.
				bitmap = BitmapFactory.decodeStream(in, null, option);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		
		return bitmap;
	}
	
	/**
	 * 获取AndroidManifest中application节点的label值(一般为程序的名称)
	 * @param context
	 * @return
	 */
	public static String getAppLabel(Context context) {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		
		try {
			pm = context.getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
	
		// Returns the label the PackageManager resolves for this app's own ApplicationInfo, which
		// is usually the android:label text.
		return pm.getApplicationLabel(ai).toString();
	}

	/**
	 * 以指定的格式格式化时间
	 * 
	 * @param format
	 *            时间格式
	 * @return null:失败 非null：执行成功
	 */
	public static String formatDate(String format) {
		String s = null;
		if (format == null) {
			return s;
		}
		Calendar calendar = Calendar.getInstance();

		Date date = calendar.getTime();
		// The pattern is applied to the current local time. For example, "yyyy" yields just the
		// four-digit year. An invalid pattern makes SimpleDateFormat throw
		// IllegalArgumentException.
		SimpleDateFormat formater = new SimpleDateFormat(format);
		s = formater.format(date);
		return s;
	}
	
	/**
	 * 根据给定的apk文件, 安装该apk
	 * 
	 * @param context
	 * @param apkFile
	 */
	public static void installApk(Context context, File apkFile) {
		// The extension check ignores case, so "Game.APK" passes. Any other file is ignored
		// silently and is neither installed nor deleted.
		if (!apkFile.toString().toLowerCase().endsWith(".apk")) {
			return;
		}
		try {
			PackageManager pminfo = context.getPackageManager();
			// Parsing the archive first rejects a file that the package manager cannot read. Such
			// a file is deleted after a toast, so a later download starts fresh.
			PackageInfo packageInfo = pminfo.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (packageInfo == null || packageInfo.applicationInfo == null) {
				Toast.makeText(context, ResourceHelper.getStringValue(context, "dk_txt_apk_error"), Toast.LENGTH_SHORT).show();
				apkFile.delete();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer be started from a non-Activity context such as a service
			// or the application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(PackageUtil.getUriFromFile(apkFile, intent, context), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure while building or launching the install intent is treated like an
			// unreadable archive: the user sees the same toast and the file is removed.
			Toast.makeText(context, ResourceHelper.getStringValue(context, "dk_txt_apk_error"), Toast.LENGTH_SHORT).show();
			apkFile.delete();
		}
	}
	
	/**
	 * 跳转到游戏推荐的web界面
	 * @param url
	 * @param context
	 * @param pname 传递url所用的extra名称
	 */
	public static void startRecommendActivity(String url, Context context, String pname) {
		Intent intent = new Intent();
		// Opens DKRecommendActivity with the URL under the caller-chosen extra key;
		// openPopularizeTarget uses "popularize_url".
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, DKRecommendActivity.class);
		intent.putExtra(pname, url);
		context.startActivity(intent);
	}
	
	/**
	 * 删除指定目录下的指定文件
	 * @param dir
	 * @param fileName
	 */
	public synchronized static void deleteFile(String dir, String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 接着判断存储目录是否存在
			File file = new File(dir);
			// If the directory does not exist, or storage is not mounted, nothing happens, and no
			// error is reported either way.
			if (!file.exists()) { 
				return;
			}
			// 存储目录存在时删除其中的文件
			file = new File(file, fileName);
			file.delete();
		}
	}
	
	/**
	 * 将对象写入到指定的文件路径中(先删除该文件, 再写入)
	 * @param dir
	 * @param fileName
	 * @param o
	 */
	public static synchronized void writeObject(String dir, String fileName, Object o) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 接着判断存储目录是否已经创建
			File file = new File(dir);
			// Creates the directory if needed. The parent check below repeats this for the same
			// directory.
			if (!file.exists()) {
				file.mkdirs();
			}
			// 最后如果存储目录已经建立，则往里面加入需要储存的文件数据
			file = new File(file, fileName);
			FileOutputStream fileOut = null;
			ObjectOutputStream objectOut = null;
			try {
				// Deleting first means the new object replaces the old file completely instead of
				// being appended to it.
				file.delete();
				
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				fileOut = new FileOutputStream(file);
				// The object and everything it references must be Serializable. Otherwise
				// writeObject throws and the exception is only printed.
				objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(o);
				objectOut.close();
				fileOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (objectOut != null) {
						objectOut.close();
					}
					
					if (fileOut != null) {
						fileOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * 在指定的目录下面拼接指定的文件
	 * @param path 目标目录
	 * @param fileName 文件名
	 * @param text 需要添加的内容
	 */
	public static synchronized void appendText(String path, String fileName, String text) {
		
		// 判断SD卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Creates the target directory if needed, so the first append to a new log creates
			// both the directory and the file.
			File bugDir = new File(path);
			if (!bugDir.exists()) {
				bugDir.mkdirs();
			}
			try {
				path = path + "/" + fileName;
				// Mode "rw" creates the file when it is missing. Seeking to its current length
				// makes every call append.
				RandomAccessFile randomFile = new RandomAccessFile(path, "rw");
				// 文件长度，字节数
				long fileLength = randomFile.length();
				//将写文件指针移到文件尾。
				randomFile.seek(fileLength);
				// writeBytes keeps only the low eight bits of each char, so the text is written as
				// one byte per character.
				randomFile.writeBytes(text);
				randomFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	/**
	 * 检查是否存在存放BUG日志的目录
	 */
	public static boolean checkBugDir() {
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 判断存放bug信息的目录是否存在
			File bugFile = new File(bugDir);
			// Stores the answer in the static hasBugDir as well as returning it, so other code can
			// read the last result without touching storage again.
			if (!bugFile.exists()) {
				hasBugDir = false;
			} else {
				hasBugDir = true;
			}
		} else {
			hasBugDir = false;
		}
		
		return hasBugDir;
	}
	
	
	/**
	 * 判断指定的服务当前是否已经开启
	 * @param context
	 * @param className 要判断的服务的类名
	 * @return true:已经开始 false:未开启
	 */
	public static boolean isServiceRunning(Context context, String className) {  
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager)
				context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services reported by ActivityManager are compared against
		// className.
		List<ActivityManager.RunningServiceInfo> serviceList 
				= activityManager.getRunningServices(30);
		for (int i = 0; i < serviceList.size(); i++) {
			// The match must be exact on the fully qualified class name of the service component.
			if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断指定应用的版本号是否大于等于指定的版本号
	 * @param context
	 * @param packageName
	 * @param versionCode
	 * @return
	 */
	public static boolean isAppVersionAtLeast(Context context, String packageName, int versionCode) {
		boolean flag = false;
		
		PackageInfo info = null;
		try {
			PackageManager pm = context.getPackageManager();
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed counts as below any version.
			return flag;
		}
		
		// For example, an installed versionCode of 120 against a required 100 gives true, while 99
		// gives false.
		if (info != null && info.versionCode >= versionCode) {
			flag = true;
		}
		return flag;
	}
	
	// readObject可还原的类型: writeObject写入的统计表(HashMap<String, Integer>)和LogoInfo
	private static final List<String> savedDataClasses = Arrays.asList(HashMap.class.getName(),
			Integer.class.getName(), Number.class.getName(), LogoInfo.class.getName(), LogoDownloadData.class.getName());

	/**
	 * 从指定的路径读取对象
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public synchronized static Object readObject(String dir, String fileName) {
		// The directory and name are concatenated without a separator, so dir must end in "/", as
		// statisticsDir does.
		File file = new File(dir + fileName);

		if (!file.exists()) {
			logger.debug("file is not exists");
			return null;
		}

		Object o = null;
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		try {
			fileIn = new FileInputStream(file);
			objectIn = new ObjectInputStream(fileIn) {
				// 只还原本SDK自己写入的数据类型(统计表与Logo信息), 其他类型拒绝读取
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// resolveClass runs for each class descriptor in the stream, including
					// superclasses and contained values. That is why Integer and its superclass
					// Number are listed next to HashMap. Strings are stored without a class
					// descriptor, so they pass without being listed. Any other class makes the
					// read fail, and the method then returns null.
					if (!savedDataClasses.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not a saved data class");
					}
					return super.resolveClass(desc);
				}
			};
			o = objectIn.readObject();

			logger.debug("read file is = " + o.toString());
		} catch (Exception e) {
			// Every failure (unlisted class, corrupt or truncated file, I/O error) is logged and
			// returns null. Callers therefore cannot tell a bad file from a missing one.
			logger.debug("-----read file is exception");
		} finally {
			if (objectIn != null) {
				try {
					objectIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return o;
	}
	
	/**
	 * 获取当前日期及时间
	 * @return
	 */
	public static String getCurrentDateTime() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// Produces a string like 2000-01-31_13:05:09 in local time.
		SimpleDateFormat formater = new SimpleDateFormat(
				"yyyy-MM-dd_HH:mm:ss");
		return formater.format(date);
	}

	/**
	 * 格式化存储容量
	 * @param sizeToFormat 要格式化的存储容量（字节单位）
	 * @return 格式化后的存储容量
	 */
	public static String formatMegabytes(long sizeToFormat) {
		// The size is truncated to whole megabytes, so 1,572,864 bytes formats as "1MB".
		String s = String.valueOf(toMegabytes(sizeToFormat));
		return s + "MB";
	}
	
	/**
	 * 从配置中获取支付显示类型, 默认为cashier_desk
	 * @param context
	 * @return
	 */
	public static String getPayShowType(Context context) {
		String payShow = "cashier_desk";
		
		PreferenceStore prefs = PreferenceStore.getInstance(context);
		// The stored setting is consulted only when SwitchChecker.isNetworkConnected returns true.
		// Otherwise, or when "pay_show" is empty or unset, "cashier_desk" is returned.
		boolean isOpen = SwitchChecker.isNetworkConnected(context);
		// 打开了开关的情况下, 在配置文件中查找支付显示类型
		if (isOpen) {
			String tmp = prefs.getString("pay_show");
			if (!TextUtils.isEmpty(tmp)) {
				payShow = tmp;
			}
		}

		return payShow;
	}
	
	/**
	 * 从配置中获取第二支付显示类型, 默认为cashier_desk
	 * @param context
	 * @return
	 */
	public static String getPaySecondShowType(Context context) {
		String paySecondShow = "cashier_desk";
		
		PreferenceStore prefs = PreferenceStore.getInstance(context);
		// Same rule as getPayShowType, using the "pay_show_second" key.
		boolean isOpen = SwitchChecker.isNetworkConnected(context);
		// 打开了开关的情况下, 在配置文件中查找第二支付显示类型
		if (isOpen) {
			String tmp = prefs.getString("pay_show_second");
			if (!TextUtils.isEmpty(tmp)) {
				paySecondShow = tmp;
			}
		}
		
		return paySecondShow;
	}

	
	
	/**
	 * str must be epoch milliseconds in decimal; anything else makes Long.valueOf throw
	 * NumberFormatException. The result is the local calendar date as yyyyMMdd.
	 */
	public static String formatDateFromMillis(String str) {
		Date date = new Date(Long.valueOf(str));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		return simpleDateFormat.format(date);
	}
	
	/**
	 * 使用浏览器, 带上指定的参数, 打开指定的目标地址
	 * @param context
	 * @param url
	 */
	public static void openBrowserWithParams(Context context, String url) {
		Intent intent = new Intent("android.intent.action.VIEW");  
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		// "?" is always added, so url must not already carry a query string. The values are
		// appended without URL encoding. The result looks like url?fr=game_singlesdk&gv=<app
		// version>&sv=3.1.5&channel=<id>&appid=<id>.
		buffer.append("?");
		buffer.append("fr");
		buffer.append("=");
		buffer.append("game_singlesdk");
		buffer.append("&");
		buffer.append("gv");
		buffer.append("=");
		buffer.append(DeviceInfo.getVersionName(context));
		buffer.append("&");
		buffer.append("sv");
		buffer.append("=");
		buffer.append("3.1.5");
		buffer.append("&");
		buffer.append("channel");
		buffer.append("=");
		buffer.append(DKSingleSDKSettings.SDK_CHANNELID);
		buffer.append("&");
		buffer.append("appid");
		buffer.append("=");
		buffer.append(DKSingleSDKSettings.SDK_APPID);
		intent.setData(Uri.parse(buffer.toString()));
		context.startActivity(intent);
	}
	
	/**
	 * 获取当前日期（yyyyMMdd）
	 * @return 格式化后的当前日期
	 */
	public static String getTodayDateString() {
		Calendar calendar = Calendar.getInstance();
		String todayDate = ""; 
		Date currDate=calendar.getTime();
		// Gives eight digits in local time, for example 20000131.
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		todayDate = formater.format(currDate);
		
		return todayDate;
	}
	
	/**
	 * 查询指定包名的应用是否已安装
	 * @param context
	 * @param packageName
	 * @return true:已安装 false:未安装
	 */
	public static boolean isApkInstalled(Context context, String packageName) {
		boolean flag = false;
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			logger.debug("queryAPKInstallStatus  NameNotFoundException");
			packageInfo = null;
		}
		if (packageInfo != null) {
			flag = true;
		}
		logger.debug("queryAPKInstallStatus  flag = " + flag);
		return flag;
	}
	
	/**
	 * 获取当前日期(格式: yyyy/MM/dd)
	 * @return
	 */
	public static String getCurrentDate() {
		// Uses local time, for example 2000/01/31.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 获取当前时间(格式: HH:mm:ss)
	 * @return
	 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
		return formatter.format(curDate);
	}
	
	public static String formatCurrentTime(String format) {
		// Same as formatDate but without the null check, so a null format is passed straight to
		// SimpleDateFormat.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间      
		return formatter.format(curDate);
	}

	/**
	 * 用点号连接两个字符串
	 * @param realDomain
	 * @param testDomain
	 * @return 组合后的结果
	 */
	public static String joinWithDot(String realDomain, String testDomain) {
		
		// For example, ("a", "b") gives "a.b". StringBuffer appends a null argument as the text
		// "null".
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(realDomain);
		sBuffer.append(".");
		sBuffer.append(testDomain);
		
		return sBuffer.toString();
	}
	
	
	public static void openPopularizeTarget(Context context, String target) {
		// Empty or null targets are ignored. http and https links open in the in-app web screen,
		// and every other link goes to openIntentTarget.
		if (TextUtils.isEmpty(target)) {
			return;
		}
		
		// 如果是http或https协议, 则使用WebView加载
		if (target.startsWith("http://") || target.startsWith("https://")) {
			startRecommendActivity(target, context, "popularize_url");
		} else {
			// 直接使用Intent打开指定的目标
			openIntentTarget(context, target);
		}
	}
	
	/**
	 * 使用Intent直接打开指定的目标
	 * @param context
	 * @param linkUrl
	 */
	public static void openIntentTarget(Context context, String linkUrl) {
		Uri uri = Uri.parse(linkUrl);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
        // A link launches only if two checks pass. First, some installed activity must resolve
        // ACTION_VIEW for it. Second, its scheme must be in the config's supported list. Otherwise
        // the link is only logged.
        if ((intent.resolveActivity(context.getPackageManager()) != null)) 
        { 
        	// 在支持的协议列表中查找目标的协议
        	int pos = AppContextHolder.getInstance().getConfig().getSupportedSchemes().indexOf(linkUrl.substring(0, linkUrl.indexOf(":")));
        	if (pos >= 0) {
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);  
        	} else {
        		logger.debug("targetUri not support:" + linkUrl);
        	}
        } else { 
        	logger.debug("targetApp not exist:" + linkUrl);
        } 
	}
	
	/**
	 * 记录统计信息: 对指定的key, 其value值递增1
	 * @param key
	 */
	public static void recordStatistic(String key) {
		// A missing or unreadable statistics file gives null, so counting restarts from an empty
		// map. The next write then replaces the old file.
		Map<String, Integer> recordMap = (HashMap<String, Integer>)readObject(SingleSdkUtils.statisticsDir,SingleSdkUtils.statisticsDataName);
		if (recordMap == null) {
			recordMap = new HashMap<String, Integer>();
		}
		
		// A new key starts at 1 and an existing count goes up by one, so a stored 3 becomes 4. The
		// whole map is then rewritten.
		int times = 1;
		Integer timesObj = recordMap.get(key);
		if (timesObj != null) {
			times = timesObj.intValue();
			times ++;
		}
		recordMap.put(key, times);
		writeObject(SingleSdkUtils.statisticsDir,SingleSdkUtils.statisticsDataName,recordMap);
	}

	/**
	 * 写入文件日志到SD卡上
	 * @param content 日志内容
	 * @param fileName 日志文件名
	 */
	public static void writeFileLog(String content, String fileName) {
		// 日志文件目录
		String dir = Environment.getExternalStorageDirectory() + "/bridetra/singlesdk/filelog/";
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 接着判断存储目录是否已经创建
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// 最后如果存储目录已经建立，则往里面加入需要储存的文件数据
			file = new File(file, fileName);
			FileOutputStream fileOut = null;
			try {
				// Deleting first makes each call replace the log file rather than append to it;
				// appendText is the appending variant.
				file.delete();
				
				file.createNewFile();
				fileOut = new FileOutputStream(file);
				// getBytes uses the platform default charset.
				fileOut.write(content.getBytes());
				fileOut.flush();
				fileOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fileOut != null) {
						fileOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取当前用户使用的Android版本号
	 * @return
	 */
	public static int getSdkVersion() {  
		int sdkVersion = 0;
		try { 
			// Build.VERSION.SDK is the API level as a string. If it cannot be parsed, the method
			// returns 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
	
		return sdkVersion;  
	}
	
	/**
	 * 检查当前外部存储设备是否可用
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 获取微信支付组件的版本号, 获取不到时返回"0"
	 * @param context
	 * @return
	 */
	public static String queryWxPayVersion(Context context) {
		String wxPayVersion = "";
		try {
			// Any exception from PackageVersionHelper, or an empty result, is reported as "0", so
			// callers always get a non-empty string.
			wxPayVersion = PackageVersionHelper.getVersion(context, "com.baidu.platformsdk.wxpay");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(wxPayVersion)) {
			wxPayVersion = "0";
		}
		return wxPayVersion;
	}

	/**
	 * 随机产生一个延时时间(毫秒单位, 5到10秒之间的延时)
	 * @return
	 */
	public static int randomDelayMillis() {
		Random random = new Random();
		// nextInt(5000) yields 0 to 4999, so the delay is 5000 to 9999 ms.
		return random.nextInt(5000) + 5000;
	}
	
	/**
	 * 判断字符串是否为纯数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// An empty string returns true because the loop never runs. Character.isDigit also accepts
		// non-ASCII Unicode digits.
		for (int i = 0; i < str.length(); i++){
 			if (!Character.isDigit(str.charAt(i))){
 				return false;
			}
		}
		return true;
	}
	
	public static String getStoredValue(String className) {
		CryptoHelper helper = CryptoHelper.getInstance();
		// init is called on the shared CryptoHelper instance before each encrypt, and the same
		// happens before each decrypt below.
		helper.init();
		String value = helper.encrypt(className);
		
		return value;
	}
	
	public static String getDecryptedValue(String value) {
		CryptoHelper helper = CryptoHelper.getInstance();
		helper.init();
		return helper.decrypt(new String(value));
	}
	
    /**
     * 根据指定的路径下载其下的文件(不再下载后的文件名称中使用原始文件名称, 若原URL中包含参数, 则不好设置文件名称, 因此直接使用该URL中截取出的文件名称, 放在指定的目标目录下)
     * 
     * @param dir
     * @param fileUrl
     */
	public synchronized static void downloadFile(String dir, String fileUrl) {

		File file = new File(dir);
		// The directory is created before the URL is checked, so even a null URL leaves an empty
		// directory behind.
		if (!file.exists()) {
			file.mkdirs();
		}
		
		if (fileUrl == null) {
			return;
		}
		
		
		// 获取指定路径下文件的名称, 若原URL中包含参数, 则不好设置文件名称, 因此直接使用该URL中截取出的文件名称
		String fileName = getFileNameWithoutExtension(fileUrl);
		if (fileName == null) {
			return;
		}
		
		// 进行了防重复下载处理, 可能存在字节数为0和下载失败的情况(防重复下载绝对路径名称应该与实际存储路径匹配)
		File destination = new File(dir, fileName);
		// If a file with the derived name already exists, the method returns without downloading,
		// even if that file is empty or partial.
		if (destination.exists()) {
			return;
		}

		FileOutputStream fos = null;
		InputStream is = null;
		try {
			InputSource repsository = new InputSource(new URL(fileUrl).openStream());
			is = repsository.getByteStream();

			byte[] buf = new byte[1024];

			int bytesRead = 0;

			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			// The whole response is buffered in memory before anything is written. If the body is
			// empty, no file is created, so a later call will try again.
			while ((bytesRead = is.read(buf, 0, buf.length)) > 0) {

				bout.write(buf, 0, bytesRead);

			}

			byte[] imageData = bout.toByteArray();
			if (imageData != null && imageData.length > 0) {
				destination.createNewFile();
				fos = new FileOutputStream(destination);
				fos.write(imageData);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取指定路径下文件的名称(不包含扩展名), 路径中没有"/"时原样返回
	 * @param fileUrl 文件原始名称
	 * @return 不包含扩展名的文件名称
	 */
	public static String getFileNameWithoutExtension(String fileUrl) {
		String subStr = fileUrl;
		if (fileUrl != null) {
			int start = fileUrl.lastIndexOf("/");
			if (start != -1) {
				subStr = fileUrl.substring(start + 1, fileUrl.length());
				// 去掉点号之后的内容(fall.jpg-->fall)
				int dotPos = subStr.lastIndexOf(".");
				if(dotPos != -1){
					subStr = subStr.substring(0, dotPos);
				}
			}
		}

		return subStr;
	}
}
