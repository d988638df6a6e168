/*
 * Runs bank-card quick pay inside a non-cancelable dialog. Either the bound-card panel or the
 * new-card form is shown, depending on renderOther. The click listeners call back into the
 * package-private methods here. The new-card path runs checkInput, then resetInput to move the
 * entries into payParams, then submitCard, which stores the card and calls didTap_bindPay. Every
 * network call goes through request on a fresh thread, and its callback is posted back to the main
 * thread. After any pay reply, queryOrder asks OrderDispatcher for the order's real status, and
 * PayChannel.onPayFinished reports it.
 */
package com.bridetra.platform.single.payment.listener;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.dispatch.OrderDispatcher;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.payment.view.DialogHolder;
import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.view.LoadingDialog;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The bank-card quick-pay dialog. With a bound card (bindid in the preferences) it offers "pay with
 * that card"; "other card" shows the form for a new card: card number, phone, SMS code. Submitting a
 * new card binds it (its bank, last four digits and type are kept) and pays with it. Each pay goes
 * to the billing server; the order's status then decides: 3010 paid, 3011 not paid. Cancel asks
 * first, then closes the cashier with 3014.
 */
public class PaymentDialog extends Dialog {
	/** The order's amount and the id of the request in flight. */
	public static class Presenter {
		private final String payAmount;
		/**
		 * Only written through setRequestId; nothing in this class reads it.
		 */
		private String requestId;

		Presenter(String payAmount) {
			this.payAmount = payAmount;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getPayAmount() {
			return payAmount;
		}
	}

	final Context context;
	final String orderId;
	final String orderAmount;
	final Presenter presenter;
	/**
	 * Filled by resetInput and read by submitCard; keys are "strCardNo", "strPhone" and
	 * "strInputVerifyCode".
	 */
	HashMap<String, String> payParams = new HashMap<String, String>();
	TextView errorText;
	EditText inputField;
	/**
	 * True while the new-card form is showing and false while the bound card is showing; only
	 * renderOther changes it.
	 */
	boolean secondaryVisible;
	private final PayChannel payChannel;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoadingDialog waitDialog;
	private final EditText phoneInput;
	private final EditText codeInput;
	private final View boundPanel;
	private final View newCardPanel;

	public PaymentDialog(Context context, PayChannel payChannel, boolean isDefault) {
		super(context);
		this.context = context;
		this.payChannel = payChannel;
		this.orderId = payChannel.orderId;
		this.orderAmount = payChannel.price;
		this.presenter = new Presenter(payChannel.price);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getLayoutId(context, "dk_pay_quickpay_dialog"));
		// The back key and outside taps cannot close the dialog, so it ends only through the
		// cancel confirmation, a successful pay, or the activity finishing.
		setCancelable(false);
		errorText = (TextView) view("dk_quickpay_error");
		inputField = (EditText) view("dk_quickpay_card");
		phoneInput = (EditText) view("dk_quickpay_phone");
		codeInput = (EditText) view("dk_quickpay_code");
		boundPanel = view("dk_quickpay_bound");
		newCardPanel = view("dk_quickpay_new");
		// A bound card is recognised only by a non-empty "bindid" preference. submitCard writes it
		// together with "bankname" and "lastnum".
		String bindId = PreferenceStore.getInstance(context).getString("bindid");
		((TextView) view("dk_quickpay_bound_text")).setText(PreferenceStore.getInstance(context).getString("bankname")
				+ " 尾号" + PreferenceStore.getInstance(context).getString("lastnum"));
		view("dk_quickpay_pay").setOnClickListener(new PayClickListener(this));
		// ConfirmClickListener gets phoneInput, and PaymentResultCallback later reaches that field
		// as owner.editText to mark it wrong.
		view("dk_quickpay_getcode").setOnClickListener(new ConfirmClickListener(this, phoneInput));
		view("dk_quickpay_submit").setOnClickListener(new SubmitClickListener(this));
		view("dk_quickpay_other").setOnClickListener(new ToggleClickListener(this));
		view("dk_quickpay_cancel").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel path asks for confirmation first. The confirming button's
				// CancelClickListener receives both this dialog and the holder.
				DialogHolder holder = DialogHolder.create(PaymentDialog.this.context);
				holder.showDialog(null, "确定放弃本次支付吗?", "继续支付", null, "放弃",
						new CancelClickListener(PaymentDialog.this, holder), false, "PaymentDialog.cancel", true);
			}
		});
		// The bound card is shown only when the caller asks for the default and a bind id exists.
		// For example, isDefault true with an empty "bindid" calls renderOther(false), which opens
		// the new-card form.
		renderOther(isDefault && !TextUtils.isEmpty(bindId));
	}

	private View view(String id) {
		return findViewById(ResourceHelper.getViewId(context, id));
	}

	/** Shows the new-card form when otherShown is false, else the bound card. */
	void renderOther(boolean otherShown) {
		// The flag is the inverse of the argument: renderOther(true) hides the new-card form and
		// shows the bound card.
		secondaryVisible = !otherShown;
		newCardPanel.setVisibility(secondaryVisible ? View.VISIBLE : View.GONE);
		boundPanel.setVisibility(secondaryVisible ? View.GONE : View.VISIBLE);
	}

	boolean verifyPhoneNumber(EditText editText) {
		// The whole trimmed text must be "1" followed by exactly ten digits. "13800000000" passes,
		// while "+8613800000000" or "138 0000 0000" fail because matches() needs the entire string
		// to match.
		if (editText.getText().toString().trim().matches("1\\d{10}")) {
			return true;
		}
		// Marks the field wrong and shows a toast; this method never restores the normal
		// background.
		editText.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_editview_pay_wrong"));
		ToastUtil.show(context, "请输入正确的手机号码");
		return false;
	}

	/** A card number of 16 to 19 digits and an SMS code. */
	boolean checkInput() {
		String error = null;
		// Needs 16 to 19 digits with no separators, so a number typed with spaces fails. The SMS
		// code is checked only when the card number passes, and only for being non-empty.
		if (!inputField.getText().toString().trim().matches("\\d{16,19}")) {
			error = "请输入正确的银行卡号";
		} else if (codeInput.getText().toString().trim().length() == 0) {
			error = "请输入验证码";
		}
		if (error == null) {
			return true;
		}
		errorText.setText(error);
		errorText.setVisibility(View.VISIBLE);
		inputField.setBackgroundResource(ResourceHelper.getDrawableId(context, "dk_editview_pay_wrong"));
		return false;
	}

	/** Takes the new card's entries into payParams and clears the form. */
	void resetInput() {
		payParams.put("strCardNo", inputField.getText().toString().trim());
		payParams.put("strPhone", phoneInput.getText().toString().trim());
		payParams.put("strInputVerifyCode", codeInput.getText().toString().trim());
		// Only the card number and code are cleared; the phone number stays in its field.
		inputField.setText("");
		codeInput.setText("");
	}

	/** Binds the card taken by resetInput and pays with it. */
	void submitCard() {
		String cardNo = payParams.get("strCardNo");
		// Needs resetInput to have run first, or cardNo is null. The 16-to-19-digit rule in
		// checkInput keeps substring in range, so "6222000011112222" gives "2222".
		String lastNum = cardNo.substring(cardNo.length() - 4);
		PreferenceStore store = PreferenceStore.getInstance(context);
		// The bind id is "card" plus String.hashCode of the number, which can be negative and then
		// gives a value like "card-…". The same number always yields the same id.
		store.putString("bindid", "card" + cardNo.hashCode());
		store.putString("bankname", "银行卡");
		store.putString("lastnum", lastNum);
		store.putString("paytype", "debit");
		// Reads the bind id back from the store just written, so the pay request uses exactly what
		// is now stored as the bound card.
		didTap_bindPay(store.getString("bindid"), presenter.getPayAmount(), payParams.get("strInputVerifyCode"),
				"银行卡", lastNum, "debit", 0);
	}

	void showWaitDialog(String msg, boolean cancelable) {
		// Created lazily on first use and then reused, so repeated calls only change its message
		// and cancelability.
		if (waitDialog == null) {
			waitDialog = new LoadingDialog(context);
		}
		waitDialog.setCancelable(cancelable);
		waitDialog.showMessage(msg);
	}

	void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/** Asks the billing server to send the SMS code to the phone; the callback gets the answer. */
	void didInput_getVerificationCode(final String phone, final PaymentResultCallback callback) {
		// The reply or error reaches the callback on the main thread through request.
		request("quickpay/code?orderId=" + orderId + "&phone=" + phone, callback);
	}

	void didTap_bindPay(String bindId, String amount, String verifyCode, String bankName, String lastNum,
			String payType, int cardType) {
		String path;
		try {
			// Only bindId is URL-encoded; a null bindId is sent as empty. The amount, verify code
			// and card type go into the query string as they are.
			path = "quickpay/pay?orderId=" + orderId + "&bindId=" + URLEncoder.encode(bindId == null ? "" : bindId, "UTF-8")
					+ "&amount=" + amount + "&verifyCode=" + verifyCode + "&cardType=" + cardType;
		} catch (Exception e) {
			// If encoding throws, the request still goes out, but with only the order id.
			path = "quickpay/pay?orderId=" + orderId;
		}
		request(path, new PayCallback() {
			@Override
			public void onSuccess(String reply) {
				// The reply body is ignored. Success and failure both fall through to queryOrder,
				// so the order's server-side status alone decides the result.
				queryOrder();
			}

			@Override
			public void onFail(String error) {
				queryOrder();
			}
		});
	}

	/** The order's status decides the result. */
	private void queryOrder() {
		// A new dispatcher is made for each query, so callbacks from earlier attempts are never
		// reused.
		new OrderDispatcher().addCallback(new PayCallback() {
			@Override
			public void onSuccess(String id) {
				dismissWaitDialog();
				// The dialog is closed before onPayFinished, because on success that call finishes
				// the cashier activity this dialog sits in.
				dismiss();
				payChannel.onPayFinished(true);
			}

			@Override
			public void onFail(String error) {
				dismissWaitDialog();
				// On failure the dialog stays open with the error shown, so the user can try again
				// or cancel. The game is still told 3011.
				errorText.setText("支付未完成");
				errorText.setVisibility(View.VISIBLE);
				payChannel.onPayFinished(false);
			}
		}).dispatch(orderId);
	}

	void didTap_bindCancel(String orderId, String orderAmount) {
		dismiss();
		// Reports 3014 with no order, unlike the pay outcomes, which always carry the order from
		// PayChannel.getOrder.
		LoadingManager.getInstance().getContainer().getResultListener().onResult(3014, null);
		if (LoadingManager.getInstance().getContainer().getActivity() != null) {
			LoadingManager.getInstance().getContainer().getActivity().finish();
		}
	}

	/** A billing GET; the callback hears the reply (or the error) on the main thread. */
	private void request(final String path, final PayCallback callback) {
		// Each request gets its own thread and nothing cancels it, so the callback can still run
		// after the dialog has been dismissed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				String error = null;
				try {
					reply = PayChannel.get(path);
				} catch (Exception e) {
					// String.valueOf turns a null message into the text "null", so onFail always
					// receives a non-null string.
					error = String.valueOf(e.getMessage());
				}
				final String ok = reply;
				final String fail = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Any non-null body counts as success, including an empty one; only an
						// exception leads to onFail.
						if (ok != null) {
							callback.onSuccess(ok);
						} else {
							callback.onFail(fail);
						}
					}
				});
			}
		}).start();
	}
}
