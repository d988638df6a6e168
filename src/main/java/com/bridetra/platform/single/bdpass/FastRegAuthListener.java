/*
 * Reacts to the fast-registration web flow's authorization outcome for a FastRegView. Each outcome
 * logs statistics events and then unwinds the view stack through the hosting
 * DKAccountContainerActivity. On success it also reports result code 7006 to BDPassSdk with the
 * session uid, or with an empty uid when no session exists.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bridetra.platform.single.stats.StatisticsManager;

class FastRegAuthListener extends AuthorizationListener {
	final FastRegView owner;

	FastRegAuthListener(FastRegView owner) {
		this.owner = owner;
	}

	@Override
	public void onFailed(int resultCode, String msg) {
		// On failure it only steps back one view and reports nothing to BDPassSdk.
		StatisticsManager.getInstance().onEvent("statistics_fast_register_failed", resultCode + "", msg, 1);
		((DKAccountContainerActivity) owner.mContext).getController().goBack();
	}

	@Override
	public void onSuccess() {
		StatisticsManager.getInstance().onEvent("statistics_fast_register_successed", "", "", 1);
		StatisticsManager.getInstance().onEvent("statistics_login_successed", "", "", 1);
		((DKAccountContainerActivity) owner.mContext).getController().removeTopView();
		((DKAccountContainerActivity) owner.mContext).getController().goBack();
		// The session is read twice, and this null check keeps getSession().uid from throwing.
		if (null != SapiAccountManager.getInstance().getSession())
			BDPassSdk.getInstance().notifyResult(owner.mContext, SapiAccountManager.getInstance().getSession().uid,
					7006);
		else
			BDPassSdk.getInstance().notifyResult(owner.mContext, "", 7006);

	}
}
