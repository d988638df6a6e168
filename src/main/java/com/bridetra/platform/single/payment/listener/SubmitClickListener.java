/*
 * Click handler for submitting card details. It ignores rapid repeat clicks and does nothing
 * unless checkInput passes. After that it hides the error text, resets the input field's
 * background, shows a progress dialog that cannot be cancelled, calls resetInput, clears the three
 * verification code entries in payParams and then calls submitCard.
 */
package com.bridetra.platform.single.payment.listener;

import android.view.View;

import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.ResourceHelper;

class SubmitClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    SubmitClickListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastClick()) {
            // When validation fails, the error text and the background are left as they are, so
            // whatever checkInput showed stays on screen.
            if (this.dialog.checkInput()) {
                this.dialog.errorText.setVisibility(View.INVISIBLE);
                this.dialog.inputField.setBackgroundResource(ResourceHelper.getDrawableId(this.dialog.context, "dk_payment_edittext_selector"));
                this.dialog.showWaitDialog(this.dialog.context.getString(ResourceHelper.getStringId(this.dialog.context, "dk_tip_progress_pay_info")), false);
                this.dialog.resetInput();
                // The codes are blanked just before submitCard so that no code from an earlier
                // attempt goes out with this card submission.
                this.dialog.payParams.put("strBindVerifyCode", "");
                this.dialog.payParams.put("strCreditVerifyCode", "");
                this.dialog.payParams.put("strDebitVerifyCode", "");
                this.dialog.submitCard();
            }
        }
    }
}
