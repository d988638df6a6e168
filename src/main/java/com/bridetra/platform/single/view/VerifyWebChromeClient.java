/*
 * Hides the verify view's loading text once page progress goes above 85. A value of 86 hides it
 * and 85 does not. The check skips the change when the text is already gone or missing.
 */
package com.bridetra.platform.single.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VerifyWebChromeClient extends WebChromeClient {
	private final DKVerifyView verifyView;

	VerifyWebChromeClient(DKVerifyView verifyView){
		this.verifyView=verifyView;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(newProgress>85){
			if(verifyView.loadingText != null){
				if(verifyView.loadingText.getVisibility() != View.GONE){
					verifyView.loadingText.setVisibility(View.GONE);
				}
			}
		}
	}

}
