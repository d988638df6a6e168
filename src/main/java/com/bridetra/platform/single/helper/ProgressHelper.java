/*
 * Static pass-through to ExitGameDialog.dismissProgress that holds no state of its own.
 */
package com.bridetra.platform.single.helper;

import com.bridetra.platform.single.util.ExitGameDialog;

/**
 * Closes the SDK's shared progress dialog (the one the boutique list shows while it loads).
 */
public class ProgressHelper {
	public static void dismiss() {
		ExitGameDialog.dismissProgress();
	}
}
