/*
 * Lazily created singleton that remembers the simple class name of the last registered screen and
 * prefixes it to each reported exception in the log.
 */
package com.bridetra.platform.single.crash;

import android.app.Activity;

import com.bridetra.platform.single.util.Logger;

/**
 * Reports the exceptions of the SDK's screens: register keeps the screen in front, report logs the
 * exception with it.
 */
public class ErrorReporter {
	private static ErrorReporter instance;
	private final Logger logger = Logger.getLogger("ErrorReporter");
	/**
	 * Until a screen registers, reports carry no screen name.
	 */
	private String screen = "";

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public void register(Activity activity) {
		screen = activity.getClass().getSimpleName();
	}

	public void report(Exception e) {
		logger.error(screen + ": " + e);
	}
}
