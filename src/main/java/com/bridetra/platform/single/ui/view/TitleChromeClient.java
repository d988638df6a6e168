/*
 * Shows the page title that RecommendMainView's web view receives, cutting titles over 8
 * characters to the first 8 plus "...". Unlike PageWebViewClient, it has no fallback, so an empty
 * title is shown empty.
 */
package com.bridetra.platform.single.ui.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleChromeClient extends WebChromeClient {
  final RecommendMainView owner;

  TitleChromeClient(RecommendMainView owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    if (title.length() > 8) {
      owner.tv_h5_title.setText(title.subSequence(0, 8) + "...");
    } else {
      owner.tv_h5_title.setText(title);
    }
    owner.mLogger.debug("onReceivedTitle");
  }

}
