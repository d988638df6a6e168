/*
 * Two outcomes of an order query, each naming its order.
 */
package com.bridetra.platform.single.callback;

/**
 * Result of an order query, with the order id.
 */
public interface PayCallback {
	void onSuccess(String orderId);

	void onFail(String orderId);
}
