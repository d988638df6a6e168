/*
 * Handles RecommendMainView's page-loading timeout message. When the H5 loading message arrives,
 * it dismisses the activity's dialog. If the web view's progress is still under 60, it hides the
 * web view and shows the network error layout.
 */
package com.bridetra.platform.single.ui.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceHelper;

class LoadingHandler extends Handler {
  final RecommendMainView owner;

  LoadingHandler(RecommendMainView owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {

    super.handleMessage(msg);
    // Other message codes only go to super. The owner's context must be a DKRecommendActivity, or
    // the cast throws.
    if (msg.what == owner.HANDLER_MESSAGE_H5_LOADING) {
      ((DKRecommendActivity) owner.mContext).dismissDialog();
      owner.mLogger.debug("onPageStarted handleMessage  +mWebView.getProgress()"
              + owner.mWebView.getProgress() + "  url:" + msg.obj
              + "   timetime:" + SystemClock.elapsedRealtime());
      //当前进程小于60的时候才提示加载超时
      if (owner.mWebView.getProgress() < 60) {
        owner.mWebView.setVisibility(View.GONE);
        owner.mShowView.findViewById(ResourceHelper.getViewId(owner.mContext, "layout_reh5_net_error")).setVisibility(View.VISIBLE);
      }
    }
  }
}
