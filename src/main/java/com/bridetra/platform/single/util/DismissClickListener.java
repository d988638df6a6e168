/*
 * Dismisses the popup on every click, then passes the click to the wrapped listener only when the
 * clicked view is the anchor view and a listener was given.
 */
package com.bridetra.platform.single.util;

import android.view.View;
import android.widget.PopupWindow;

final class DismissClickListener implements android.view.View.OnClickListener {

	final PopupWindow popupWindow;
	final View anchorView;
	final View.OnClickListener listener;

	DismissClickListener(PopupWindow popupWindow,
			View anchorView,
			View.OnClickListener listener) {
		this.popupWindow = popupWindow;
		this.anchorView = anchorView;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if(v == anchorView) {
			if(listener != null) {
				listener.onClick(v);
			}
		}
	}

}
