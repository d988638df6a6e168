/*
 * Receives the outcome of an account login started from an AccountLoginView and turns it into UI
 * and storage steps on that view and its host DKAccountContainerActivity. Each callback dismisses
 * the host's loading indicator, except that onFinish does so only while the view is still active.
 * Failure and captcha cases leave the login view open, and a proxy action swaps the login form for
 * a SapiWebView. Success records the username, closes the account UI and reports the session uid
 * through BDPassSdk. The view's mContext must be a DKAccountContainerActivity, since every path
 * casts it to one.
 */
package com.bridetra.platform.single.bdpass;

import android.view.View;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.LoginCallback;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class LoginResultCallback extends LoginCallback {
  /**
   * The view whose inputs, flags and context every callback reads and updates.
   */
  final AccountLoginView loginView;

  LoginResultCallback(AccountLoginView view) {
    this.loginView = view;
  }

  @Override
  public void onCaptchaRequired(SapiResult result) {
	  handleCaptchaRequired((LoginResult)result);
  }

  @Override
  public void onFailure(SapiResult result) {
    handleLoginFailure((LoginResult)result);
  }

  @Override
  public void onFinish() {
	  // handleLoginSuccess clears active, so after a success this skips the dismissal.
	  if(loginView.active){
		  ((DKAccountContainerActivity) loginView.mContext)
		  .dismissLoading();
	  }
  }

  @Override
  public void onLoginTypeConflict(LoginResult result) {
	  ((DKAccountContainerActivity) loginView.mContext)
		.dismissLoading();
  }
  
  @Override
  public void onProxyActionRequired(LoginResult result) {
      ((DKAccountContainerActivity) loginView.mContext).dismissLoading();
      ToastUtil.show(loginView.mContext, result.getResultMsg(), 1);
      // The title shows the action title with a leading space.
      loginView.titleText.setText(" " + result.action.actionTitle);
      
      // 在 webview 中加载代理登录页面
      SapiWebView sapiwebview = (SapiWebView) loginView.findViewById(ResourceHelper.getViewId(loginView.mContext, "sapi_webview"));
      SapiWebViewHelper.setupWebView(loginView.mContext, sapiwebview);
      sapiwebview.setVisibility(View.VISIBLE);
      // INVISIBLE hides the login form but keeps its layout space while the web view is shown.
      loginView.loginBody.setVisibility(View.INVISIBLE);
      // The proxy page gets its own callback, which is handed this instance.
      sapiwebview.loadLoginProxy(new ProxyLoginCallback(this), result.action.actionUrl);
  }

  @Override
  public void onStart() {
	  
  }

  @Override
  public void onSuccess(SapiResult result) {
	  handleLoginSuccess((LoginResult)result);
  }
  
  public void handleLoginSuccess(LoginResult loginresult) {
	    // This is cleared before either early return, so a later onFinish never dismisses loading
	    // for this attempt.
	    loginView.active = false;
	    if (loginresult.getResultCode() != 0)
	        return;
	    
	    loginView.username = loginView.usernameInput.getEditableText().toString();
	    // With a zero code but no session, only the result message is shown and the account UI
	    // stays open.
	    if (SapiAccountManager.getInstance().getSession() == null){
	    	ToastUtil.show(loginView.mContext, loginresult.getResultMsg(), 1);
	    	return;
	    }
	    
	    StatisticsManager.getInstance().onEvent("statistics_login_successed", "", "", 1);
	    String loginName = loginView.usernameInput.getText().toString();
	    // The stored value is a comma-separated list of recent login names.
	    String savedNames = PreferenceStore.getInstance(loginView.mContext).getString("dk_save_login_username").trim();
      
		// 保存最近登录过的用户名，以逗号分隔
		if (savedNames.equals("") || savedNames == null) {
			PreferenceStore.getInstance(loginView.mContext).putString(
					"dk_save_login_username", loginName);
		} else {	//savedNames登录过
			String[] names = savedNames.split(",");
			List<String> nameList= new ArrayList<String>();
			// With one or two saved names, the current name is removed and appended at the end
			// with a trailing comma. For example, saved "a,b," and login "a" give "b,a,". split
			// drops the trailing empty piece, so "b,a," counts as two names next time.
			if (names.length > 0 && names.length < 3) {
				String joined = "";
				for (String name : names) {
					if (!name.equals(loginName)) {
						joined = joined + name + ",";
					}
				}
				joined = joined + loginName;
				joined = joined + ",";
				PreferenceStore.getInstance(loginView.mContext).putString(
						"dk_save_login_username", joined);
			} else if (names.length >= 3) {
				// With three or more saved names, the current name is removed, and if exactly
				// three remain the first (oldest) is dropped. For example, saved "a,b,c" and login
				// "d" store "b,c,d", with no trailing comma in this branch.
				String joined = "";

				for (String name : names) {
					nameList.add(name);
				}
				for (int i = 0; i < nameList.size(); i++) {
					if (nameList.get(i).equals(loginName))
						nameList.remove(i);
				}
				if (nameList.size() == 3) {
					nameList.remove(0);
				}
				for (String name : nameList)
					joined = joined + name + ",";
				joined = joined + loginName;
				PreferenceStore.getInstance(loginView.mContext).putString(
						"dk_save_login_username", joined);
			}
		}
	    
	    // This key is reset to empty on every successful login.
	    PreferenceStore.getInstance(loginView.mContext).putString("share_quick_playing", "");
	    
	    ((DKAccountContainerActivity)this.loginView.mContext).dismissLoading();
	    ((DKAccountContainerActivity) loginView.mContext).getController().clearViews();
	    
	    ((DKAccountContainerActivity) loginView.mContext).getController().close();
	    
	    // The session is read again for its uid; the null check above returned early when it was
	    // missing. This is reported only after the account UI is closed.
	    BDPassSdk.getInstance().notifyResult(loginView.mContext, SapiAccountManager.getInstance().getSession().uid,
	            7000);
	  }

  public void handleCaptchaRequired(LoginResult result) {
	  ((DKAccountContainerActivity) this.loginView.mContext).dismissLoading();
      // Shows the captcha field and loads a fresh captcha so the user can submit again.
      loginView.setVerifyCodeVisible(true);
      loginView.refreshCaptcha();
  }

  public void handleLoginFailure(LoginResult result) {
	  // The failure is counted with its result code as text and its message before the toast is
	  // shown.
	  StatisticsManager.getInstance().onEvent("statistics_login_failed", result.getResultCode() + "", result.getResultMsg(), 1);
	  ((DKAccountContainerActivity) this.loginView.mContext).dismissLoading();
      ToastUtil.show(loginView.mContext, result.getResultMsg(), 1);	
  }
}
