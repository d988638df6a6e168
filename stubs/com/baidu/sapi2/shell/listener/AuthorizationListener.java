// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): told when the
// registration page signs a new account in, or fails.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String msg);
}
