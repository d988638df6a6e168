/*
 * Card payment view that sends card type "prepaidcard" and registers under the prepaid-card view
 * type.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;

import com.bridetra.platform.single.viewtype.ViewType;

/** Pay with a prepaid phone card. */
public class PayPrepaidCardView extends PayCardView {
	public PayPrepaidCardView(Context context) {
		super(context, "prepaidcard");
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMainPrepaidCardView;
	}
}
