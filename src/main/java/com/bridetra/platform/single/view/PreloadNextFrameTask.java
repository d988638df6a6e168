/*
 * Worker-thread half of FrameAnimator's streamed playback. It decodes frame index+1 from its
 * bytes, then meets FrameAdvanceTask's timer on Frame.loaded on the main thread. The frame
 * advances only after both the decode and the current frame's duration are done.
 */
package com.bridetra.platform.single.view;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.List;

final class PreloadNextFrameTask implements Runnable {


	final List frames;
	final int index;
	final ImageView view;
	final Runnable onComplete;

	PreloadNextFrameTask(List frames, int index, ImageView view,
			Runnable onComplete) {
		this.frames = frames;
		this.index = index;
		this.view = view;
		this.onComplete = onComplete;
	}

	@Override
	public void run() {

		final FrameAnimator.Frame nextFrame = (FrameAnimator.Frame) frames
				.get(index + 1);
		nextFrame.drawable = new BitmapDrawable(view.getContext()
				.getResources(), BitmapFactory.decodeByteArray(nextFrame.data,
				0, nextFrame.data.length));
		// The rest runs on the UI thread, where FrameAdvanceTask reads and sets the same flag.
		new Handler(view.getContext().getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// If the timer has already fired, advance now; otherwise leave the flag set for
				// the timer to find.
				if (nextFrame.loaded) {
					FrameAnimator.showSequenceFrameAt(frames, view, onComplete,
							index + 1);
				} else {
					nextFrame.loaded = true;
				}
			}
		});

	}

}
