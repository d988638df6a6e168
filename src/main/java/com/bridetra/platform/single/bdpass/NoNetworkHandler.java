/*
 * A click listener that opens the system wireless-settings screen from whatever context it was
 * given.
 */
package com.bridetra.platform.single.bdpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Click on the web page's no-network view: opens the system's network settings.
 */
class NoNetworkHandler implements View.OnClickListener {
	private final Context context;

	NoNetworkHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// A non-Activity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK to
		// start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
