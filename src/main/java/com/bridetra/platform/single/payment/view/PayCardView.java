/*
 * Reads the card number and password from the card form and sends a card request for the channel's
 * order on a worker thread. Back on the main thread, it asks the order's status through
 * OrderDispatcher and finishes the channel with the result. The loading message shown before the
 * request is hidden in both outcomes.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.dispatch.OrderDispatcher;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;

import java.net.URLEncoder;

/**
 * Pay with a card (prepaid phone card or game card): its number and password go to the billing
 * server, then the order's status decides the result.
 */
abstract class PayCardView extends PayBaseView {
	private final String cardType;

	PayCardView(Context context, String cardType) {
		super(context);
		this.cardType = cardType;
	}

	@Override
	public void initWithData(Object data) {
		inflate("dk_pay_card_view");
		view("dk_pay_card_submit").setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != ResourceHelper.getViewId(mContext, "dk_pay_card_submit")) {
			super.onClick(v);
			return;
		}
		final String number = ((EditText) view("dk_pay_card_number")).getText().toString().trim();
		final String password = ((EditText) view("dk_pay_card_password")).getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty and nothing is
		// sent.
		if (number.length() == 0 || password.length() == 0) {
			ToastUtil.show(mContext, "请输入卡号和密码");
			return;
		}
		container.showMessage("支付中,请稍候...");
		final Handler handler = new Handler(Looper.getMainLooper());
		// The request runs off the main thread; the status query and the UI calls are posted back
		// through the main-looper handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Any exception is swallowed and the status query still runs. With cardType
					// "gamecard" and number "12 34", the query reads
					// card?type=gamecard&...&cardNo=12+34.
					PayChannel.get("card?type=" + cardType + "&orderId=" + payChannel.orderId + "&cardNo="
							+ URLEncoder.encode(number, "UTF-8") + "&amount=" + payChannel.price);
				} catch (Exception e) {
					// the order's status tells the result
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						new OrderDispatcher().addCallback(new PayCallback() {
							@Override
							public void onSuccess(String orderId) {
								container.hideLoading();
								payChannel.onPayFinished(true);
							}

							@Override
							public void onFail(String error) {
								container.hideLoading();
								ToastUtil.show(mContext, "支付未完成");
								payChannel.onPayFinished(false);
							}
						}).dispatch(payChannel.orderId);
					}
				});
			}
		}).start();
	}
}
