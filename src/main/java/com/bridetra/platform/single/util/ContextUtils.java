/*
 * Holds one static hook, process, whose body is empty, so a call changes nothing.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;

public class ContextUtils {
	/**
	 * Its only caller, DKLotteryDrawActivity.processContext, is itself never called, and the tree
	 * names no work for it, so it leaves the activity as it is.
	 */
	public static void process(Activity activity) {
	}
}
