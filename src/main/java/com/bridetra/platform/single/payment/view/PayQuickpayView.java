/*
 * Quick-pay view that reuses the MM / game-base layout for the prop, price and confirm button. A
 * tap on confirm opens a PaymentDialog on the channel, told whether to use the bound card.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.view.View;

import com.bridetra.platform.single.payment.listener.PaymentDialog;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * Bank card quick pay: the prop and a button that opens the quick-pay dialog, on the bound card
 * (the default view) or on a new card.
 */
public class PayQuickpayView extends PayBaseView {
	private final boolean isDefault;
	PaymentDialog dialog;

	public PayQuickpayView(Context context, boolean isDefault) {
		super(context);
		this.isDefault = isDefault;
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayQuickpayView;
	}

	@Override
	public void initWithData(Object data) {
		if (isDefault) {
			// The default, bound-card variant overrides the type that setViewType set.
			mViewType = ViewType.VT_PayQuickpayDefaultView;
		}
		inflate("dk_pay_mmgb_view");
		view("dk_pay_confirm").setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getViewId(mContext, "dk_pay_confirm")) {
			// A new dialog is made on each tap, and the field keeps only the latest one.
			dialog = new PaymentDialog(container, payChannel, isDefault);
			dialog.show();
		} else {
			super.onClick(v);
		}
	}
}
