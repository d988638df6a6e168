/*
 * Shared base for the account views in this package. It looks up widgets by resource name through
 * ResourceHelper, checks usernames and passwords locally and shows a toast for each rejection,
 * links fixed customer-service numbers to dialer intents, and clears the account session.
 * mShowView must be inflated before either customer-service bind method is called. initTitleViews
 * must only be called with a layout that holds every title id it looks up.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.BaseView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BdPassBaseView extends BaseView {

	/**
	 * headLayout, titleText and backButton are filled by initTitleViews. bottomLayout and
	 * customerServiceText are filled by either customer-service bind method.
	 */
	protected FrameLayout headLayout;
	protected TextView titleText;
	protected ImageButton backButton;
	protected LinearLayout bottomLayout;
	protected TextView customerServiceText;
	private ImageView customerLogo;

	/**
	 * Close button and account-switch title widgets, all looked up by initTitleViews; the account
	 * widgets are searched inside headLayout.
	 */
	protected ImageView closeImage;
	protected View closeContainer;
	protected LinearLayout bdTitleLayout;
	protected LinearLayout commonTitleLayout;
	protected TextView baiduAccountText;
	protected TextView otherAccountText;
	protected LinearLayout baiduAccountLine;
	protected LinearLayout otherAccountLine;

	/**
	 * Extra bottom bars and their number labels, set only by bindAllCustomerServices.
	 */
	private LinearLayout bottom91Layout;
	private TextView service91Text;
	private LinearLayout otherBottomLayout;
	private TextView otherServiceText;

	public BdPassBaseView(Context context) {
		super(context);
	}

	/**
	 * This hook and the next four do nothing in this class.
	 */
	@Override
	public void initWithData(Object wrapData) {
	}

	@Override
	public void updateWithData(ErrorInfo errorInfo, Object wrapData) {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setViewType() {
	}

	@Override
	public void onError(ErrorInfo error, int type) {
	}

	/**
	 * The argument must be non-null, since trim runs before any check. Inner spaces are then
	 * removed, so " ab 12cd " is judged as "ab12cd": six ASCII letters and digits, which is valid.
	 * "abc12" breaks the 6 to 16 length range and shows dk_pwd_error. The caller's string is not
	 * changed.
	 */
	protected boolean isValidPassword(String password) {
		String trimPwd = password.trim();
		boolean isValid = false;
		if (trimPwd != null && !"".equals(trimPwd)) {
			trimPwd = trimPwd.replaceAll(" ", "");
			Pattern p1 = Pattern.compile("([a-z]|[A-Z]|[0-9])+");
			Matcher m1 = p1.matcher(trimPwd);
			if (trimPwd == null || !m1.matches() || trimPwd.length() < 6
					|| trimPwd.length() > 16) {
				ToastUtil.show(mContext,
						mContext.getResources().getString(ResourceHelper.getStringId(mContext, "dk_pwd_error")));
			} else {
				isValid = true;
			}
		} else {
			// Blank input gets its own dk_password_null message instead of the format error.
			ToastUtil.show(mContext,
					mContext.getResources().getString(ResourceHelper.getStringId(mContext, "dk_password_null")));
		}
		return isValid;
	}

	/**
	 * Same checks as isValidPassword, but the length range is 4 to 20 and blank input shows the
	 * caller's errMsg. For example, "ab c" becomes "abc", which has three characters and shows
	 * dk_username_error.
	 */
	protected boolean isValidUsername(String username, String errMsg) {
		String trimUsername = username.trim();
		boolean isValid = false;
		if (trimUsername == null || "".equals(trimUsername)) {
			ToastUtil.show(mContext, errMsg);
		} else {
			trimUsername = trimUsername.replaceAll(" ", "");
			Pattern p1 = Pattern.compile("([a-z]|[A-Z]|[0-9])+");
			Matcher m1 = p1.matcher(trimUsername);
			if (trimUsername == null || !m1.matches() || trimUsername.length() < 4
					|| trimUsername.length() > 20) {
				ToastUtil.show(mContext, mContext.getResources().getString(ResourceHelper.getStringId(mContext, "dk_username_error")));
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Turns a view resource name into its id; initTitleViews uses it for the account-switch
	 * widgets.
	 */
	protected int getResourceId(String url) {
		return ResourceHelper.getViewId(mContext, url);
	}

	/**
	 * The bottom bar is searched in mShowView, so that must be set first, while the label and logo
	 * are searched through this view. Only the label gets text and a click handler, and tapping it
	 * opens the dialer with the number filled in.
	 */
	protected void bindCustomerService() {
		bottomLayout = (LinearLayout) mShowView.findViewById(ResourceHelper.getViewId(mContext,
				"dk_custom_bottom"));
		customerServiceText = (TextView) this.findViewById(ResourceHelper.getViewId(
				mContext, "dk_customer_service"));
		customerLogo = (ImageView) this.findViewById(ResourceHelper.getViewId(mContext,
				"dk_customer_logo"));
		customerServiceText.setText("010-5550-100");
		String telUri = "tel:" + "010-5550-100";
		customerServiceText.setOnClickListener(new CustomerServiceDialListener(this, telUri));
	}
	
	/**
	 * All three bottom bars hold a label with the same id, dk_customer_service. The 91 and other
	 * labels are therefore searched inside their own bar so that each lookup reaches a separate
	 * view. All three labels show and dial the same number through listener classes that behave
	 * alike.
	 */
	protected void bindAllCustomerServices() {
		bottomLayout = (LinearLayout) mShowView.findViewById(ResourceHelper.getViewId(mContext,
				"dk_custom_bottom"));
		customerServiceText = (TextView) this.findViewById(ResourceHelper.getViewId(
				mContext, "dk_customer_service"));
		
		bottom91Layout = (LinearLayout) mShowView.findViewById(ResourceHelper.getViewId(mContext,
				"dk_custom_bottom_91"));
		service91Text = (TextView) bottom91Layout.findViewById(ResourceHelper.getViewId(
				mContext, "dk_customer_service"));
		
		otherBottomLayout = (LinearLayout) mShowView.findViewById(ResourceHelper.getViewId(mContext,
				"dk_custom_bottom_other"));
		otherServiceText = (TextView) otherBottomLayout.findViewById(ResourceHelper.getViewId(
				mContext, "dk_customer_service"));
		
		customerServiceText.setText("010-5550-100");
		otherServiceText.setText("010-5550-100");
		service91Text.setText("010-5550-100");

		String telUri = "tel:" + "010-5550-100";
		customerServiceText.setOnClickListener(new DefaultDialListener(this, telUri));
		otherServiceText.setOnClickListener(new OtherBottomDialListener(this, telUri));
		service91Text.setOnClickListener(new Bottom91DialListener(this, telUri));
	}
	
	/**
	 * headLayout must be found before the lookups that search inside it. The close image gets a
	 * selector drawable as its background, so its look follows its pressed state.
	 */
	protected void initTitleViews() {
		closeImage = (ImageView) findViewById(ResourceHelper.getViewId(mContext, "dk_close"));
        backButton = (ImageButton) findViewById(ResourceHelper.getViewId(mContext, "bd_login_account_back"));
        closeImage.setBackgroundResource(ResourceHelper.getDrawableId(mContext, "dk_payment_btn_close_selector_2"));
        closeContainer = findViewById(ResourceHelper.getViewId(mContext, "dk_close_container"));
        headLayout = (FrameLayout) findViewById(ResourceHelper.getViewId(mContext,
				"dk_head"));
        titleText = (TextView) headLayout.findViewById(ResourceHelper
				.getViewId(mContext, "dk_titlebar_text"));
        bdTitleLayout = (LinearLayout)headLayout.findViewById(getResourceId("dk_login_bd_title"));
        commonTitleLayout = (LinearLayout)headLayout.findViewById(getResourceId("dk_login_common_title"));
        baiduAccountText = (TextView)headLayout.findViewById(getResourceId("dk_baidu_account_text"));
        otherAccountText = (TextView)headLayout.findViewById(getResourceId("dk_other_account_text"));
        baiduAccountLine = (LinearLayout)headLayout.findViewById(getResourceId("dk_baidu_account_line"));
        otherAccountLine = (LinearLayout)headLayout.findViewById(getResourceId("dk_other_account_line"));
	}
    
	/**
	 * Clears the session held by the account manager that the LoadingManager singleton returns.
	 */
	protected void clearSession() {
		LoadingManager.getInstance().getAccountManager().getSession().clear();
	}
	
}
