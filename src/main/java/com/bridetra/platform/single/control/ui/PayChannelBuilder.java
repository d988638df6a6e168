/*
 * Builds a PayChannel from a prop and the game's carrier data, and records the payType and payWay
 * that the last build chose. The caller reads them afterwards through the getters. Those getters
 * return what the most recent build set, and null before any build.
 */
package com.bridetra.platform.single.control.ui;

import android.content.Context;
import android.text.TextUtils;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.payment.channel.PayChannel;
import com.bridetra.platform.single.util.DeviceInfo;
import com.bridetra.platform.single.util.SingleSdkUtils;
import com.bridetra.platform.single.viewtype.ViewType;

/**
 * Picks the pay channel of a prop. The game's carrier data decides it: China Mobile MM data
 * (cm_mdo_data) pays by the MM SMS code ("cm_tcrdo1"), Unicom YBK data (cm_ybk_data) by the YBK
 * captcha ("cu_ybk"); with neither, a China Mobile SIM pays by the RDO captcha ("rdo_online") and any
 * other phone by the other methods. payType is "phone_sms" for a carrier channel, else the game's
 * third-party method; payWay is the pay-show setting ("cashier_desk" unless the server set another).
 */
public class PayChannelBuilder {
	private String payType;
	private String payWay;

	public PayChannel build(String propsId, String price, DKCMMdoData mdoData, DKCMYBKData ybkData, String thirdPay) {
		Context context = LoadingManager.getInstance().getContext();
		// Read again on every build, so a pay-show setting changed by the server applies to the
		// next payment.
		payWay = SingleSdkUtils.getPayShowType(context);
		PayChannel channel;
		// Order matters: MM data wins over YBK data, and both win over the SIM check, so a China
		// Mobile phone with YBK data still pays by YBK.
		if (mdoData != null) {
			channel = new PayChannel("cm_tcrdo1", ViewType.VT_PayCMMMView, mdoData.getCode(), propsId, price);
		} else if (ybkData != null) {
			channel = new PayChannel("cu_ybk", ViewType.VT_PayMainSMSView, ybkData.getPayCode(), propsId, price);
		} else if (DeviceInfo.getOperatorType(context) == DeviceInfo.Carrier.ChinaMobile) {
			channel = new PayChannel("rdo_online", ViewType.VT_PayMainSMSView, propsId, propsId, price);
		} else {
			// A null or empty thirdPay falls back to quickpay for the channel. payType below still
			// stores thirdPay as given, so thirdPay "" yields channel quickpay with payType "".
			channel = new PayChannel(TextUtils.isEmpty(thirdPay) ? "quickpay" : thirdPay,
					ViewType.VT_PayMainOtherView, propsId, propsId, price);
		}
		// Only the other-method view counts as third-party; the MM and SMS views both report
		// phone_sms.
		payType = channel.getViewType() == ViewType.VT_PayMainOtherView ? thirdPay : "phone_sms";
		return channel;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayWay() {
		return payWay;
	}
}
