/*
 * Prepares a SapiWebView before a page is loaded. It gives the web view a thin horizontal progress
 * bar, a no-network view whose clicks go to NoNetworkHandler, and a timeout view, each error view
 * inflated from a named layout. Both account views call setupWebView right after finding the web
 * view and before loading a page.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.SapiUtils;
import com.bridetra.platform.single.util.ResourceHelper;

/**
 * 对WebView内容视图进行设置：
 * <ul>
 * <li>设置连接超时、未连接的视图
 * <li>设置进度条
 * </ul>
 */
public class SapiWebViewHelper {

	public static void setupWebView(Context context, SapiWebView sapiWebView) {
		setupProgressBar(context, sapiWebView);
		setupNoNetworkView(context, sapiWebView);
		setupTimeoutView(context, sapiWebView);
	}

	public static void setupNoNetworkView(Context context, SapiWebView sapiWebView) {
		// Each call inflates a fresh view, so every web view gets its own error views.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View networkErrorView = inflater.inflate(ResourceHelper.getLayoutId(context, "dk_login_no_network"), null);
		networkErrorView.setOnClickListener(new NoNetworkHandler(context));
		sapiWebView.setNoNetworkView(networkErrorView);
	}

	public static void setupTimeoutView(Context context, SapiWebView sapiWebView) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View timeoutErrorView = inflater.inflate(ResourceHelper.getLayoutId(context, "dk_login_time_out"), null);
		sapiWebView.setTimeoutView(timeoutErrorView);
	}

	public static void setupProgressBar(Context context, SapiWebView sapiWebView) {
		// Any failure while building the bar is caught and dropped, and the web view then runs
		// without a progress bar.
		try {
			// The three-argument constructor with progressBarStyleHorizontal gives a bar rather
			// than a spinner.
			ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			// Full width, 2 dp tall, and placed at x 0, y 0 inside the web view's absolute layout.
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.MATCH_PARENT,
					SapiUtils.dip2px(context, 2.0F),
					0, 0);
			progressBar.setLayoutParams(layoutParams);
			sapiWebView.setProgressBar(progressBar);
		} catch (Throwable t) {
		}
	}
}
