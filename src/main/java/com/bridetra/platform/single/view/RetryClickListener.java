/*
 * Retry button handler: it hides the error layout, shows the web view again and reloads the URL
 * that failed, as passed in from onReceivedError.
 */
package com.bridetra.platform.single.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	private final VerifyWebViewClient client;
	private final String url;

	RetryClickListener(VerifyWebViewClient client, String url){
		this.client = client;
		this.url = url;
	}
	@Override
	public void onClick(View view) {
		client.verifyView.errorLayout.setVisibility(View.GONE);
		client.verifyView.webView.setVisibility(View.VISIBLE);
		client.verifyView.webView.loadUrl(url);
	}	
}
