/*
 * Adapts the account library's SapiCallback to the login flow. It reaches the login view through
 * its LoginResultCallback owner, and drives the view stack through DKAccountContainerActivity,
 * which that view's mContext must be.
 */
package com.bridetra.platform.single.bdpass;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ToastUtil;

/**
 * Forwards SapiCallback results to login success or failure handling. Results are cast to
 * LoginResult, so any other result type throws ClassCastException.
 */
class ProxyLoginCallback implements SapiCallback {

	final LoginResultCallback owner;

	ProxyLoginCallback(LoginResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(SapiResult result) {
		onLoginFailure((LoginResult) result);
	}

	/**
	 * Start and finish need no action; only success and failure change the screen.
	 */
	@Override
	public void onFinish() {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(SapiResult result) {

		// Success pops twice: removeTopView drops the login view, then goBack drops the view below
		// it. With only the login view stacked, the stack is empty after the first pop, and goBack
		// finishes the activity.
		onLoginSuccess((LoginResult) result);
	}

	/**
	 * Reports success, pops the top view and goes back, then notifies code 7000.
	 */
	public void onLoginSuccess(LoginResult result) {
		// Session信息指成功登录后的会话级别信息
		StatisticsManager.getInstance().onEvent("statistics_login_successed", "", "", 1);
		((DKAccountContainerActivity) owner.loginView.mContext).getController().removeTopView();
		((DKAccountContainerActivity) owner.loginView.mContext).getController().goBack();
		// The uid is read from the session the account manager holds after login.
		BDPassSdk.getInstance().notifyResult(owner.loginView.mContext, SapiAccountManager.getInstance().getSession().uid,
				7000);
	}

	/**
	 * Reports the code and message, goes back one view and toasts the message. No result is sent
	 * to BDPassSdk.
	 */
	public void onLoginFailure(LoginResult result) {
		// The result code is sent as text, the message as the second value, with a count of 1.
		StatisticsManager.getInstance().onEvent("statistics_login_failed", result.getResultCode() + "", result.getResultMsg(), 1);
		((DKAccountContainerActivity) owner.loginView.mContext).getController().goBack();
		ToastUtil.show(owner.loginView.mContext, result.getResultMsg(), 1);

	}
}
