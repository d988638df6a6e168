/*
 * Hides DKVerifyActivity's loading view once the page's load progress passes 85, before the page
 * has fully loaded.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class VerifyWebChromeClient extends WebChromeClient {

    final DKVerifyActivity activity;

    VerifyWebChromeClient(DKVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress 85 itself does not qualify; the null and visibility checks skip the call when
        // the view is absent or already gone.
        if (newProgress > 85 && activity.loadingView != null && activity.loadingView.getVisibility() != View.GONE) {
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
