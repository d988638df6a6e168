/*
 * Click handler for the button that asks for a verification code. Once PaymentDialog accepts the
 * phone number, it resets the field's background, shows a progress dialog that cannot be cancelled
 * and asks PaymentDialog to request a code for the trimmed number.
 */
package com.bridetra.platform.single.payment.listener;

import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.util.ResourceHelper;

class ConfirmClickListener implements View.OnClickListener {
    final EditText editText;
    final PaymentDialog dialog;

    ConfirmClickListener(PaymentDialog dialog, EditText editText) {
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // When verifyPhoneNumber rejects the field, the click does nothing at all and no request
        // is sent.
        if (this.dialog.verifyPhoneNumber(this.editText)) {
            String number = this.editText.getText().toString().trim();
            this.editText.setBackgroundResource(ResourceHelper.getDrawableId(this.dialog.context, "dk_payment_edittext_selector"));
            this.dialog.showWaitDialog(this.dialog.context.getString(ResourceHelper.getStringId(this.dialog.context, "dk_tip_progress_pay_info")), false);
            // PaymentResultCallback gets this listener, which gives the code request a way back to
            // the same dialog and field.
            this.dialog.didInput_getVerificationCode(number, new PaymentResultCallback(this));
        }
    }
}
