/*
 * Controls page loading for the DKVerifyActivity web view. It shows the loading view when an https
 * page starts loading. On a load error it switches to the network-error layout, with a retry
 * button bound to the failing URL. It also keeps https navigation inside the web view.
 */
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
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Together the two checks pass only URLs starting with "https", since any such URL also
        // starts with "http"; other pages skip both super and the loading view.
        if (url.startsWith("http") && url.startsWith("https")) {
            super.onPageStarted(webView, url, favicon);
            activity.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // On each error, a new VerifyRetryClickListener holding this failing URL replaces the
        // retry button's earlier listener.
        activity.netErrorLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.loadingView.setVisibility(View.GONE);
        ((Button) activity.netErrorLayout.findViewById(ResourceHelper.getViewId(activity, "bdp_btn_retry"))).setOnClickListener(new VerifyRetryClickListener(this, failingUrl));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        httpAuthHandler.useHttpAuthUsernamePassword();
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default handling cancels the load on certificate errors
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true after loadUrl tells the web view this client has handled the navigation;
        // returning false lets the web view load non-https URLs by itself.
        if (url.startsWith("http") && url.startsWith("https")) {
            webView.loadUrl(url);
            return true;
        }
        return false;
    }
}
