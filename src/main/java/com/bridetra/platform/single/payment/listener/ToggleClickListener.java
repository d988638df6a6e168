/*
 * Click handler that hands PaymentDialog's current secondaryVisible flag to renderOther, which
 * decides what that flag means for the display.
 */
package com.bridetra.platform.single.payment.listener;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    ToggleClickListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.renderOther(this.dialog.secondaryVisible);
    }
}
