/*
 * Listens to the slide-out animation only. When it ends, the banner is taken out of the window,
 * and then the hide timer is cancelled so that it cannot fire again.
 */
package com.bridetra.platform.single.suspend;

import android.view.animation.Animation;

class SlideAnimListener implements Animation.AnimationListener {
    final SuspendAdView owner;

    SlideAnimListener(SuspendAdView slideAdView) {
        owner = slideAdView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.hideBanner();
        owner.cancelHide();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
