/*
 * Queries an order's status on a new background thread through PayChannel.get, then posts the
 * outcome to the main thread and calls every added callback. Callbacks must be added before
 * dispatch, and one call with one order id informs all of them.
 */
package com.bridetra.platform.single.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.callback.PayCallback;
import com.bridetra.platform.single.payment.channel.PayChannel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the billing server for an order's status and tells the callbacks on the main thread:
 * onSuccess only when the server says the order is paid, onFail otherwise (unpaid, unknown, or no
 * answer).
 */
public class OrderDispatcher {
	private final List<PayCallback> callbacks = new ArrayList<PayCallback>();
	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread calls
	 * dispatch.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public OrderDispatcher addCallback(PayCallback callback) {
		callbacks.add(callback);
		return this;
	}

	public void dispatch(final String orderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String status;
				try {
					JSONObject reply = new JSONObject(PayChannel.get("orderStatus?orderId=" + orderId));
					status = reply.optString("status");
				} catch (Exception e) {
					// Network and parse failures become a status starting with ERROR, which onFail
					// receives.
					status = "ERROR " + e.getMessage();
				}
				final String result = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (PayCallback callback : callbacks) {
							// Only the exact string PAID counts. A reply without a status field
							// gives optString's empty string, which goes to onFail.
							if ("PAID".equals(result)) {
								callback.onSuccess(orderId);
							} else {
								callback.onFail(result);
							}
						}
					}
				});
			}
		}).start();
	}
}
