/*
 * Handler for message code 100: it steps the owning view's web page back, but only when the
 * WebView has history to go back to.
 */
package com.bridetra.platform.single.ui.view;

import android.os.Handler;
import android.os.Message;

class GoBackHandler extends Handler {
	final RecommendMainView view;

	GoBackHandler(RecommendMainView recommendMainView) {
		this.view = recommendMainView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100 && this.view.mWebView.canGoBack()) {
			this.view.webViewGoBack();
		}
	}
}
