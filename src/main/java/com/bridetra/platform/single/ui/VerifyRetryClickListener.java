/*
 * Handles the retry button for a failed load in the verify web view: it hides the network-error
 * layout, shows the web view again, and reloads the URL that failed.
 */
package com.bridetra.platform.single.ui;

import android.view.View;

class VerifyRetryClickListener implements View.OnClickListener {

    final VerifyWebViewClient client;
    final String failingUrl;

    VerifyRetryClickListener(VerifyWebViewClient client, String failingUrl) {
        this.client = client;
        this.failingUrl = failingUrl;
    }

    @Override
    public void onClick(View view) {
        client.activity.netErrorLayout.setVisibility(View.GONE);
        client.activity.webView.setVisibility(View.VISIBLE);
        client.activity.webView.loadUrl(failingUrl);
    }
}
