/*
 * Called by the SAPI web view after a password change succeeds. It shows a short success toast,
 * then asks the container activity's controller to go back; the owner's context must be a
 * DKAccountContainerActivity for the cast.
 */
package com.bridetra.platform.single.bdpass;

import android.widget.Toast;

import com.baidu.sapi2.SapiWebView;

class ChangePwdSuccessCallback implements SapiWebView.ChangePwdCallback {
	final FindPwdView owner;

	ChangePwdSuccessCallback(FindPwdView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		Toast.makeText(owner.mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
    	DKAccountContainerActivity account = (DKAccountContainerActivity)owner.mContext;
    	account.getController().goBack();
	}
}
