package com.bridetra.platform.single.util;

import android.content.ClipData;
import android.content.Context;

public class StringUtils {

	/**
	 * False for null or an empty string; a string of spaces counts as content.
	 */
	public static boolean haveContent(String s) {
		return s != null && s.length() > 0;
	}

	/** Copies text with the pre-API-11 clipboard, then shows toast. */
	@SuppressWarnings("deprecation")
	public static void pasteToClipBoardOld(Context context, String text, String toast) {
		android.text.ClipboardManager clip = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(text);
		ToastUtil.show(context, toast);
	}

	/** Copies text as a plain-text ClipData, then shows toast. */
	public static void pasteToClipBoardNew(Context context, String text, String toast) {
		android.content.ClipboardManager clip = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// "text" is only the clip's label; the copied content is the text argument.
		clip.setPrimaryClip(ClipData.newPlainText("text", text));
		ToastUtil.show(context, toast);
	}
}
