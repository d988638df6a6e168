/*
 * Builds the pay methods and their labels side by side, so a row index from ExpandPanel is also an
 * index into methods. onRowSelected then opens the SMS dialog, starts WeChat pay, or asks the
 * container for the quick-pay, prepaid-card or game-card view. WeChat pay creates an order and
 * fetches a prepay on a worker thread. Then, on the main thread, it records a PayResultListener in
 * PaymentState before it starts the helper.
 */
package com.bridetra.platform.single.payment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.bridetra.platform.single.control.ui.PaymentState;
import com.bridetra.platform.single.pay.PayResultListener;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.payment.ui.RechargeDialog;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.viewtype.ViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's main view: the prop, its price and the list of pay methods (ExpandPanel). A carrier
 * channel offers pay by phone bill (the SMS captcha dialog, goSms) first; then WeChat (through the
 * WeChat pay helper, which returns to DKContainerActivity with request code 10), bank card quick
 * pay (on the bound card once one is bound), prepaid phone card and game card.
 */
public class PayMainView extends PayBaseView implements ExpandPanel.OnRowSelectedListener {
	/** The WeChat pay helper app (BdGameHelper checks that it is installed). */
	public static final String WECHAT_HELPER = "com.baidu.platformsdk.wxpay";

	public boolean isSmsShown;
	public boolean isSmsAllowed;
	public String payType;
	public String payWay;
	public String deskType;
	private final boolean sms;
	/**
	 * Must stay in the same order as the labels given to ExpandPanel.
	 */
	private final List<String> methods = new ArrayList<String>();
	ExpandPanel panel;

	public PayMainView(Context context, boolean sms) {
		super(context);
		this.sms = sms;
	}

	@Override
	protected void setViewType() {
		mViewType = ViewType.VT_PayMainBaseView;
	}

	@Override
	public void initWithData(Object data) {
		// Replaces the type that setViewType set, choosing the SMS type when the constructor flag
		// is set.
		mViewType = sms ? ViewType.VT_PayMainSMSView : ViewType.VT_PayMainBaseView;
		inflate("dk_pay_main_view");
		payType = builder.getPayType();
		payWay = builder.getPayWay();
		deskType = SingleSdkUtils.getPaySecondShowType(mContext);
		isSmsAllowed = "phone_sms".equals(payType);
		List<String> labels = new ArrayList<String>();
		// With phone_sms there are five methods: rows one to three are phone bill, WeChat and bank
		// card, and the two cards wait behind the toggle. Without it, prepaid card is row three
		// and only game card is hidden.
		if (isSmsAllowed) {
			methods.add("phone_sms");
			labels.add("话费支付");
		}
		methods.add("tencentmm");
		labels.add("微信支付");
		methods.add("quickpay");
		labels.add("银行卡快捷支付");
		methods.add("prepaidcard");
		labels.add("手机充值卡");
		methods.add("gamecard");
		labels.add("游戏点卡");
		TextView[] rows = new TextView[6];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = (TextView) view("dk_pay_row" + (i + 1));
		}
		panel = new ExpandPanel(labels, rows, (TextView) view("dk_pay_toggle"), view("dk_pay_expand_row"),
				view("dk_pay_collapse_row"), this);
	}

	@Override
	public void onRowSelected(int index) {
		String method = methods.get(index);
		if ("phone_sms".equals(method)) {
			goSms();
		} else if ("tencentmm".equals(method)) {
			payByWechat();
		} else if ("quickpay".equals(method)) {
			// A non-empty stored bindid means a bound card, so quick pay opens its default view; a
			// missing or empty one opens the new-card view.
			boolean bound = !TextUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("bindid"));
			container.createView(bound ? ViewType.VT_PayQuickpayDefaultView : ViewType.VT_PayQuickpayView, container.getIntent());
		} else if ("prepaidcard".equals(method)) {
			container.createView(ViewType.VT_PayMainPrepaidCardView, container.getIntent());
		} else {
			container.createView(ViewType.VT_PayMainGameCardView, container.getIntent());
		}
	}

	/** The SMS captcha dialog of the carrier channel. */
	public void goSms() {
		isSmsShown = true;
		new RechargeDialog(container, payChannel, props).show();
	}

	/**
	 * Asks the billing server for a WeChat prepay of the order, then hands it to the WeChat pay
	 * helper; its return (request code 10) makes the container ask the order's status.
	 */
	void payByWechat() {
		// Each tap makes a new order; the props id fills two of the constructor's arguments.
		final PayChannel order = new PayChannel("tencentmm", ViewType.VT_PayMainOtherView, props.getPropsId(),
				props.getPropsId(), props.getPrice());
		final Handler handler = new Handler(Looper.getMainLooper());
		container.showMessage("正在创建订单...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply;
				try {
					reply = PayChannel.get("wechat?orderId=" + order.orderId + "&amount=" + order.price);
				} catch (Exception e) {
					// Any failure becomes null, which the main-thread step turns into a toast with
					// no launch.
					reply = null;
				}
				final String prepay = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						container.hideLoading();
						if (prepay == null) {
							ToastUtil.show(mContext, "网络异常,请稍后再试");
							return;
						}
						// Recorded before the helper starts, so it is already in place when the
						// helper returns.
						PaymentState.current = new PayResultListener(order.orderId, order.propsId, order.price,
								order.price);
						Intent intent = new Intent(WECHAT_HELPER + ".PAY");
						// The explicit package means only the helper app receives the action built
						// from its name plus ".PAY".
						intent.setPackage(WECHAT_HELPER);
						intent.putExtra("orderId", order.orderId);
						intent.putExtra("prepay", prepay);
						container.startActivityForResult(intent, 10);
					}
				});
			}
		}).start();
	}
}
