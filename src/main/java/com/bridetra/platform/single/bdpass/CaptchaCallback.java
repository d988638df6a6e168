/*
 * Handles the result of a captcha request for AccountLoginView. On success it logs a statistics
 * event and decodes the returned image bytes into a bitmap. It then shows that bitmap in the
 * owner's verify image and re-enables the owner's captcha button. Start, finish and failure do
 * nothing.
 */
package com.bridetra.platform.single.bdpass;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;
import com.bridetra.platform.single.stats.StatisticsManager;

/**
 * 获取captcha回调
 */
class CaptchaCallback implements SapiCallback {

	final AccountLoginView owner;

	CaptchaCallback(AccountLoginView owner) {
		this.owner = owner;
	}

	public void onFinish() {
	}

	public void onStart() {
	}

	public void onSuccess(SapiResult result) {

		// The cast expects the library to deliver a GetCaptchaResult here; any other SapiResult
		// type would throw ClassCastException.
		onCaptchaLoaded((GetCaptchaResult) result);
	}

	public void onCaptchaLoaded(GetCaptchaResult result) {
		StatisticsManager.getInstance().onEvent("statistics_username_login_capatcha_uv", "", "", 1);
		Bitmap captchaBitmap = BitmapFactory.decodeByteArray(result.captchaImage, 0, result.captchaImage.length);
		owner.verifyImage.setImageBitmap(captchaBitmap);
		owner.captchaButton.setEnabled(true);

	}

	public void onFailure(SapiResult result) {
		onCaptchaFailed((GetCaptchaResult) result);
	}

	public void onCaptchaFailed(GetCaptchaResult result) {
	}
}
