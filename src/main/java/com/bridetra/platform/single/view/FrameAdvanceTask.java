/*
 * Timer half of FrameAnimator's streamed playback, fired after a frame's duration. It shares the
 * Frame.loaded flag with PreloadNextFrameTask, so whichever of the two finishes second moves to
 * the next frame. After the last frame it runs onComplete.
 */
package com.bridetra.platform.single.view;

import android.widget.ImageView;

import java.util.List;

final class FrameAdvanceTask implements Runnable {


	final ImageView view;
	final FrameAnimator.Frame frame;
	final int index;
	final List frames;
	final Runnable onComplete;

	FrameAdvanceTask(ImageView view, FrameAnimator.Frame frame, int index, List frames,
			Runnable onComplete) {
		this.view = view;
		this.frame = frame;
		this.index = index;
		this.frames = frames;
		this.onComplete = onComplete;
	}

	@Override
	public void run() {
		// Stops the chain if the view now shows some other drawable.
		if (view.getDrawable() == frame.drawable) {
			if (index + 1 < frames.size()) {

				FrameAnimator.Frame nextFrame = (FrameAnimator.Frame) frames
						.get(index + 1);
				// If the decode is already done, advance now; otherwise record that the timer has
				// fired and let the preload task advance.
				if (nextFrame.loaded)
					FrameAnimator.showSequenceFrameAt(frames, view, onComplete,
							index + 1);
				else
					nextFrame.loaded = true;

			} else {

				if (onComplete != null)
					onComplete.run();

			}
		}

	}

}
