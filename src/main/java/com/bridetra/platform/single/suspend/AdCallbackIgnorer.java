/*
 * Callback handed to the lottery request. Its onResponse discards the response, and it only keeps
 * its banner.
 */
package com.bridetra.platform.single.suspend;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

class AdCallbackIgnorer implements IDKSDKCallBack {
    final SuspendAdView owner;

    AdCallbackIgnorer(SuspendAdView superAdView) {
        owner = superAdView;
    }

    @Override
    public void onResponse(String params) {

    }
}
