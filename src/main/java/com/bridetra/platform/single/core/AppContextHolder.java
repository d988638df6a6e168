/*
 * Lazily created singleton that every SDK part reads for the application context and the shared
 * settings. setContext must run before anything that needs a context; until then getContext
 * returns null. The recommend data and the config are plain mutable fields with no locking beyond
 * getInstance.
 */
package com.bridetra.platform.single.core;

import android.content.Context;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.draw.LotteryDrawManager;
import com.bridetra.platform.single.item.CrossRecommendData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the whole SDK shares: the application context, which the application hands in at
 * start, and the settings a game may change (whether the floating window is shown, and the URL
 * schemes a promotion may open outside the SDK), and the server's recommend configuration
 * (CrossRecommendData) as the last game-list reply carried it or as the game handed it in.
 */
public class AppContextHolder {
	private static AppContextHolder instance;

	private Context context;
	/**
	 * Starts true, and nothing in this class changes it.
	 */
	private boolean suspendEnabled = true;
	private final Config config = new Config();
	private CrossRecommendData crossRecommendData;

	private AppContextHolder() {
	}

	public static synchronized AppContextHolder getInstance() {
		if (instance == null) {
			instance = new AppContextHolder();
		}
		return instance;
	}

	public void setContext(Context context) {
		// Stores the application context rather than the one passed in, so keeping it here does
		// not hold on to an activity; a null argument throws.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	public boolean isSuspendEnabled() {
		return suspendEnabled;
	}

	public CrossRecommendData getCrossRecommendData() {
		return crossRecommendData;
	}

	public void setCrossRecommendData(CrossRecommendData crossRecommendData) {
		this.crossRecommendData = crossRecommendData;
	}

	public Config getConfig() {
		return config;
	}

	/** Opens the lottery draw; the callback hears when it ends. */
	public void requestLottery(IDKSDKCallBack callback) {
		// Uses the stored application context, which is null if setContext has not run yet.
		LotteryDrawManager.getInstance().startLottery(context, callback);
	}

	public static class Config {
		private final List<String> supportedSchemes = new ArrayList<String>();

		/** The schemes (e.g. "weixin") SingleSdkUtils.openIntentTarget may open; add to it. */
		public List<String> getSupportedSchemes() {
			return supportedSchemes;
		}
	}
}
