/*
 * Connects loading to playback for startAnimation. Once the frames arrive on the main thread, it
 * runs the start action if there is one, then begins the sequence and passes on the finish action
 * to run after the last frame.
 */
package com.bridetra.platform.single.view;

import android.widget.ImageView;

import java.util.List;

final class FramesLoadedCallback implements
		FrameAnimator.FramesLoadedListener {

	final Runnable preAction;
	final ImageView imageView;
	final Runnable postAction;

	FramesLoadedCallback(Runnable preAction, ImageView imageView,
			Runnable postAction) {
		super();
		this.preAction = preAction;
		this.imageView = imageView;
		this.postAction = postAction;
	}

	@Override
	public void onFramesLoaded(List<FrameAnimator.Frame> drawableFrames) {

		if (preAction != null)
			preAction.run();
		FrameAnimator.startFrameSequence(drawableFrames, imageView,
				postAction);
	}

}
