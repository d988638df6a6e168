/*
 * A click listener that hands a tel: URI to the dialer, using the owning BdPassBaseView's context.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer on the given tel: URI. ACTION_DIAL needs no call permission.
 */
class CustomerServiceDialListener implements View.OnClickListener {
	final BdPassBaseView owner;
	final String telUri;

	CustomerServiceDialListener(BdPassBaseView owner, String telUri) {
		this.owner = owner;
		this.telUri = telUri;
	}

	@Override
	public void onClick(View v) {
		// The field holds the text; this local of the same name shadows it with the parsed Uri.
		Uri telUri = Uri.parse(this.telUri);
		Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
		owner.mContext.startActivity(intent);
	}
}
