/*
 * Runs phone-bill payment with an SMS captcha in a non-cancelable dialog. The constructor reads
 * the carrier and the optional cm_mdo_data SMS port from the hosting activity and builds a
 * 60-second resend countdown. getTrdPaytypeInfosBaseTask asks the gateway to send the code and
 * stores the order secret and YBK fields from its reply. Confirmation goes through either
 * confirmXfRdoPayment or sendPaySms, both of which end in onPayFinished(true) or
 * showPmSkyPagocoOrderFailDlg. Network work runs on plain threads, and every result is posted to
 * the main thread through handler before any field or view is touched.
 */
package com.bridetra.platform.single.payment.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.dispatch.OrderDispatcher;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.payment.view.DialogHolder;
import com.bridetra.platform.single.util.DeviceInfo;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Pay by phone bill with an SMS captcha: the phone number, "get code" (the carrier gateway sends the
 * code and the button counts down 60 s) and the code, which goes to the channel's gateway
 * (SubmitPaymentClickListener). A gateway that does not confirm the charge ends in the fail dialog,
 * and the game gets 3011 with the order.
 */
public class RechargeDialog extends Dialog {
	/** The SMS port of an MM channel ("cm_tcrdo1"): the game's cm_mdo_data destination. */
	public static class SmsConfig {
		/**
		 * Empty when the hosting activity's intent has no cm_mdo_data extra.
		 */
		private final String smsPort;

		SmsConfig(String smsPort) {
			this.smsPort = smsPort;
		}

		public String getSmsPort() {
			return smsPort;
		}
	}

	final Context context;
	final Logger logger = Logger.getLogger("RechargeDialog");
	final EditText phoneInput;
	final EditText captchaInput;
	/**
	 * Read once at construction; a SIM change while the dialog is open is not seen.
	 */
	final DeviceInfo.Carrier carrier;
	final CountDownTimer countDownTimer;
	final PayChannel payChannel;
	final SmsConfig smsConfig;
	final String orderId;
	String captcha;
	/**
	 * Set, along with the YBK fields below, only by a successful getTrdPaytypeInfosBaseTask reply;
	 * each one stays null until then.
	 */
	String orderSecret;
	/**
	 * Each gateway URL is resolved once at construction through PayChannel.url.
	 */
	final String rdoOnlineUrl = PayChannel.url("rdo");
	final String xingyiUrl = PayChannel.url("xingyi");
	final String ybkUrl = PayChannel.url("ybk");
	String cpId;
	String cpToken;
	String transactionId;
	String timestamp;
	String userDefined;
	String ybkKey;
	BroadcastReceiver smsReceiver;
	ContentResolver contentResolver;
	ContentObserver smsObserver;
	Dialog waitDialog;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RechargeDialog(Context context, PayChannel payChannel, GamePropsInfo props) {
		super(context);
		this.context = context;
		this.payChannel = payChannel;
		this.orderId = payChannel.orderId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getLayoutId(context, "dk_pay_recharge_dialog"));
		setCancelable(false);
		carrier = DeviceInfo.getOperatorType(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		DKCMMdoData mdo = ((android.app.Activity) context).getIntent().getParcelableExtra("cm_mdo_data");
		smsConfig = new SmsConfig(mdo != null ? mdo.getDest() : "");
		phoneInput = (EditText) view("dk_recharge_phone");
		captchaInput = (EditText) view("dk_recharge_code");
		((TextView) view("dk_recharge_title")).setText(props.getTitle() + "  " + props.getPrice() + "元");
		final Button getCode = (Button) view("dk_recharge_getcode");
		// Sixty seconds with one-second ticks. Integer division truncates, so 59,400 ms left shows
		// 59, and onFinish re-enables the button.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getCode.setEnabled(false);
				getCode.setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				getCode.setEnabled(true);
				getCode.setText("获取验证码");
			}
		};
		getCode.setOnClickListener(new SendSmsCodeClickListener(this, "请输入中国移动手机号",
				"请输入中国联通手机号", "请输入中国电信手机号"));
		view("dk_recharge_submit").setOnClickListener(new SubmitPaymentClickListener(this));
		view("dk_recharge_close").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the timer stops onTick from touching the button after the dialog has
				// gone.
				countDownTimer.cancel();
				dismiss();
			}
		});
	}

	private View view(String id) {
		return findViewById(ResourceHelper.getViewId(context, id));
	}

	/**
	 * Asks the channel's gateway to send the pay code to the phone; it answers with the order's
	 * secret and the YBK transaction fields. A flow-data channel ("llyd") gets its SMS instruction
	 * instead and sends it.
	 */
	void getTrdPaytypeInfosBaseTask(final String paytypeInfo) {
		final String phone = phoneInput.getText().toString().trim();
		// The flow-data channel returns early through LlydPayTask, so none of the reply fields
		// below are set for it.
		if ("llyd".equals(payChannel.channelCode)) {
			new LlydPayTask(this, PayChannel.url("llyd?orderId=" + orderId + "&phone=" + phone)).execute();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				try {
					// A reply that is not JSON throws, is only logged, and leaves reply null; that
					// leads to the failure toast below.
					reply = new JSONObject(PayChannel.get("smscode?channel=" + payChannel.channelCode + "&orderId="
							+ orderId + "&phone=" + phone + "&paytype=" + paytypeInfo));
				} catch (Exception e) {
					logger.debug("smscode: " + e);
				}
				final JSONObject answer = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A missing resultCode reads as 0 through optInt and counts as a failure,
						// just like a network error.
						if (answer == null || answer.optInt("resultCode") != 1) {
							ToastUtil.show(context, "获取验证码失败,请稍后再试");
							return;
						}
						// optString yields "" for a missing key, so after a successful reply these
						// fields are empty strings, never null. They are written on the main
						// thread.
						orderSecret = answer.optString("orderSecret");
						cpId = answer.optString("cpId");
						cpToken = answer.optString("cpToken");
						transactionId = answer.optString("transactionId");
						timestamp = answer.optString("timestamp");
						userDefined = answer.optString("userDefined");
						ybkKey = answer.optString("ybkKey");
					}
				});
			}
		}).start();
	}

	/** Sends the pay SMS; the order's status then tells whether the carrier charged it. */
	void sendPaySms(String port, String content, final PayChannel channel) {
		try {
			// No sent or delivery intents are passed, and a send failure is only logged. The order
			// status below still decides the outcome.
			SmsManager.getDefault().sendTextMessage(port, null, content, null, null);
		} catch (Exception e) {
			logger.debug("sendPaySms: " + e);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The order's server status, not the SMS result, decides between paying and the
				// fail dialog.
				new OrderDispatcher().addCallback(new PayCallback() {
					@Override
					public void onSuccess(String id) {
						channel.onPayFinished(true);
					}

					@Override
					public void onFail(String error) {
						showPmSkyPagocoOrderFailDlg();
					}
				}).dispatch(channel.orderId);
			}
		});
	}

	/** The fail dialog; the game hears 3011 with the order, "返回游戏" closes the cashier. */
	void showPmSkyPagocoOrderFailDlg() {
		// Order of steps: stop the countdown, close this dialog, report 3011 with the order, then
		// show the fail dialog on the same context.
		countDownTimer.cancel();
		dismiss();
		payChannel.onPayFinished(false);
		DialogHolder.create(context).showDialog(null, "支付失败，本次订单未完成", "重新支付", null, "返回游戏",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHolder.create(context).dismiss();
						if (LoadingManager.getInstance().getContainer().getActivity() != null) {
							LoadingManager.getInstance().getContainer().getActivity().finish();
						}
					}
				}, false, "RechargeDialog.fail", true);
	}

	/** The text of each element of a flat XML reply, by element name. */
	Map<String, String> parseXmlResponse(InputStream in) throws Exception {
		// A flat reply maps element name to trimmed text. For example,
		// <r><resultCode>1</resultCode><msg> ok </msg></r> gives {resultCode=1, msg=ok}.
		Map<String, String> map = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (event == XmlPullParser.TEXT && name != null && parser.getText().trim().length() > 0) {
				map.put(name, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				// Clearing the name on END_TAG keeps text that follows a closing tag from being
				// stored under the element just closed.
				name = null;
			}
		}
		return map;
	}

	/** The captcha of an "cm_xfrdo" channel goes to its gateway; resultCode 1 is paid. */
	void confirmXfRdoPayment(final String captcha) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when the request or the JSON parse fails, so any error counts as not
				// paid.
				int code = -1;
				try {
					code = new JSONObject(PayChannel.get("xfrdo?orderId=" + orderId + "&captcha=" + captcha))
							.optInt("resultCode");
				} catch (Exception e) {
					logger.debug("xfrdo: " + e);
				}
				// Only a resultCode of exactly 1 counts as paid; 0, -1 or any other value opens
				// the fail dialog.
				final boolean paid = code == 1;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							payChannel.onPayFinished(true);
						} else {
							showPmSkyPagocoOrderFailDlg();
						}
					}
				});
			}
		}).start();
	}
}
