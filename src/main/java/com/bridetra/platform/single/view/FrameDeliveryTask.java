/*
 * Posted to the main Looper by FrameLoadTask. It hands the parsed frame list to the loader's
 * listener there and does nothing when the listener is null.
 */
package com.bridetra.platform.single.view;

import java.util.ArrayList;

class FrameDeliveryTask implements Runnable {


	final FrameLoadTask loader;
	final ArrayList frames;

	FrameDeliveryTask(FrameLoadTask loader, ArrayList frames) {
		this.loader = loader;
		this.frames = frames;
	}

	@Override
	public void run() {

		if (loader.listener != null)
			loader.listener.onFramesLoaded(this.frames);

	}

}
