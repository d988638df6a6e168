/*
 * A lazily created singleton around one MTASDKEntry. Every event goes out with only its name.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

import com.bridetra.commonmta.MTASDKEntry;

import java.util.Properties;

/**
 * The platform's key-value analytics events, sent through the app's MTASDKEntry.
 */
public class MTAReportUtil {
	private static MTAReportUtil instance;
	private final MTASDKEntry entry = new MTASDKEntry();

	/**
	 * synchronized, so only one instance and one MTASDKEntry are ever created.
	 */
	public static synchronized MTAReportUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MTAReportUtil();
		}
		return instance;
	}

	public void reportKVEvent(String event) {
		// A fresh, empty Properties per event, so no values carry over between events.
		entry.sendKVEvent(event, new Properties());
	}
}
