/*
 * A lazily created singleton whose two methods build a comma-joined counter key and hand it to
 * SingleSdkUtils.recordStatistic.
 */
package com.bridetra.platform.single.stats;

import android.content.Context;

import com.bridetra.platform.single.util.SingleSdkUtils;

/**
 * Counts the SDK's statistics events in its local store (SingleSdkUtils.recordStatistic, the
 * statisticsdata file). Each distinct event with its arguments is one counter.
 */
public class StatisticsManager {
	private static StatisticsManager instance;

	private StatisticsManager() {
	}

	/**
	 * Synchronized so that lazy creation yields one instance across threads.
	 */
	public static synchronized StatisticsManager getInstance() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	/**
	 * Counts event key with its two arguments (null reads as "") and its number, which is a
	 * count, a type or an id depending on the event; the counter is "key,arg1,arg2,type".
	 */
	public synchronized void onEvent(String key, String arg1, String arg2, int type) {
		// Nulls become empty fields, so onEvent("pay", null, "x", 3) records "pay,,x,3".
		SingleSdkUtils.recordStatistic(key + "," + (arg1 == null ? "" : arg1) + ","
				+ (arg2 == null ? "" : arg2) + "," + type);
	}

	/** Counts a visit code (e.g. "10002" floating window, "10004" download) for id. */
	public synchronized void recordVisit(Context context, String code, String id) {
		// The key begins with "visit", so recordVisit(ctx, "10004", null) records "visit,10004,".
		// The context argument does not enter the key.
		SingleSdkUtils.recordStatistic("visit," + code + "," + (id == null ? "" : id));
	}
}
