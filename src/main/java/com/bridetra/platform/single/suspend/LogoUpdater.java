/*
 * Resets the shared floating logo to its default image and hides the suspend view. It works only
 * through the static state of SuspendWindowBase plus its owner's red-dot flag and hide delay. It
 * does nothing at all while logoPaused is set.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

class LogoUpdater implements Runnable {
    final SuspendWindowBase owner;

    LogoUpdater(SuspendWindowBase suspendWindowBase) {
        owner = suspendWindowBase;
    }

    @Override
    public void run() {
        if (!SuspendWindowBase.logoPaused && SuspendWindowBase.logoImageView != null) {
            SuspendWindowBase.logoImageView.setImageResource(SuspendWindowBase.defaultLogoRes);
            // The left red dot shows only when the owner has hasRedDot set, and the right-side dot
            // is always hidden.
            if (owner.hasRedDot) {
                SuspendWindowBase.redDotView.setVisibility(View.VISIBLE);
                SuspendWindowBase.redDotRightView.setVisibility(View.GONE);
            }

            // The owner's hide delay is restored to 4000 ms, and firstRun is cleared, on each
            // reset.
            owner.hideDelayMs = 4000;
            SuspendWindowBase.firstRun = false;
        }

        // The view is hidden only when suspendState is positive or suspendMode is 2. Otherwise it
        // stays visible after the logo reset.
        if (!SuspendWindowBase.logoPaused && SuspendWindowBase.suspendView != null
                && (SuspendWindowBase.suspendState > 0 || SuspendWindowBase.suspendMode == 2)) {
            SuspendWindowBase.suspendView.setVisibility(View.GONE);
        }
    }
}
