/*
 * Account view that hosts the library's fast-registration web page. initWithData inflates the
 * shared account layout, hides its title bar and prepares the SapiWebView with progress and error
 * views. It then wires the finish and authorization callbacks and starts loading.
 * FastRegFinishCallback and FastRegAuthListener handle navigation and results from there; this
 * view's own listener, update and error hooks are empty.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.sapi2.SapiWebView;
import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * 用户注册
 */
public class FastRegView extends BaseView {
	private View titleBar;
	/**
	 * 快速注册
	 */
	SapiWebView webView;

	public FastRegView(Context context) {
		super(context);
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_AccountModifyPwd;
	}

	@Override
	public void initWithData(Object data) {
		mShowView = (ViewGroup) View.inflate(mContext, ResourceHelper.getLayoutId(mContext, "dk_account_view"), null);
		titleBar = this.findViewById(ResourceHelper.getViewId(mContext, "title"));
		titleBar.setVisibility(View.GONE);
		webView = (SapiWebView) findViewById(ResourceHelper.getViewId(mContext, "sapi_webview"));
		// Must follow the findViewById above; it adds the progress bar, no-network view and
		// timeout view to this web view.
		SapiWebViewHelper.setupWebView(mContext, webView);
		webView.setOnFinishCallback(new FastRegFinishCallback(this));
		webView.setAuthorizationListener(new FastRegAuthListener(this));
		webView.loadFastReg();
		// Records a statistics event each time this view is initialised.
		StatisticsManager.getInstance().onEvent("statistics_phone_login_successed_uv", "", "", 1);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void updateWithData(ErrorInfo errorInfo, Object dataInfo) {
	}

	@Override
	public void onError(ErrorInfo info, int errType) {

	}

}
