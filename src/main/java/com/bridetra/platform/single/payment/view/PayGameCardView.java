/*
 * Card payment view that sends card type "gamecard" and registers under the game-card view type.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;

import com.bridetra.platform.single.viewtype.ViewType;

/** Pay with a game card. */
public class PayGameCardView extends PayCardView {
	public PayGameCardView(Context context) {
		super(context, "gamecard");
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMainGameCardView;
	}
}
