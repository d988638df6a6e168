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
      loginView.titleText.setText(" " + result.action.actionTitle);
      
      // 在 webview 中加载代理登录页面
      SapiWebView sapiwebview = (SapiWebView) loginView.findViewById(ResourceHelper.getViewId(loginView.mContext, "sapi_webview"));
      SapiWebViewHelper.setupWebView(loginView.mContext, sapiwebview);
      sapiwebview.setVisibility(View.VISIBLE);
      loginView.loginBody.setVisibility(View.INVISIBLE);
      sapiwebview.loadLoginProxy(new LoginCallback2(this), result.action.actionUrl);
  }

  @Override
  public void onStart() {
	  
  }

  @Override
  public void onSuccess(SapiResult result) {
	  handleLoginSuccess((LoginResult)result);
  }
  
  public void handleLoginSuccess(LoginResult loginresult) {
	    loginView.active = false;
	    if (loginresult.getResultCode() != 0)
	        return;
	    
	    loginView.username = loginView.usernameInput.getEditableText().toString();
	    if (SapiAccountManager.getInstance().getSession() == null){
	    	ToastUtil.show(loginView.mContext, loginresult.getResultMsg(), 1);
	    	return;
	    }
	    
	    StatisticsManager.getInstance().onEvent("statistics_login_successed", "", "", 1);
	    String trimString_2 = loginView.usernameInput.getText().toString();
	    String trimString_username = PreferenceStore.getInstance(loginView.mContext).getString("dk_save_login_username").trim();
      
		// 保存最近登录过的用户名，以逗号分隔
		if (trimString_username.equals("") || trimString_username == null) {
			PreferenceStore.getInstance(loginView.mContext).putString(
					"dk_save_login_username", trimString_2);
		} else {	//trimString_username登录过
			String[] arrayOfString = trimString_username.split(",");
			List<String> arrStrUsername= new ArrayList<String>();
			if (arrayOfString.length > 0 && arrayOfString.length < 3) {
				String str1 = "";
				for (String str2 : arrayOfString) {
					if (!str2.equals(trimString_2)) {
						str1 = str1 + str2 + ",";
					}
				}
				str1 = str1 + trimString_2;
				str1 = str1 + ",";
				PreferenceStore.getInstance(loginView.mContext).putString(
						"dk_save_login_username", str1);
			} else if (arrayOfString.length >= 3) {
				String str1 = "";

				for (String str2 : arrayOfString) {
					arrStrUsername.add(str2);
				}
				for (int i = 0; i < arrStrUsername.size(); i++) {
					if (arrStrUsername.get(i).equals(trimString_2))
						arrStrUsername.remove(i);
				}
				if (arrStrUsername.size() == 3) {
					arrStrUsername.remove(0);
				}
				for (String str2 : arrStrUsername)
					str1 = str1 + str2 + ",";
				str1 = str1 + trimString_2;
				PreferenceStore.getInstance(loginView.mContext).putString(
						"dk_save_login_username", str1);
			}
		}
	    
	    PreferenceStore.getInstance(loginView.mContext).putString("share_quick_playing", "");
	    
	    ((DKAccountContainerActivity)this.loginView.mContext).dismissLoading();
	    ((DKAccountContainerActivity) loginView.mContext).getController().clearViews();
	    
	    ((DKAccountContainerActivity) loginView.mContext).getController().close();
	    
	    BDPassSdk.getInstance().notifyResult(loginView.mContext, SapiAccountManager.getInstance().getSession().uid,
	            7000);
	  }

  public void handleCaptchaRequired(LoginResult result) {
	  ((DKAccountContainerActivity) this.loginView.mContext).dismissLoading();
      loginView.setVerifyCodeVisible(true);
      loginView.refreshCaptcha();
  }

  public void handleLoginFailure(LoginResult result) {
	  StatisticsManager.getInstance().onEvent("statistics_login_failed", result.getResultCode() + "", result.getResultMsg(), 1);
	  ((DKAccountContainerActivity) this.loginView.mContext).dismissLoading();
      ToastUtil.show(loginView.mContext, result.getResultMsg(), 1);	
  }
}
