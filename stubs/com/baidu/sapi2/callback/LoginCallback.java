// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): the login callback,
// with the login's extra outcomes (captcha needed, login-type conflict, extra step on a web page).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.SapiResult;

public abstract class LoginCallback implements SapiCallback {
    public abstract void onCaptchaRequired(SapiResult result);

    public abstract void onLoginTypeConflict(LoginResult result);

    public abstract void onProxyActionRequired(LoginResult result);
}
