/*
 * Each instance logs under its own tag, while the static i always uses the fixed DKSingleSDK tag.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

/**
 * Thin android.util.Log wrapper keyed by tag.
 */
public class Logger {
	private static final String TAG = "DKSingleSDK";
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String tag) {
		// Every call returns a new Logger; loggers are not cached.
		return new Logger(tag);
	}

	public static void i(String msg) {
		// String.valueOf turns a null message into "null", so Log never receives null.
		Log.i(TAG, String.valueOf(msg));
	}

	public void debug(String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public void info(String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public void error(String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
