/*
 * Base of the cashier's pay views. inflate reads the prop and carrier data from the container's
 * intent, builds the pay channel, inflates the layout and wires the close button. Subclasses call
 * it from initWithData and then add their own buttons. Its onClick handles only the close id, so
 * subclasses pass the ids they do not handle on to super.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.control.ui.PayChannelBuilder;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.viewtype.ErrorInfo;

/**
 * What the cashier's pay views share: the container, the prop the game sells (cp_to_bridetra_data
 * of the container's intent), its pay channel, a layout with the prop's name and price, and the
 * close button, which goes back like the Back key.
 */
abstract class PayBaseView extends BaseView {
	DKContainerActivity container;
	GamePropsInfo props;
	PayChannel payChannel;
	PayChannelBuilder builder;

	PayBaseView(Context context) {
		super(context);
		// The context must be a DKContainerActivity, or this cast throws.
		container = (DKContainerActivity) context;
	}

	/** Inflates the layout, shows the prop and builds its channel from the container's intent. */
	void inflate(String layout) {
		Intent intent = container.getIntent();
		// The intent must carry this extra, since props is used on the next lines and a missing
		// one would fail there.
		props = intent.getParcelableExtra("cp_to_bridetra_data");
		builder = new PayChannelBuilder();
		payChannel = builder.build(props.getPropsId(), props.getPrice(),
				(DKCMMdoData) intent.getParcelableExtra("cm_mdo_data"),
				(DKCMYBKData) intent.getParcelableExtra("cm_ybk_data"), props.getThirdPay());
		mShowView = (ViewGroup) View.inflate(mContext, ResourceHelper.getLayoutId(mContext, layout), null);
		((TextView) view("dk_pay_prop_name")).setText(props.getTitle());
		((TextView) view("dk_pay_prop_price")).setText(props.getPrice() + "元");
		view("dk_pay_close").setOnClickListener(this);
	}

	View view(String id) {
		return findViewById(ResourceHelper.getViewId(mContext, id));
	}

	@Override
	public void onClick(View v) {
		// Ids are compared by resolving the name at click time; any other id does nothing here.
		if (v.getId() == ResourceHelper.getViewId(mContext, "dk_pay_close")) {
			container.onUICommand(getViewType(), ErrorInfo.ET_BackToLastView, null, getViewId());
		}
	}

	/**
	 * Left empty because subclasses register their listeners in initWithData after inflate.
	 */
	@Override
	protected void setListener() {
	}

	@Override
	public void updateWithData(ErrorInfo errorInfo, Object object) {
	}

	@Override
	public void onError(ErrorInfo errorInfo, int operator) {
	}
}
