/*
 * Lazily created singleton that hands start, stop and patch downloads to DKDownloadInternal.
 * Creating it also starts a background count of finished Aria downloads whose APK file still
 * exists or whose package is installed. If that count is positive, it shows a long reminder toast,
 * at most once per 24 hours, using a timestamp stored in the "dk_download" preferences.
 * startInstalledApp opens an installed package or restarts the entity's download.
 */
package com.bridetra.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.bridetra.sdk.download.internal.DKDownloadInternal;
import com.bridetra.sdk.download.utils.PackageUtil;
import com.bridetra.platform.single.util.ResourceHelper;

import java.io.File;
import java.util.List;

public class DKDownloadPlatform {

	private DKDownloadInternal mPlatformInternal;
	/**
	 * Public, so it can be read directly; it is null until the first getInstance call.
	 */
	public static DKDownloadPlatform instance;
	private long lastTime = 0L;

	/**
	 * Synchronized so two threads cannot build two instances. Only the first caller's context
	 * reaches the constructor and its background task; contexts passed later are ignored.
	 */
	public static synchronized DKDownloadPlatform getInstance(Context activity) {
		if (instance == null){
			instance = new DKDownloadPlatform(activity);
		}
		return instance;
	}

	private DKDownloadPlatform(final Context activity) {
		mPlatformInternal = DKDownloadInternal.getInstance();

		new AsyncTask<String, String,Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				int length = 0;
				List<DownloadEntity> finishDls = null;
				List<DownloadEntity> taskData = Aria.download(activity).getTaskList();
				if (taskData != null && taskData.size() > 0) {
					for (DownloadEntity entity : taskData) {
						PackageUtil.isInstalled(activity, entity.getPackageName());
					}
				}
				// Counts only entities Aria reports in state 3.
				finishDls = Aria.download(activity).getEntityByState(3);
				if (finishDls != null) {
					for (int i = 0; i < finishDls.size(); i++) {
						File apk = new File(finishDls.get(i).getDownloadPath());
						// && binds tighter than ||, so this reads (apk.isFile() && apk.exists())
						// || isInstalled(...); an installed package counts even after its APK file
						// is gone.
						if (apk.isFile() && apk.exists() || PackageUtil.isInstalled(activity, finishDls.get(i).getPackageName())) {
							length++;
						}
					}
				}
				return length;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Runs on the main thread after the count, so reading preferences and showing the
				// toast here is allowed.
				if (result > 0){
					SharedPreferences sp = activity.getSharedPreferences("dk_download",Context.MODE_PRIVATE);
					lastTime = sp.getLong("lastTime",0L);
					// 24*60*60*1000 = 86,400,000 ms fits in an int and is then added to the long
					// lastTime. With no stored value, lastTime is 0 and the toast shows at once;
					// after a toast at time T the next one is allowed only after T + 86,400,000.
					if (lastTime + 24 * 60 * 60 * 1000 < System.currentTimeMillis()){
						lastTime = System.currentTimeMillis();
						SharedPreferences.Editor edit = sp.edit();
						edit.putLong("lastTime",lastTime);
						// commit writes synchronously, so the new timestamp is stored before the
						// toast appears.
						edit.commit();
						// The "dk_dl_label_uninstall" string is formatted with the count, so it
						// needs a format specifier that accepts an Integer.
						Toast.makeText(activity.getApplicationContext(), String.format(ResourceHelper.getStringValue(activity,"dk_dl_label_uninstall"),result), Toast.LENGTH_LONG).show();
					}

				}
			}
		}.execute();
	}

	/**
	 * 停止下载任务
	 * 
	 * @param context
	 *            上下文
	 * @param entity
	 *            DownloadEntity对象
	 */
	public void stopDownload(Context context, DownloadEntity entity) {
		mPlatformInternal.stopDownload(context, entity);

	}

	/**
	 * 开始下载任务
	 * 
	 * @param context
	 *            上下文
	 * @param entity
	 *            DownloadEntity对象
	 */
	public void startDownload(Context context, DownloadEntity entity) {
		mPlatformInternal.startDownload(context, entity);
	}

	/**
	 * 开始下载任务
	 * 
	 * @param context
	 *            上下文
	 * @param uniqueID
	 *            唯一id
	 * @param url
	 *            下载链接
	 * @param name
	 *            下载名称
	 * @param packageName
	 *            下载应用的包名
	 * @param downloadPath
	 *            下载的目录
	 */
	public void startDownload(Context context, String uniqueID, String url, String platformPackageName, String md5, String downloadPath, String name, String packageName, String iconUrl,
			String icon) {
		// Arguments are passed in DKDownloadInternal's order: packageName, downloadPath, iconUrl,
		// uniqueID, name, url, two empty strings, then md5.
		mPlatformInternal.startDownload(context, packageName, downloadPath, iconUrl, uniqueID, name, url, "", "", md5);
	}

	/**
	 * 下载增量包
	 * 
	 * @param context
	 *            ：上下文
	 * @param uniqueID
	 *            :增量包 的id
	 * @param url
	 *            : 增量包的url
	 * @param name
	 *            :增量包的名字
	 * @param packageName
	 *            ：安装包的packname
	 * @param downloadPath
	 *            ：安装包的保存路径
	 * @param originUrl
	 *            ： 原有游戏安装包的url
	 * @param iconUrl
	 *            ： 游戏图标url
	 * @param iconText
	 *            ： 游戏图标文件名
	 */
	public void downloadPatch(Context context, String uniqueID, String url, String platformPackageName, String md5, String downloadPath, String name, String packageName,
			String iconUrl, String iconText, String originUrl) {
		// Same argument order as startDownload, with originUrl added last.
		mPlatformInternal.downloadPatch(context, packageName, downloadPath, iconUrl, uniqueID, name, url, "", "", md5, originUrl);
	}


	//已安装则打开，否则提示并重新下载
	public void startInstalledApp(Context mContext, DownloadEntity entity) {
		// If the package is installed it is opened; otherwise a short toast is shown and the same
		// entity is downloaded again through startDownload.
		if (PackageUtil.isInstalled(mContext,entity.getPackageName())) {
			PackageUtil.openApp(mContext, entity.getPackageName());
		} else {
			Toast.makeText(mContext, ResourceHelper.getStringId(mContext,"dk_dl_label_redownload"), Toast.LENGTH_SHORT).show();
			startDownload(mContext,entity);
		}
	}

}
