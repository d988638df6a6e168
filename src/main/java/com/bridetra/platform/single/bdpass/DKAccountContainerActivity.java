/*
 * Hosts the account screens. On create it picks a theme from the screen orientation, inflates a
 * container layout and creates a loading dialog and a ViewStackManager over that container. It
 * then shows the first view chosen by the account type in the launching Intent. Views reach this
 * activity through their context to call getController() and to show or dismiss loading. The back
 * key goes to the view stack instead of closing the activity directly.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKBaseActivity;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.LoadingDialog;
import com.bridetra.platform.single.viewtype.ViewType;

public class DKAccountContainerActivity extends DKBaseActivity {
	private static Logger LOG = Logger.getLogger(DKAccountContainerActivity.class.getName());

	/**
	 * Does nothing when the dialog is absent or already hidden.
	 */
	public void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void showLoading(String prompt) {
		// A call made while the dialog is already showing leaves the first prompt in place.
		if (null != loadingDialog && !loadingDialog.isShowing()) {
			loadingDialog.showMessage(prompt);
		}
	}

	public LoadingDialog getLoadingDialog() {

		return loadingDialog;
	}

	private LoadingDialog loadingDialog;
	private RelativeLayout viewContainer;

	public ViewStackManager getController() {
		return controller;
	}

	public ViewStackManager controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOG.debug("onCreate");
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An orientation value of 1 selects the alternate theme; any other value gets the default
		// one.
		int screenOrientation = DKSingleSDKSettings.SCREEN_ORIENT;
		if (screenOrientation == 1) {
			setTheme(ResourceHelper.getStyleId(this, "DK_Theme_NoBackGround_NoAnimation2"));
		} else {
			setTheme(ResourceHelper.getStyleId(this, "DK_Theme_NoBackGround_NoAnimation"));
		}

		setContentView(ResourceHelper.getLayoutId(this, "dk_account_container"));
		viewContainer = (RelativeLayout) findViewById(ResourceHelper.getViewId(this, "viewcontainer"));
		loadingDialog = new LoadingDialog(this);
		Intent intent = getIntent();
		// The controller is built before the type check, so it exists even when the activity
		// finishes early.
		controller = new ViewStackManager(this, viewContainer);
		// A missing extra yields -1, which matches no type and ends the activity in the else
		// branch.
		int actionInt = intent.getIntExtra(BDPassSdk.accountTypeKey, -1);
		ViewType viewTypeToShow;
		if (actionInt == BDPassSdk.typeLogin) {
			viewTypeToShow = ViewType.VT_Accountlogin;
		} else if (actionInt == BDPassSdk.typeFindPwd) {
			viewTypeToShow = ViewType.VT_AccountForgetPwd;
		} else if (actionInt == BDPassSdk.typePhoneReg) {
			viewTypeToShow = ViewType.VT_AccountPhoneFastReg;
		} else if (actionInt == BDPassSdk.typeModifyPwd) {
			viewTypeToShow = ViewType.VT_AccountModifyPwd;
		} else if (actionInt == BDPassSdk.typeUserReg) {
			viewTypeToShow = ViewType.VT_AccountReg;
		} else {
			// The return keeps showView from running for an unknown type.
			this.finish();
			return;
		}
		controller.showView(viewTypeToShow, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the activity does not finish on its own
			// here; leaving is up to the controller.
			controller.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
