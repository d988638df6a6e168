/*
 * Cashier view for a carrier MM / game-base prop. inflate shows the prop, the thin flag from the
 * constructor goes to BaseView, and each tap on confirm opens a new RechargeDialog on the channel.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.view.View;

import com.bridetra.platform.single.payment.ui.RechargeDialog;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * The cashier of a China Mobile MM / game-base prop paid by phone bill at the cashier desk: the prop,
 * its price and one button that opens the SMS captcha dialog.
 */
public class PayMMGBView extends PayBaseView {
	private final boolean thin;

	public PayMMGBView(Context context, boolean thin) {
		super(context);
		this.thin = thin;
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMMGBView;
	}

	@Override
	public void initWithData(Object data) {
		inflate("dk_pay_mmgb_view");
		setThinFlag(thin);
		view("dk_pay_confirm").setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other id, such as close, falls through to PayBaseView.
		if (v.getId() == ResourceHelper.getViewId(mContext, "dk_pay_confirm")) {
			new RechargeDialog(container, payChannel, props).show();
		} else {
			super.onClick(v);
		}
	}
}
