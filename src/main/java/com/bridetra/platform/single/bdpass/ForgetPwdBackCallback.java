/*
 * Handles the web view's back request. It steps back in the page history while there is any, and
 * only when none is left does it leave this view through the container activity's controller.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdBackCallback implements SapiWebView.OnBackCallback {
	final FindPwdView owner;

	ForgetPwdBackCallback(FindPwdView owner) {
		this.owner = owner;
	}

	@Override
	public void onBack() {
		if (owner.webView.canGoBack()) {
          owner.webView.goBack();
        } else {
    		DKAccountContainerActivity account = (DKAccountContainerActivity)owner.mContext;
    		account.getController().goBack();
        }
    }
}
