/*
 * Click handler that opens the system dialer through ACTION_DIAL with the given number, started
 * from the owning AccountLoginView's context.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 拨打电话监听
 */
class DialClickListener implements View.OnClickListener {

	final AccountLoginView owner;
	final String phoneNumber;

	DialClickListener(AccountLoginView owner, String phoneNumber) {
		this.owner = owner;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		// The string is parsed as is, so the dialer can only prefill it if it is already a URI
		// with the tel: scheme.
		Uri number = Uri.parse(phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		owner.mContext.startActivity(callIntent);
	}
}
