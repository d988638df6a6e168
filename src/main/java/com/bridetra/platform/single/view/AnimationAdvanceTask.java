/*
 * Steps a frame animation whose frames are all already decoded in an AnimationDrawable.
 * FrameAnimator.showFrameAt posts one of these tasks per frame. When the task fires it shows the
 * next frame through showFrameAt, or runs onComplete after the last frame. The chain stops
 * silently once the view shows a different drawable.
 */
package com.bridetra.platform.single.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class AnimationAdvanceTask implements Runnable {


	final ImageView view;
	final Drawable frame;
	final int index;
	final AnimationDrawable drawableFrames;
	final Runnable onComplete;

	AnimationAdvanceTask(ImageView view, Drawable frame, int index,
			AnimationDrawable drawableFrames, Runnable onComplete) {
		this.view = view;
		this.frame = frame;
		this.index = index;
		this.drawableFrames = drawableFrames;
		this.onComplete = onComplete;
	}

	@Override
	public void run() {
		if (view.getDrawable() == frame) {
			if (index + 1 < drawableFrames.getNumberOfFrames()) {

				FrameAnimator.showFrameAt(drawableFrames, view, onComplete,
						index + 1);

			} else {

				if (onComplete != null)
					onComplete.run();

			}
		}

	}

}
