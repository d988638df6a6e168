/*
 * Immutable value that parses a success flag into needLoad and writes the fields back in the same
 * order in toString.
 */
package com.bridetra.platform.single.state;

/**
 * The last order PreferenceStore remembers ("orderId,channel,1|0"). needLoad is true when that
 * order did not succeed, which includes the default of no order at all: the cashier then opens
 * on its first-entry view.
 */
public class OrderStatus {
	public final String orderId;
	public final String channel;
	public final boolean needLoad;

	public OrderStatus(String orderId, String channel, String successFlag) {
		this.orderId = orderId;
		this.channel = channel;
		// Only "0" sets needLoad: ("A1","cm","0") gives needLoad true and toString "A1,cm,0",
		// while "1" or null gives false.
		this.needLoad = "0".equals(successFlag);
	}

	@Override
	public String toString() {
		return orderId + "," + channel + "," + (needLoad ? "0" : "1");
	}
}
