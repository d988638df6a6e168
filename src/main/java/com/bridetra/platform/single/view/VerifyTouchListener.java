/*
 * Touch listener for the verify WebView: it stops parent views from intercepting the gesture, and
 * returns false so the WebView still handles the touch itself.
 */
package com.bridetra.platform.single.view;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class VerifyTouchListener implements View.OnTouchListener {
	private final DKVerifyView verifyView;

	VerifyTouchListener(DKVerifyView verifyView){
		this.verifyView=verifyView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		((WebView)view).requestDisallowInterceptTouchEvent(true);
		return false;
	}

	
}
