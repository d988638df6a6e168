/*
 * Single callback through which a pay view reports its result, pay status and view id.
 */
package com.bridetra.platform.single.control.ui;

import com.bridetra.platform.single.viewtype.ErrorInfo;

/** The pay result a pay view reports to its host. */
public interface PaymentCallback {
	void onPayResult(ErrorInfo errorInfo, int payStatus, int viewId);
}
