/*
 * Runnable that posts a loading message carrying a URL to the RecommendMainView behind the given
 * PageWebViewClient, using that view's loading message code and its mHandler.
 */
package com.bridetra.platform.single.ui.view;

import android.os.Message;

class LoadingMessageRunnable implements Runnable {

	final PageWebViewClient owner;
	final String url;

	LoadingMessageRunnable(PageWebViewClient pageWebViewClient, String url) {
		this.owner = pageWebViewClient;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		msg.what = owner.owner.HANDLER_MESSAGE_H5_LOADING;
		msg.obj = url;
		owner.owner.mHandler.sendMessage(msg);
	}
}
