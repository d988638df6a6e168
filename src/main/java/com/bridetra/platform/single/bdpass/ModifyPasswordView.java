/*
 * Account view for changing the password in the library's web page. initWithData inflates the
 * shared account layout, sets its title and wires the back button to this view's onClick. It then
 * needs a bduss value from the current SapiAccountManager session. Without one it shows a toast,
 * pops the stack and reports result 7004 to BDPassSdk. With one it prepares the SapiWebView, loads
 * the modify-password page and attaches the success, back and finish callbacks, which run the rest
 * of the flow.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * 修改密码
 */
public class ModifyPasswordView extends BaseView {
	private ImageButton backButton;

	private TextView titleText;

	private View titleBar;

	SapiWebView webView;

	public ModifyPasswordView(Context context) {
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
		titleText = (TextView) titleBar.findViewById(ResourceHelper.getViewId(mContext, "dk_titlebar_text"));
		titleText.setText(ResourceHelper.getStringId(mContext, "dk_bd_modify_pwd"));
		backButton = (ImageButton) titleBar.findViewById(ResourceHelper.getViewId(mContext, "bd_login_account_back"));
		backButton.setOnClickListener(this);

		// A null or empty value means there is no usable session, which the branch below handles.
		String bduss = SapiAccountManager.getInstance().getSession("bduss");
		if (TextUtils.isEmpty(bduss)) {
			Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
			((DKAccountContainerActivity) mContext).getController().goBack();
			// webView stays unset on this path, so none of the web view callbacks are attached.
			BDPassSdk.getInstance().notifyResult(mContext, "", 7004);

		} else {
			webView = (SapiWebView) findViewById(ResourceHelper.getViewId(mContext, "sapi_webview"));
			SapiWebViewHelper.setupWebView(mContext, webView);
			webView.loadModifyPwd(bduss);
			webView.setChangePwdCallback(new ModifyPasswordSuccessCallback(this));
			webView.setOnBackCallback(new ModifyPasswordBackCallback(this));
			webView.setOnFinishCallback(new ModifyPasswordFinishCallback(this));

		}

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void updateWithData(ErrorInfo errorInfo, Object dataInfo) {
	}

	@Override
	public void onClick(View v) {
		// The id is looked up by resource name at click time, and only the title bar's back button
		// is handled.
		if (v.getId() == ResourceHelper.getViewId(mContext, "bd_login_account_back")) {
			((DKAccountContainerActivity) mContext).getController().goBack();
		}

	}

	@Override
	public void onError(ErrorInfo info, int errType) {

	}

}
