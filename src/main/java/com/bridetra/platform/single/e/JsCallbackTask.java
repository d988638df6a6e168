/*
 * Carries one JSON payload into a WebView by loading a javascript: URL that calls the page
 * function. Each task is built with its payload and runs once.
 */
package com.bridetra.platform.single.e;

import android.webkit.WebView;

/**
 * Hands one download event to the page in the WebView, on the main thread. The page receives the
 * JSON array [{"gameid","state","progress"}] through its global function JS_FUNCTION.
 */
class JsCallbackTask implements Runnable {

    /**
     * The page function that receives download events, from e.DownloadManager2 and from
     * DownloadEventRegistry alike.
     */
    static final String JS_FUNCTION = "onDownloadStateChanged";

    final DownloadManager2 owner;

    final WebView webView;

    final String json;

    JsCallbackTask(DownloadManager2 owner, WebView webView, String json) {
        this.owner = owner;
        this.webView = webView;
        this.json = json;
    }

    @Override
    public void run() {
        // A task built before the WebView exists, or with nothing to send, does nothing.
        if (webView == null || json == null) {
            return;
        }
        // For json [{...}], the loaded URL is javascript:onDownloadStateChanged([{...}]), which
        // calls the page function with the array as its only argument.
        webView.loadUrl("javascript:" + JS_FUNCTION + "(" + json + ")");
    }

}
