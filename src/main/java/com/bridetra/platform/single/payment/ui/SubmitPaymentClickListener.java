/*
 * Handles the captcha submit tap on the RechargeDialog: it copies the typed captcha into
 * dialog.captcha and routes by the pay channel's code to one confirmation path. Three paths build
 * a GET URL and run an AsyncTask (RdoOnlinePayTask, RdoXingyiPayTask or UnicomYbkPayTask) that
 * reports back through this listener's dialog. One path sends an SMS through the dialog, and one
 * hands the captcha to confirmXfRdoPayment. The dialog's order, token, key and URL fields must be
 * filled before the tap, since these paths read them directly.
 */
package com.bridetra.platform.single.payment.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;

import com.bridetra.platform.single.stats.StatisticsManager;
import com.bridetra.platform.single.util.Constants;
import com.bridetra.platform.single.util.Md5Util;
import com.bridetra.platform.single.util.StringUtils;
import com.bridetra.platform.single.util.ToastUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitPaymentClickListener implements View.OnClickListener {
	RechargeDialog dialog;

	SubmitPaymentClickListener(RechargeDialog dialog) {
		this.dialog = dialog;
	}

	private void sendRdoOnlineRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		map.put("orderNo", dialog.orderId);
		// Only the captcha is URL-encoded; orderNo and orderSecret are added as stored.
		map.put("captcha", URLEncoder.encode(dialog.captcha));
		map.put("orderSecret", dialog.orderSecret);

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		StringBuilder sb = new StringBuilder();

		// Parameter order follows HashMap iteration, so it is not fixed.
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append("&").append(key).append("=").append(value);
		}

		// This removes the leading "&" written before the first pair; with three entries the
		// builder always has one here.
		sb.delete(0, 1);
		String requestURL = dialog.rdoOnlineUrl + "?" + sb.toString();
		// Only the base URL is logged, not the query that carries orderSecret.
		dialog.logger.debug("新RDO-确认计费request-"
				+ dialog.rdoOnlineUrl);
		RdoOnlinePayTask rdoOnlinePayTask = new RdoOnlinePayTask(this,
				requestURL);
		rdoOnlinePayTask.execute();
	}

	@SuppressLint("SimpleDateFormat")
	private void sendXingyiRequest() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();

		String time = sdf.format(date);
		// The signature input is orderId, the raw (not URL-encoded) captcha and the 14-digit local
		// time, joined with no separators.
		String md5 = dialog.orderId + dialog.captcha + time;
		String sign = Md5Util.md5OfBytes(md5.getBytes(),
				true);

		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		map.put("orderId", dialog.orderId);
		map.put("vcode", URLEncoder.encode(dialog.captcha));
		map.put("time", time);
		map.put("sign", sign);

		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		StringBuilder sb = new StringBuilder();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append("&").append(key).append("=").append(value);
		}

		sb.delete(0, 1);
		String requestURL = dialog.xingyiUrl + "?" + sb.toString();
		dialog.logger.debug("星易RDO-确认计费request-"
				+ requestURL);
		RdoXingyiPayTask rdoXingyiPayTask = new RdoXingyiPayTask(this,
				requestURL);
		rdoXingyiPayTask.execute();

	}

	private void sendUnicomYbkRequest() {
		String cpId = dialog.cpId;
		String cpToken = dialog.cpToken;
		String verCode = dialog.captcha;
		String transactionId = dialog.transactionId;
		String timeStamp = dialog.timestamp;

		// The sign input joins cpToken, cpId, timestamp, captcha, transactionId, userDefined, the
		// type 1 and ybkKey in this fixed order. The JSON carries the same values, except ybkKey,
		// together with the resulting sign.
		StringBuilder builder = new StringBuilder();
		builder.append(cpToken);
		builder.append(cpId);
		builder.append(timeStamp);
		builder.append(verCode);
		builder.append(transactionId);
		builder.append(dialog.userDefined);
		builder.append(1);
		builder.append(dialog.ybkKey);

		String data = builder.toString();
		String md5data = Md5Util.md5OfBytes(data.getBytes(),
				false);

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("cptoken", cpToken);
			jsonObject.put("cpid", cpId);
			jsonObject.put("timestamp", timeStamp);
			jsonObject.put("verifycode", verCode);
			jsonObject.put("transactionid", transactionId);
			jsonObject.put("userdefined", dialog.userDefined);
			// The string "1" matches the 1 appended to the sign input.
			jsonObject.put("typeid", "1");
			jsonObject.put("sign", md5data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String jsonString = jsonObject.toString();
		// The whole JSON text is URL-encoded into a single "data" parameter.
		String requestURL = dialog.ybkUrl + "?data=" + URLEncoder.encode(jsonString);
		dialog.logger.debug("银贝壳-确认计费request-"
				+ requestURL);

		UnicomYbkPayTask unicomYbkPayTask = new UnicomYbkPayTask(this,
				requestURL);
		unicomYbkPayTask.execute();
	}

	@Override
	public void onClick(View v) {
		Log.e("GSDK", "验证码界面提交按钮点击统计");
		StatisticsManager.getInstance().onEvent(Constants.CAPTCHA_SUBMIT_CLICK, "", "", 2);
		dialog.captcha = dialog.captchaInput.getText()
				.toString();
		String strTips = null;

		// The phone check comes first, so an empty phone shows its hint even when a captcha was
		// typed.
		if (!StringUtils.haveContent(dialog.phoneInput.getText().toString()))
			strTips = "请输入手机号";
		else if (StringUtils.haveContent(dialog.captcha)) {

			// "literal".endsWith(code) is true when the channel code equals the literal or is a
			// trailing part of it, so the first matching branch wins.
			if ("rdo_online".endsWith(dialog.payChannel.channelCode)) {
				sendRdoOnlineRequest();
			} else if ("cm_tcrdo2".endsWith(dialog.payChannel.channelCode)) {
				sendXingyiRequest();
			} else if ("cm_tcrdo1".endsWith(dialog.payChannel.channelCode)) {
				// This path sends the captcha, prefixed with "Y", to the configured SMS port.
				dialog.sendPaySms(
						dialog.smsConfig.getSmsPort(), "Y"
                                + dialog.captcha, dialog.payChannel);
			} else if ("cm_xfrdo".endsWith(dialog.payChannel.channelCode)) {
				dialog.confirmXfRdoPayment(dialog.captcha);
			} else if ("cu_ybk".endsWith(dialog.payChannel.channelCode)) {
				sendUnicomYbkRequest();
			}
			// A channel code that matches no branch returns silently, with no toast.
			return;
		} else {
			strTips = "请输入验证码";
		}
		ToastUtil.show(dialog.context,
				strTips);
	}

}
