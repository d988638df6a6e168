/*
 * On the modify-password page's back action, steps the web view back if it has history, otherwise
 * pops the view stack. In both cases it reports result code 7005 to BDPassSdk with an empty uid.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiWebView;

/**
 * 修改密码页面返回回调
 */
class ModifyPasswordBackCallback implements SapiWebView.OnBackCallback {

	final ModifyPasswordView owner;

	ModifyPasswordBackCallback(ModifyPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onBack() {
		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			((DKAccountContainerActivity) owner.mContext).getController().goBack();

		}
		BDPassSdk.getInstance().notifyResult(owner.mContext, "", 7005);

	}
}
