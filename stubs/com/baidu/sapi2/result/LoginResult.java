// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): a login's result; action
// is the web page that finishes a login needing an extra step, else null.
package com.baidu.sapi2.result;

public class LoginResult extends SapiResult {
    public static class Action {
        public String actionTitle;
        public String actionUrl;
    }

    public Action action;

    public LoginResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
