// Stand-in for the sign-in SDK (Baidu pass, com.baidu.sapi2; not rebuilt): its web view. Each load*()
// shows a small local page (register by phone, forgotten password, change password, the extra login
// step); the page's forms and links go to "sapi://<action>?..." addresses, which this view catches
// and answers through SapiAccountService and the callbacks set on it. A message for the user is
// written into the page.
package com.baidu.sapi2;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import org.json.JSONObject;

public class SapiWebView extends WebView {
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnBackCallback {
        void onBack();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    private View noNetworkView;
    private View timeoutView;
    private ProgressBar progressBar;
    private OnFinishCallback onFinishCallback;
    private OnBackCallback onBackCallback;
    private ChangePwdCallback changePwdCallback;
    private AuthorizationListener authorizationListener;
    private SapiCallback proxyCallback;
    private String bduss;

    public SapiWebView(Context context) {
        super(context);
        init();
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("sapi:")) {
                    return false;
                }
                onAction(Uri.parse(url));
                return true;
            }
        });
    }

    /**
     * These views are only stored here and this stub never shows them, while the SDK's view shows
     * them when there is no network, on a timeout and while a page loads.
     */
    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    public void setTimeoutView(View view) {
        timeoutView = view;
    }

    public void setProgressBar(ProgressBar bar) {
        progressBar = bar;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void loadFastReg() {
        show("手机快速注册", "<form action='sapi://register'>" + field("phone", "手机号", "tel")
                + field("password", "密码", "password") + "<button>注册</button></form>"
                + link("finish", "取消"));
    }

    public void loadForgetPwd() {
        show("找回密码", "<form action='sapi://resetpwd'>" + field("account", "帐号", "text")
                + field("password", "新密码", "password") + "<button>完成</button></form>"
                + link("back", "返回") + link("finish", "关闭"));
    }

    public void loadModifyPwd(String bduss) {
        this.bduss = bduss;
        show("修改密码", "<form action='sapi://modifypwd'>" + field("old", "原密码", "password")
                + field("password", "新密码", "password") + "<button>完成</button></form>"
                + link("back", "返回") + link("finish", "关闭"));
    }

    public void loadLoginProxy(SapiCallback cb, String actionUrl) {
        proxyCallback = cb;
        show("安全验证", "<p>确认是本人登录</p>" + link("proxy?ok=1", "继续") + link("proxy?ok=0", "取消"));
    }

    private static String field(String name, String label, String type) {
        return "<p>" + label + "<br><input name='" + name + "' type='" + type + "'></p>";
    }

    private static String link(String action, String text) {
        return "<p><a href='sapi://" + action + "'>" + text + "</a></p>";
    }

    private void show(String title, String body) {
        loadDataWithBaseURL("sapi://page/", "<html><body><h3>" + title + "</h3><p id='msg'></p>"
                + body + "</body></html>", "text/html", "utf-8", null);
    }

    private void onAction(Uri uri) {
        SapiAccountService service = SapiAccountManager.getInstance().getAccountService();
        String action = uri.getHost();
        if ("back".equals(action)) {
            if (onBackCallback != null) {
                onBackCallback.onBack();
            }
        } else if ("finish".equals(action)) {
            if (onFinishCallback != null) {
                onFinishCallback.onFinish();
            }
        } else if ("register".equals(action)) {
            String error = service.register(uri.getQueryParameter("phone"), uri.getQueryParameter("password"));
            if (error == null && authorizationListener != null) {
                authorizationListener.onSuccess();
            } else if ("该手机号已注册".equals(error) && authorizationListener != null) {
                authorizationListener.onFailed(7, error);
            } else {
                showMessage(error);
            }
        } else if ("resetpwd".equals(action) || "modifypwd".equals(action)) {
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            String error = "resetpwd".equals(action)
                    ? service.resetPassword(uri.getQueryParameter("account"), null, uri.getQueryParameter("password"))
                    : session == null || !session.bduss.equals(bduss) ? "登录已失效"
                    : service.resetPassword(session.username, String.valueOf(uri.getQueryParameter("old")),
                            uri.getQueryParameter("password"));
            if (error == null && changePwdCallback != null) {
                changePwdCallback.onSuccess();
            } else {
                showMessage(error);
            }
        } else if ("proxy".equals(action) && proxyCallback != null) {
            if ("1".equals(uri.getQueryParameter("ok")) && service.finishProxyLogin() != null) {
                proxyCallback.onSuccess(new LoginResult(0, "登录成功"));
            } else {
                proxyCallback.onFailure(new LoginResult(-301, "已取消验证"));
            }
        }
    }

    private void showMessage(String msg) {
        if (msg != null) {
            evaluateJavascript("document.getElementById('msg').textContent=" + JSONObject.quote(msg), null);
        }
    }
}
