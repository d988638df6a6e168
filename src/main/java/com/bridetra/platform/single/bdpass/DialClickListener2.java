package com.bridetra.platform.single.bdpass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer on the given tel: URI. ACTION_DIAL needs no call permission.
 */
class DialClickListener2 implements View.OnClickListener {
	final BdPassBaseView owner;
	final String telUri2;

	DialClickListener2(BdPassBaseView owner, String telUri2) {
		this.owner = owner;
		this.telUri2 = telUri2;
	}

	@Override
	public void onClick(View v) {
		Uri telUri = Uri.parse(telUri2);
		Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
		owner.mContext.startActivity(intent);
	}
}
