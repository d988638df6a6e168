/*
 * Handler tied to the looper of the thread that builds the banner. It receives message 0 from the
 * banner's hide timer and starts the slide-out animation on that thread.
 */
package com.bridetra.platform.single.suspend;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
    final SuspendAdView adOwner;

    AdHandler(SuspendAdView adView) {
        adOwner = adView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 0 && adOwner.slideContentLayout != null) {
            adOwner.slideContentLayout.startAnimation(adOwner.slideOutAnimation);
            // Clearing the layout makes later messages do nothing until a new slide banner sets it
            // again.
            adOwner.slideContentLayout = null;
        }
    }
}
