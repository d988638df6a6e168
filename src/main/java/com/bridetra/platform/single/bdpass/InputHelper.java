/*
 * Static helpers for text fields. They show an accessory view only while its field is focused and
 * non-empty, and remove spaces from a field's text while keeping the cursor near where it was.
 */
package com.bridetra.platform.single.bdpass;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框帮助
 */
public class InputHelper {

	public static void updateVisibility(View v, EditText et) {
		Editable text = et.getEditableText();
		// Uses INVISIBLE rather than GONE, so the hidden view still takes up layout space.
		v.setVisibility(et.isFocused() && text != null && text.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public static void stripSpaces(EditText et) {
		String str = et.getEditableText() != null ? et.getEditableText().toString() : "";
		if (str.contains(" ")) {
			// The cursor position is read before setText replaces the text and resets the cursor.
			int cursorPosition = et.getSelectionStart();
			et.setText(str.replace(" ", ""));
			// For example, "a bc" with the cursor at 2 becomes "abc" with the cursor at 1; a
			// cursor past the new length is clamped to that length, and a cursor at 0 or 1 stays
			// where setText leaves it.
			if (cursorPosition > 1) {
				et.setSelection(cursorPosition > et.length() ? et.length() : cursorPosition - 1);
			}
		}
	}

	public static void updateClearIconVisibility(View v, EditText et) {
		Editable text = et.getEditableText();
		v.setVisibility(et.isFocused() && text != null && text.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
