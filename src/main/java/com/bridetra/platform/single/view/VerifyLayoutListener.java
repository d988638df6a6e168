/*
 * On every global layout pass this sets the verify view's error layout, web view and loading text
 * to one shared height. That height is the screen height minus 44dp, scaled by 0.7 in portrait,
 * minus the measured title height.
 */
package com.bridetra.platform.single.view;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bridetra.platform.single.util.DeviceUtil;

class VerifyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final DKVerifyView verifyView;

	VerifyLayoutListener(DKVerifyView verifyView){
		this.verifyView=verifyView;
	}
			
	@Override
	public void onGlobalLayout() {
		int mTitleHeight = verifyView.titleLayout.getMeasuredHeight();
		// Example: a screen 1920 pixels tall at density 3 gives 1920 - 132 = 1788. In portrait
		// this becomes 1251, and with a 150-pixel title each view gets 1101.
		int mMaxHeight = DeviceUtil.getScreenHeight(verifyView.container)
				- DeviceUtil.dpToPx(verifyView.container, 44);
		Configuration mConfig = verifyView.container.getResources().getConfiguration();
		if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMaxHeight = (int) (mMaxHeight * 0.7);
		}
		// Setting the params asks for another layout pass; once the heights are set, stop.
		if (verifyView.webView.getLayoutParams().height == mMaxHeight - mTitleHeight) return;
		ViewGroup.LayoutParams mParams = verifyView.errorLayout.getLayoutParams();
		mParams.height = mMaxHeight - mTitleHeight;
		verifyView.errorLayout.setLayoutParams(mParams);
		mParams = verifyView.webView.getLayoutParams();
		mParams.height = mMaxHeight - mTitleHeight;
		verifyView.webView.setLayoutParams(mParams);
		mParams = verifyView.loadingText.getLayoutParams();
		mParams.height = mMaxHeight - mTitleHeight;
		verifyView.loadingText.setLayoutParams(mParams);
	}
}
