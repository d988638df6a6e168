/*
 * Holds one pending order's ids and prices. orderId and productId can be reassigned later, while
 * both prices are fixed at construction.
 */
package com.bridetra.platform.single.pay;

/**
 * A pending order (id, product, price) and the hook told of its result.
 */
public class PayResultListener {
	public String orderId;
	public String productId;
	/**
	 * Kept as the strings given; nothing here parses or validates them.
	 */
	private final String price;
	private final String originalPrice;

	public PayResultListener(String orderId, String productId, String price, String originalPrice) {
		this.orderId = orderId;
		this.productId = productId;
		this.price = price;
		this.originalPrice = originalPrice;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	/** Told of the order's result; the game hears it through the cashier's result listener. */
	public void onPayResult(boolean paid) {
	}
}
