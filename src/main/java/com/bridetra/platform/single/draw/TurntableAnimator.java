/*
 * Runs rotation animations on a view set through setTarget. startSpin loops a ten-turn spin until
 * stopAnimation clears it. startRotation plays one 500 ms turn to a given angle and then locks
 * itself until enable is called again. Pivots come from the view's current size, so the view must
 * be set and laid out before either start method is called.
 */
package com.bridetra.platform.single.draw;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

public class TurntableAnimator {

	Handler handler = new Handler();
	RotateAnimation rotateAnimation;
	Animation.AnimationListener animationListener;
	RotateAnimation spinAnimation;
	float angle = 0;

	private View view;
	RotateAnimation idleAnimation;
	private boolean enabled = true;

	public TurntableAnimator() {

	}

	public void reset() {

	}

	public void startRotation(int degree) {
		if (enabled) {
			// The last frame is kept after the animation ends, so the view stays at degree, and
			// any running spin is cleared first. The enabled flag is cleared even when nothing was
			// started.
			rotateAnimation = new RotateAnimation(0, degree,
			        view.getWidth() / 2, view.getHeight() / 2);
			rotateAnimation.setDuration(500);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setFillBefore(true);
			if (animationListener != null) {
				rotateAnimation.setAnimationListener(animationListener);
			}

			view.clearAnimation();
			view.startAnimation(rotateAnimation);
		}

		// 只将会被执行一次
		enabled = false;
	}

	public void setTarget(View view) {
		this.view = view;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.animationListener = listener;

	}

	public void startSpin() {
		spinAnimation = new RotateAnimation(0, 3600, view.getWidth() / 2,
		        view.getHeight() / 2);
		spinAnimation.setDuration(6000);
		// CycleInterpolator(10) makes each 6000 ms pass swing back and forth ten times instead of
		// turning at a steady rate.
		spinAnimation.setInterpolator(new CycleInterpolator(10));
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(spinAnimation);
	}

	public void stopAnimation() {
		view.clearAnimation();
	}

	/**
	 * Enable the animator. It must be called before startRotation method
	 * 
	 */
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}
}
