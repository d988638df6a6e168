/*
 * Handles the answer to the SMS-code request made through ConfirmClickListener. Both outcomes
 * close the wait dialog and show a toast. A failure also marks the phone field with the error
 * background.
 */
package com.bridetra.platform.single.payment.listener;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;

/**
 * The answer to "send me the SMS code": sent, or the phone field is marked wrong.
 */
class PaymentResultCallback implements PayCallback {
	final ConfirmClickListener owner;

	PaymentResultCallback(ConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String reply) {
		owner.dialog.dismissWaitDialog();
		ToastUtil.show(owner.dialog.context, "验证码已发送");
	}

	@Override
	public void onFail(String error) {
		owner.dialog.dismissWaitDialog();
		ToastUtil.show(owner.dialog.context, "验证码发送失败,请稍后再试");
		// owner.editText is the phone field that PaymentDialog passed to ConfirmClickListener.
		owner.editText.setBackgroundResource(ResourceHelper.getDrawableId(owner.dialog.context, "dk_editview_pay_wrong"));
	}
}
