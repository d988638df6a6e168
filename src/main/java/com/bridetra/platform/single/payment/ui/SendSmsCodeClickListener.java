/*
 * Handles the tap that requests a payment verification code. With no phone number typed, it picks
 * the carrier-specific hint that was passed in at construction. Otherwise it checks the network
 * and the number's length before starting the dialog's countdown and its billing-info request. Any
 * hint chosen along the way is shown once as a toast at the end.
 */
package com.bridetra.platform.single.payment.ui;

import android.view.View;

import com.bridetra.platform.single.component.NetworkChecker;
import com.bridetra.platform.single.util.DeviceInfo;
import com.bridetra.platform.single.util.StringUtils;
import com.bridetra.platform.single.util.ToastUtil;

class SendSmsCodeClickListener implements View.OnClickListener {
	RechargeDialog dialog;
	final String chinaMobileMessage;
	final String chinaUnicomMessage;
	final String chinaTelcomMessage;

	SendSmsCodeClickListener(RechargeDialog dialog, String chinaMobileMessage, String chinaUnicomMessage,
			String chinaTelcomMessage) {
		this.dialog = dialog;
		this.chinaMobileMessage = chinaMobileMessage;
		this.chinaUnicomMessage = chinaUnicomMessage;
		this.chinaTelcomMessage = chinaTelcomMessage;
	}

	@Override
	public void onClick(View v) {
		String strTips = null;
		if (!StringUtils.haveContent(dialog.phoneInput.getText()
				.toString())) {
			if (DeviceInfo.Carrier.ChinaMobile == dialog.carrier) {
				strTips = chinaMobileMessage;
			} else if (DeviceInfo.Carrier.ChinaUnicom == dialog.carrier) {
				strTips = chinaUnicomMessage;
			} else if (DeviceInfo.Carrier.ChinaTelcom == dialog.carrier) {
				strTips = chinaTelcomMessage;
			} else {
				// An unknown carrier with an empty number shows nothing at all.
				return;
			}
		} else {
			if (!NetworkChecker.isNetworkAvailable()) {
				strTips = "请连接网络";
			} else {
				// Only the length is checked: exactly 11 characters, with no check that they are
				// digits.
				if ((dialog.phoneInput.getText()
						.toString().length() == 11)) {
					// 手机号有效：开始倒计时并请求计费信息
					dialog.countDownTimer.start();

					// The countdown starts before this request is issued, and the method returns
					// without a toast.
					dialog.getTrdPaytypeInfosBaseTask(dialog.payChannel.getPaytypeInfo());
					return;
				} else {
					strTips = "请输入正确的手机号码";
				}
			}
		}
		if (null != strTips) {
			ToastUtil.show(dialog.context,
					strTips);
		}
	}

}
