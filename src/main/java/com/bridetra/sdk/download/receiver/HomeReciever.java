package com.bridetra.sdk.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears the home key while the download manager is open.
 */
public class HomeReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants go first in equals, so a missing action or reason extra just fails the
        // test.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            Log.d("HomeReciever", "home key");
        }
    }
}
