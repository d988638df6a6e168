/*
 * Shows the forgot-password flow. initWithData inflates the account layout, sets its title, hooks
 * up the back button and loads the password-reset page into a SAPI web view. Back, finish and
 * password-changed events from the page go to three small callback classes, which step back in the
 * web history or ask the container activity's controller to leave this view. mContext must be a
 * DKAccountContainerActivity, since the title-bar button and all three callbacks cast it when
 * leaving the view.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.sapi2.SapiWebView;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;

public class FindPwdView extends BaseView {


	private ImageButton backButton;
	private View titleBar;
	private TextView titleText;
    /**
     * Package-private so the callback classes can check and move through its page history.
     */
    SapiWebView webView;

	public FindPwdView(Context context) {
		super(context);
	}

	/**
	 * Only the title-bar back button is handled; its id is resolved by name on each click and
	 * compared with the clicked view's id.
	 */
	@Override
	public void onClick(View v) {
		int backId = ResourceHelper.getViewId(mContext,
				"bd_login_account_back");
		if (v.getId() == backId) {
			DKAccountContainerActivity account = (DKAccountContainerActivity)mContext;
			account.getController().goBack();
		}
	}

	@Override
	public void initWithData(Object wrapData) {
		mShowView = (ViewGroup) View.inflate(mContext,
				ResourceHelper.getLayoutId(mContext, "dk_account_view"), null);
		titleBar = findViewById(ResourceHelper.getViewId(mContext, "title"));
		// 获取titlebar 控件
		titleText = ((TextView) titleBar.findViewById(ResourceHelper.getViewId(
				mContext, "dk_titlebar_text")));
		titleText.setText(ResourceHelper.getStringId(mContext, "dk_bd_find_pwd"));
		backButton = (ImageButton) titleBar.findViewById(ResourceHelper
				.getViewId(mContext, "bd_login_account_back"));
		backButton.setOnClickListener(this);
        // The three callbacks are set before loadForgetPwd, so they are in place when the page
        // starts sending events.
        webView = (SapiWebView) this.findViewById(ResourceHelper.getViewId(mContext, "sapi_webview"));        
        SapiWebViewHelper.setupWebView(mContext, webView);
        
        webView.setOnBackCallback(new ForgetPwdBackCallback(this));
        
        webView.setOnFinishCallback(new ForgetPwdFinishCallback(this));
    
        webView.setChangePwdCallback(new ChangePwdSuccessCallback(this));

        webView.loadForgetPwd();

	}

	@Override
	public void updateWithData(ErrorInfo errorInfo, Object wrapData) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_AccountModifyPwd;
	}

	@Override
	public void onError(ErrorInfo error, int type) {
	}
}
