/*
 * Click handler for the default bottom bar's number. It parses the stored tel: string into a Uri
 * and starts an ACTION_DIAL intent through the owner's context, which opens the dialer without
 * placing the call.
 */
package com.bridetra.platform.single.bdpass;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DefaultDialListener implements View.OnClickListener {
	final BdPassBaseView owner;
	final String telUri;

	DefaultDialListener(BdPassBaseView owner, String telUri) {
		this.owner = owner;
		this.telUri = telUri;
	}

	@Override
	public void onClick(View v) {
		Uri telUri = Uri.parse(this.telUri);
		Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
		owner.mContext.startActivity(intent);
	}
}
