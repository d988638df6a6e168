/*
 * A static helper with one shared timestamp. synchronized, so two simultaneous taps cannot both
 * pass.
 */
package com.bridetra.platform.single.util;

/**
 * Guards buttons against double taps: a call within the interval of the last accepted call is a
 * fast click. All callers share one clock, so a tap on one button also guards the others.
 */
public class ClickUtil {
	private static final long DEFAULT_INTERVAL = 800;
	private static long lastClickTime;

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static synchronized boolean isFastClick(long intervalMs) {
		long now = System.currentTimeMillis();
		long duration = now - lastClickTime;
		// duration > 0 lets the first call (lastClickTime 0) and a clock set backwards pass. For
		// example, calls at 1000 and 1500 ms give 500 < 800, a fast click, and lastClickTime stays
		// 1000.
		if (duration > 0 && duration < intervalMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
