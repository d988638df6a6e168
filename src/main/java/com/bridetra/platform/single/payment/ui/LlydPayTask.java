/*
 * Fetches SMS billing instructions from requestURL on a background thread and, on success, has the
 * owning RechargeDialog send the payment SMS. queryInBackground returns 0 when the JSON status is
 * 1000 and the SMS has been handed off, and -2 for any other status. It returns -3 when there is
 * no response or the reply is not 200, and -1 when reading or parsing fails. handleQueryResult, on
 * the UI thread, shows a failure toast and the order-failure dialog for negative codes and nothing
 * for 0.
 */
package com.bridetra.platform.single.payment.ui;

import android.os.AsyncTask;

import com.bridetra.platform.single.util.ToastUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class LlydPayTask extends AsyncTask<Void, Void, Integer> {
	final RechargeDialog owner;
	final String requestURL;

	LlydPayTask(RechargeDialog dialog, String requestURL) {
		this.owner = dialog;
		this.requestURL = requestURL;
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		return queryInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleQueryResult(result);
	}
	
	protected Integer queryInBackground(Void... arg0) {
		HttpGet httpRequest = new HttpGet(requestURL);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int statusCode = -1;
		// A failed execute leaves httpResponse null, which takes the -3 branch rather than -1.
		if (httpResponse != null
				&& httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				HttpEntity httpEntity = httpResponse.getEntity();
				String rev = EntityUtils.toString(httpEntity, "utf-8");
				owner.logger.debug("朗朗支付-response-\n" + rev);
				JSONObject obj = new JSONObject(rev);
				int resultcode = obj.optInt("status");
				if (resultcode == 1000) {
					JSONObject obj2 = obj.optJSONObject("data");
					String smsport = obj2.optString("msgCenterNum");
					String smscode = obj2.optString("msgPayCode");
					// sendPaySms runs here on the background thread, with the port and code taken
					// from the "data" object.
					owner.sendPaySms(smsport, smscode,
							owner.payChannel);
					statusCode = 0;
				} else {
					statusCode = -2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				statusCode = -1;
			}
		} else {
			statusCode = -3;
		}
		return statusCode;
	}

	protected void handleQueryResult(Integer result) {
		owner.logger
				.debug("getLLYDPayment  result");
		// Each failure code has its own toast text; all three then open the same order-failure
		// dialog.
		if (result == -1) {
			ToastUtil.showPayResult(owner.context, -1, -1, 41000,
					"");
			owner
					.showPmSkyPagocoOrderFailDlg();
		} else if (result == -2) {
			ToastUtil
					.showPayResult(owner.context, -1, -1, -1, "支付失败");
			owner
					.showPmSkyPagocoOrderFailDlg();
		} else if (result == -3) {
			ToastUtil.showPayResult(owner.context, -1, -1, -1,
					"获取计费指令失败");
			owner
					.showPmSkyPagocoOrderFailDlg();
		}
	}
}
