/*
 * When the fast-registration page finishes, steps the web view back through its own history if it
 * can, and pops the account view stack only when it cannot.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiWebView;

class FastRegFinishCallback implements SapiWebView.OnFinishCallback {

	final FastRegView owner;

	FastRegFinishCallback(FastRegView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish() {

		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			((DKAccountContainerActivity) owner.mContext).getController().goBack();
		}
	}
}
