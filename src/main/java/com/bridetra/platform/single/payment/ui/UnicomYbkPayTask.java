/*
 * Sends the signed confirmation URL built by SubmitPaymentClickListener and reports the result
 * through that listener's RechargeDialog, showing a loading message meanwhile. The reply is JSON:
 * a resultcode of "0" gives 0 and any other value gives -2. No response or a reply other than 200
 * gives -3, and a read or parse failure gives -1. Before acting on the code, handleQueryResult
 * dismisses the loading dialog, unregisters the dialog's SMS receiver and observer and closes its
 * wait dialog, so these are released on every outcome.
 */
package com.bridetra.platform.single.payment.ui;

import android.os.AsyncTask;

import com.bridetra.platform.single.core.LoadingManager;
import com.bridetra.platform.single.util.ResourceHelper;
import com.bridetra.platform.single.util.ToastUtil;

import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UnicomYbkPayTask extends AsyncTask<Void, Void, Integer>{	
	final String requestURL;
	final SubmitPaymentClickListener outer;
	UnicomYbkPayTask(SubmitPaymentClickListener outer, String requestURL) {
		this.outer = outer;
		this.requestURL = requestURL;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		LoadingManager.getInstance().getUiController()
				.getLoadingDialog()
				.showMessage(
                        outer.dialog.context
								.getString(ResourceHelper.getStringId(outer.dialog.context,
										"dk_paying_please_wait")));
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		return queryInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleQueryResult(result);
	}
	
	
	protected Integer queryInBackground(Void... arg0){
		HttpGet httpRequest = new HttpGet(requestURL);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = null;
		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int statusCode = -1;
		if (httpResponse != null
				&& httpResponse.getStatusLine().getStatusCode() == 200) {
			try {
				HttpEntity httpEntity = httpResponse.getEntity();
				String rev = EntityUtils.toString(httpEntity, "utf-8");
				JSONObject obj = new JSONObject(rev);
				// optString turns a numeric 0 into "0", so either JSON form counts as success.
				String resultcode = obj.optString("resultcode");
				String resultMsg = obj.optString("resultMsg");
				// Caught here so that a bad escape in a message used only for logging cannot turn
				// a valid reply into -1.
				try {
					resultMsg = URLDecoder.decode(resultMsg, "UTF-8");
				} catch (IllegalArgumentException e) {
					// the message is only logged: kept as it came
				}
				
				outer.dialog.logger.debug("cuybk-确认计费response-" +rev + "   resultMsg" + resultMsg);
				statusCode = "0".equals(resultcode) ? 0 : -2;
			} catch (Exception e) {
				e.printStackTrace();
				statusCode = -1;
			}
		} else {
			statusCode = -3;
		}
		// The client's connection manager is shut down on every path before the code is returned.
		httpClient.getConnectionManager().shutdown();
		return statusCode;
	} 
	
	protected void handleQueryResult(Integer result) {
		LoadingManager.getInstance().getUiController().getLoadingDialog()
				.dismiss();
		// unregisterReceiver throws for a receiver that is not registered, so smsReceiver must be
		// non-null only while it is registered.
		if (null != outer.dialog.smsReceiver)
			outer.dialog.context
					.unregisterReceiver(outer.dialog.smsReceiver);
		if (null != outer.dialog.contentResolver) {
			// Removal is guarded on contentResolver being non-null, not on smsObserver.
			outer.dialog.contentResolver.unregisterContentObserver(outer.dialog.smsObserver);
		}
		if (null != outer.dialog.waitDialog) {
			outer.dialog.waitDialog.dismiss();
		}
		// Only 0 marks the pay channel finished; each failure code shows its toast and then the
		// order-failure dialog.
		if (result == 0) {
			outer.dialog.payChannel
					.onPayFinished(true);
		} else if (result == -1) {
			ToastUtil
					.showPayResult(outer.dialog.context, -1, -1, 41000,
							"");
			outer.dialog.showPmSkyPagocoOrderFailDlg();
		} else if (result == -2) {
			ToastUtil
					.showPayResult(outer.dialog.context, -1, -1, -1,
							"支付失败");
			outer.dialog.showPmSkyPagocoOrderFailDlg();
		} else if (result == -3) {
			ToastUtil
					.showPayResult(outer.dialog.context, -1, -1, -1,
							"获取计费指令失败");
			outer.dialog.showPmSkyPagocoOrderFailDlg();
		}
	}
}
