package com.bridetra.platform.single.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the SDK's toasts on the caller's (main) thread.
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		// A null context or an empty message shows nothing and raises no error.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}

	/**
	 * Shows msg when it has text, otherwise the string dk_payment_error_&lt;resultId&gt; when res/
	 * holds one, otherwise a general failure text with the code.
	 */
	public static void showError(Context context, int requestCode, int statusCode, int resultId, String msg) {
		// The lookup runs only for an empty message: resultId 12 looks for dk_payment_error_12,
		// and a returned id of 0 counts as no such string, giving the general text ending in (12).
		// With a null context nothing is looked up and show then returns without a toast.
		if (TextUtils.isEmpty(msg) && context != null) {
			int id = ResourceHelper.getStringId(context, "dk_payment_error_" + resultId);
			msg = id != 0 ? context.getString(id) : "操作失败(" + resultId + ")";
		}
		show(context, msg);
	}

	/** A pay result's message: the same texts as showError. */
	public static void showPayResult(Context context, int requestCode, int statusCode, int resultId, String msg) {
		showError(context, requestCode, statusCode, resultId, msg);
	}
}
