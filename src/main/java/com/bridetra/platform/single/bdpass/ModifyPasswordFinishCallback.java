/*
 * When the modify-password page finishes, steps the web view back if it has history, otherwise
 * pops the account view stack. Either way it then reports result code 7005 to BDPassSdk with an
 * empty uid.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiWebView;

/**
 * 修改密码页面结束回调
 */
class ModifyPasswordFinishCallback implements SapiWebView.OnFinishCallback {

	final ModifyPasswordView owner;

	ModifyPasswordFinishCallback(ModifyPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		} else {
			((DKAccountContainerActivity) owner.mContext).getController().goBack();

		}
		BDPassSdk.getInstance().notifyResult(owner.mContext, "", 7005);
	}
}
