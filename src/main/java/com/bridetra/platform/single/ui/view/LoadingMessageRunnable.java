package com.bridetra.platform.single.ui.view;

import android.os.Message;

class LoadingMessageRunnable implements Runnable {

	final PageWebViewClient owner;
	final String url;

	LoadingMessageRunnable(PageWebViewClient pageWebViewClient, String str) {
		this.owner = pageWebViewClient;
		this.url = str;
	}

	@Override
	public void run() {
		Message obtain = Message.obtain();
		obtain.what = owner.owner.HANDLER_MESSAGE_H5_LOADING;
		obtain.obj = url;
		owner.owner.mHandler.sendMessage(obtain);
	}
}
