/*
 * Click handler for the cancel button of a bind-card payment dialog: it closes the dialog and then
 * reports the cancel to PaymentDialog with that dialog's order id and amount.
 */
package com.bridetra.platform.single.payment.listener;

import android.view.View;

import com.bridetra.platform.single.payment.view.DialogHolder;

class CancelClickListener implements View.OnClickListener {
    final DialogHolder dialog;
    final PaymentDialog payment;

    CancelClickListener(PaymentDialog payment, DialogHolder dialog) {
        this.payment = payment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
    	// The dialog is dismissed before the cancel is reported, so it is already gone when
    	// didTap_bindCancel runs.
    	dialog.getDialog().dismiss();
        this.payment.didTap_bindCancel(this.payment.orderId, this.payment.orderAmount);
    }
}
