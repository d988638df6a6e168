/*
 * Drives page loads in RecommendMainView's web view. At page start it sets the orientation from
 * the URL, turns off DownloadEventRegistry, cancels any earlier timeout and schedules a
 * LoadingMessageRunnable after owner.timeout. At page finish it turns the registry back on,
 * dismisses the loading dialog and sets a title of at most 8 characters. Load errors show the
 * network error layout, http and https links load in the same view, and other schemes go to
 * SingleSdkUtils.openIntentTarget.
 */
package com.bridetra.platform.single.ui.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetra.platform.single.e.DownloadEventRegistry;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.SingleSdkUtils;

class PageWebViewClient extends WebViewClient {
  final RecommendMainView owner;

  PageWebViewClient(RecommendMainView owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    owner.setOritationByUrl(url);
    DownloadEventRegistry.getInstance().setActive(false);
    /* 获取资源超时提示 */
    owner.mHandler.removeCallbacksAndMessages(null);
    owner.mLogger.debug("onPageStarted url = " + url + "time:"
            + SystemClock.elapsedRealtime());
    // removeCallbacksAndMessages(null) above clears every pending callback and message, so only
    // the timer for the latest page start is left.
    Runnable requestTimerRun = new LoadingMessageRunnable(this, url);
    owner.mHandler.postDelayed(requestTimerRun, owner.timeout);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
	  super.onPageFinished(view, url);
	  // Download events reach the page again once it has loaded (onPageStarted stops them).
	  DownloadEventRegistry.getInstance().setActive(true);
	  ((DKRecommendActivity) owner.mContext).dismissDialog();
	  String title = view.getTitle();
	  // A null or empty title falls back to a string resource. Titles over 8 characters are cut to
	  // 8 plus an ellipsis, so a 12-character title shows its first 8 characters and then "...".
	  if(title == null || "".equals(title)){
		  owner.tv_h5_title.setText(ResourceHelper.getStringId(owner.mContext, 
					"dk_payment_dialog_title"));
	  }else if(title.length()>8){
		  owner.tv_h5_title.setText(title.subSequence(0,8)+"...");
	  }else{
		  owner.tv_h5_title.setText(title);
	  }
    owner.mLogger.debug("onPageFinished url = " + url);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    owner.mLogger.debug("onReceivedError");
    super.onReceivedError(view, errorCode, description, failingUrl);
    ((DKRecommendActivity) owner.mContext).dismissDialog();
    /* 一 网络断开 时显示网络错误界面 */
    owner.mWebView.setVisibility(View.GONE);
    owner.mShowView.findViewById(ResourceHelper.getViewId(owner.mContext, "layout_reh5_net_error")).setVisibility(View.VISIBLE);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    owner.mLogger.debug("shouldOverrideUrlLoading url = " + url);
    owner.setOritationByUrl(url);
    // Returning true for every URL keeps navigation in this client. Web URLs are loaded into the
    // view directly, and any other scheme goes to openIntentTarget instead of the WebView.
    if (url.startsWith("http://") || url.startsWith("https://")) {
      owner.mWebView.loadUrl(url);

    } else {
      SingleSdkUtils.openIntentTarget(owner.act, url);

    }

    return true;
  }
}
