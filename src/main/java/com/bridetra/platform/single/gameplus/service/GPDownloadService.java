/*
 * Runs a bound download service whose client calls come through DownloadBinder, are replayed on
 * mainHandler and end in addTask or pauseTask. addTask keys tasks by download URL, attaches
 * listeners, and starts a task only on Wi-Fi, or on mobile data when the task is auto-install. A
 * connectivity receiver registered in onCreate cancels downloads that lose their allowed network,
 * and onDestroy cancels every task and drops the receiver.
 */
package com.bridetra.platform.single.gameplus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;

import com.bridetra.platform.single.component.SwitchChecker;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadTask;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;
import com.bridetra.platform.single.util.Logger;

import java.util.List;
import java.util.TreeMap;

/**
 * Holds one GPDownloadTask per download URL. Binder calls are posted to mainHandler, so the task
 * map is changed only on the thread that created the service.
 */
public class GPDownloadService extends Service {
	final public static String serviceName = "com.baidu.platform.gameplus.service";
	
	private ConnectivityReceiver connectivityReceiver;
	private TreeMap<String, GPDownloadTask> downloadTasks = new TreeMap<String, GPDownloadTask>();
	/**
	 * Bound to the looper of the thread that constructs the service; Android creates services on
	 * the main thread, so the runnables from DownloadBinder run there.
	 */
	Handler mainHandler = new Handler();
	private Logger logger = Logger.getLogger(GPDownloadService.class.getSimpleName());
	private final IDownloadInterface.Stub binder = new DownloadBinder(this);
	

	private void pauseTask(GPDownloadItemInput item, AidlListener listener) {
		// Pausing an item that has no task for its URL is silently ignored.
		if (downloadTasks.containsKey(item.getDownloadUrl())) {
			downloadTasks.get(item.getDownloadUrl()).pause(listener);
			logger.debug("pause in queue:" + item.getGameName());
		}
	}

	/**
	 * Lets PauseTaskRunnable reach the private pauseTask.
	 */
	static void callPauseTask(GPDownloadService service, GPDownloadItemInput item, AidlListener listener) {
		service.pauseTask(item, listener);
	}

	static void callAddTasks(GPDownloadService service, List items, AidlListener listener) {
		service.addTasks(items, listener);
	}

	private void addTasks(List<GPDownloadItemInput> items, AidlListener listener) {
		// Each item goes through addTask in list order with the same listener; an empty list does
		// nothing.
		for (GPDownloadItemInput i : items) {
			addTask(i, listener);
		}
	}

	private void addTask(GPDownloadItemInput item, AidlListener listener) {
		// A start is attempted only when the task's addListener returns true; a false result
		// leaves the task as it is.
		boolean isNew = false;
		if (downloadTasks.containsKey(item.getDownloadUrl())) {
			isNew = downloadTasks.get(item.getDownloadUrl()).addListener(
					listener);
			logger.info("exist in queue:" + item.getGameName());
		} else {
			logger.info("add to queue:" + item.getGameName());
			GPDownloadTask task = new GPDownloadTask(downloadTasks,item,getApplicationContext());
			isNew = task.addListener(listener);
			downloadTasks.put(item.getDownloadUrl(), task);
		}

		if (isNew) {
			// Wi-Fi alone is enough to start; with only mobile data (isNetworkConnected checks
			// TYPE_MOBILE) the task must be auto-install. For example, an auto-install task on
			// mobile data starts, while a plain one is not started.
			if (SwitchChecker.isWifiConnected(this)
					|| (isNetworkConnected(this) && downloadTasks.get(
							item.getDownloadUrl()).isAutoInstall())) {
				downloadTasks.get(item.getDownloadUrl()).start();
			}
		}
	}

	public void registerNetworkReceiver() {
		// An existing receiver is unregistered first, so the service never holds two
		// registrations.
		if (connectivityReceiver != null)
			unregisterNetworkReceiver();

		// register broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, filter);
	}
	public boolean isNetworkConnected(Context context) {
		
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports only the mobile network, since Wi-Fi is checked separately through
		// SwitchChecker; a null manager or null info yields false.
		if (connectivity != null) {
			NetworkInfo info = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

	public void unregisterNetworkReceiver() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		connectivityReceiver = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		logger.info("there is a client bind to downloadService!");
		return binder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("downloadService onCreate()!");
		registerNetworkReceiver();
		GamePlusAPI.getInstance().initServiceContext(this);
	}
	@Override
	public void onDestroy() {
		// Each task is cancelled and stripped of listeners before the map is emptied, because
		// clearing first would leave no way to reach them.
		for (String key : downloadTasks.keySet()) {
			downloadTasks.get(key).cancelDownload();
			downloadTasks.get(key).clearListeners();
		}
		downloadTasks.clear();
		unregisterNetworkReceiver();
		super.onDestroy();
		logger.info("downloadService onDestroyed()!");
	}
	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		logger.info("there is a client unbind from downloadService!");
	}
	
	class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			boolean wifiConnected = SwitchChecker.isWifiConnected(context);
			boolean mobileConnected = isNetworkConnected(context);

			if (!wifiConnected && !mobileConnected) {
				logger.info("Network disconnected;Number of listeners:"
						+ downloadTasks.size());
			} else {

				logger.info("Network connected;Number of listeners:"
						+ downloadTasks.size());
			}
			// When Wi-Fi is up nothing is cancelled and nothing is restarted. Without Wi-Fi,
			// auto-install tasks survive on mobile data and every other task is cancelled, as is
			// every task when no network is up.
			for (String key : downloadTasks.keySet()) {
				GPDownloadTask task = downloadTasks.get(key);
				if (!wifiConnected) {
					if (mobileConnected && task.isAutoInstall())
						continue;
					task.cancelDownload();
				}
			}
		}

	}

}
