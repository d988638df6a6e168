/*
 * WebViewClient for the verify view. It shows the loading text when an https page starts and
 * switches to the error layout with a retry button when a load fails. It also keeps https
 * navigation inside the same WebView.
 */
package com.bridetra.platform.single.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bridetra.platform.single.util.ResourceHelper;

class VerifyWebViewClient extends WebViewClient {
	
	final DKVerifyView verifyView;
	VerifyWebViewClient(DKVerifyView verifyView){
		this.verifyView=verifyView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Any URL starting with "https" also starts with "http", so only https URLs pass. For
		// other URLs neither the default handling nor the loading text runs.
		if(url.startsWith("http") && url.startsWith("https")){
			super.onPageStarted(view, url, favicon);
			verifyView.loadingText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The error layout replaces the web view and the loading text. The retry button gets a new
		// listener bound to this failingUrl on every error.
		verifyView.errorLayout.setVisibility(View.VISIBLE);
		verifyView.webView.setVisibility(View.GONE);
		verifyView.loadingText.setVisibility(View.GONE);
		Button b = (Button)verifyView.errorLayout.findViewById(ResourceHelper.getViewId(verifyView.container, "bdp_btn_retry"));
		b.setOnClickListener(new RetryClickListener(this,failingUrl));
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
			String host, String realm) {
		// The result of useHttpAuthUsernamePassword is not used, and the request then goes to the
		// default handling.
		handler.useHttpAuthUsernamePassword();
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// the default handling cancels the load on an invalid certificate
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// https URLs are loaded here and reported as handled. Returning false for any other URL
		// lets the WebView load it itself.
		if(url.startsWith("http") && url.startsWith("https")){
			view.loadUrl(url);
			return true;
		}else{
			return false;
		}
	}
	
}
