/*
 * After a successful password change, shows a short toast, logs out through SapiAccountManager,
 * removes the top view from the stack and shows the account login view in its place.
 */
package com.bridetra.platform.single.bdpass;

import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * 密码修改成功回调
 */
class ModifyPasswordSuccessCallback implements SapiWebView.ChangePwdCallback {

	final ModifyPasswordView owner;

	ModifyPasswordSuccessCallback(ModifyPasswordView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		Toast.makeText(owner.mContext, ResourceHelper.getStringId(owner.mContext, "dk_modify_pwd_success"),
				Toast.LENGTH_SHORT).show();
		SapiAccountManager.getInstance().logout();
		((DKAccountContainerActivity) owner.mContext).getController().removeTopView();
		((DKAccountContainerActivity) owner.mContext).getController().showView(ViewType.VT_Accountlogin, null);
	}
}
