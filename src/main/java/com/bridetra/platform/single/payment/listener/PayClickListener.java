/*
 * Click handler for paying with an already bound card. It ignores rapid repeat clicks, gives the
 * presenter a new random 15-character request id and clears the three verification code entries in
 * payParams. It then reads the saved card details (bind id, bank name, last digits, pay type and
 * card type) from PreferenceStore and copies them into payParams. Finally it shows a progress
 * dialog that cannot be cancelled and calls didTap_bindPay with the same values and an empty
 * verification code.
 */
package com.bridetra.platform.single.payment.listener;

import android.view.View;

import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.RandomUtil;
import com.bridetra.platform.single.util.ResourceHelper;

import java.util.HashMap;

class PayClickListener implements View.OnClickListener {
    final PaymentDialog dialog;

    PayClickListener(PaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.isFastClick()) {
            // A new request id is made on every accepted click, so each pay attempt goes out under
            // its own id.
            this.dialog.presenter.setRequestId(RandomUtil.randomString(15));
            this.dialog.payParams.put("strBindVerifyCode", "");
            this.dialog.payParams.put("strCreditVerifyCode", "");
            this.dialog.payParams.put("strDebitVerifyCode", "");
            if (this.dialog.payParams == null) {
                this.dialog.payParams = new HashMap<>();
            }
            String mBindId = PreferenceStore.getInstance(this.dialog.context).getString("bindid");
            String mBankName = PreferenceStore.getInstance(this.dialog.context).getString("bankname");
            String mLastNumber = PreferenceStore.getInstance(this.dialog.context).getString("lastnum");
            String mPayType = PreferenceStore.getInstance(this.dialog.context).getString("paytype");
            // A card type that was never saved reads as 0.
            int mCardType = PreferenceStore.getInstance(this.dialog.context).getInt("cardtype", 0);
            this.dialog.payParams.put("strBindBindId", mBindId);
            this.dialog.payParams.put("strBindPayAmount", this.dialog.presenter.getPayAmount());
            this.dialog.payParams.put("strBindVerifyCode", "");
            this.dialog.payParams.put("strBindBankName", mBankName);
            this.dialog.payParams.put("strBindLastNumber", mLastNumber);
            this.dialog.payParams.put("strBindPayType", mPayType);
            // payParams holds strings, so the card type goes in as text, for example "2", while
            // didTap_bindPay gets the int itself.
            this.dialog.payParams.put("intBindCardType", String.valueOf(mCardType));
            this.dialog.showWaitDialog(this.dialog.context.getString(ResourceHelper.getStringId(this.dialog.context, "dk_tip_progress_pay_info")), false);
            this.dialog.didTap_bindPay(mBindId, this.dialog.presenter.getPayAmount(), "", mBankName, mLastNumber, mPayType, mCardType);
        }
    }
}
