/*
 * Static holder for the pay result listener of the payment in progress, shared across screens.
 */
package com.bridetra.platform.single.control.ui;

import com.bridetra.platform.single.pay.PayResultListener;

/** The payment in flight while the WeChat pay helper has the screen (request codes 10/11). */
public class PaymentState {
	public static PayResultListener current;
}
