/*
 * Handles the web view's finish event the same way as back. It steps back through the page history
 * first and leaves this view through the container activity's controller only when no history is
 * left.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdFinishCallback implements SapiWebView.OnFinishCallback {
	final FindPwdView owner;

	ForgetPwdFinishCallback(FindPwdView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		if (owner.webView.canGoBack()) {
	      owner.webView.goBack();
	    } else {
	    	DKAccountContainerActivity account = (DKAccountContainerActivity)owner.mContext;
    		account.getController().goBack();
	    }
	}
}
