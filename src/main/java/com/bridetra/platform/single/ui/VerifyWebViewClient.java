package com.bridetra.platform.single.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bridetra.platform.single.util.ResourceHelper;

class VerifyWebViewClient extends WebViewClient {

    final DKVerifyActivity activity;

    VerifyWebViewClient(DKVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
    }

    /**
     * Only URLs that start with "https" call super and show the loading view. Any other URL leaves
     * the loading view as it is.
     */
    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        if (str.startsWith("http") && str.startsWith("https")) {
            super.onPageStarted(webView, str, bitmap);
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the web view and loading view with the error layout. Each error installs a new
     * retry listener, so retry reloads the most recently failed URL.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        super.onReceivedError(webView, i, str, str2);
        activity.netErrorLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        ((Button) activity.netErrorLayout.findViewById(ResourceHelper.getViewId(activity, "bdp_btn_retry"))).setOnClickListener(new VerifyRetryClickListener(this, str2));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String str, String str2) {
        httpAuthHandler.useHttpAuthUsernamePassword();
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default handling cancels the load on certificate errors
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (str.startsWith("http") && str.startsWith("https")) {
            webView.loadUrl(str);
            return true;
        }
        return false;
    }
}
