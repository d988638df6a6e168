/*
 * Each JavaScript-facing method only turns the call into a message code for HtmlFiveHandler on the
 * main looper, which does the actual work. Calls made in quick succession queue in order.
 */
package com.bridetra.platform.single.util;

import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.view.LoadingDialog;

/**
 * The SDK's bridge for H5 pages, added to the WebView as "BDMGAndroid". JavaScript calls arrive
 * on a WebView thread, so each one is posted to the main thread through HtmlFiveHandler.
 */
public class DKHtmlFiveUtil {
	/**
	 * Message codes 1 to 4 that HtmlFiveHandler switches on; they must stay distinct.
	 */
	final int HANDLER_MESSAGE_PROGRESS_DIALOG_START = 1;
	final int HANDLER_MESSAGE_PROGRESS_DIALOG_END = 2;
	final int HANDLER_MESSAGE_GOTO_DOWNLOADMANAGER = 3;
	final int HANDLER_MESSAGE_GOTO_MYGAME = 4;

	final DKRecommendActivity act;
	final LoadingDialog mLoadingDialog;
	private final HtmlFiveHandler handler;

	public DKHtmlFiveUtil(DKRecommendActivity act, LoadingDialog dialog) {
		this.act = act;
		this.mLoadingDialog = dialog;
		// Bound to the main looper explicitly, so messages reach the main thread whatever thread
		// builds this object.
		this.handler = new HtmlFiveHandler(this, Looper.getMainLooper());
	}

	@JavascriptInterface
	public void showLoading(String text) {
		// The text travels in msg.obj; a null text is passed along as null.
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_PROGRESS_DIALOG_START, text);
		handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void dismissLoading() {
		// Empty messages carry only the code, so repeated calls queue repeated messages.
		handler.sendEmptyMessage(HANDLER_MESSAGE_PROGRESS_DIALOG_END);
	}

	@JavascriptInterface
	public void goToDownloadManager() {
		handler.sendEmptyMessage(HANDLER_MESSAGE_GOTO_DOWNLOADMANAGER);
	}

	@JavascriptInterface
	public void goToMyGame() {
		handler.sendEmptyMessage(HANDLER_MESSAGE_GOTO_MYGAME);
	}
}
