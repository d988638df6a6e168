/*
 * Worker-thread loader for streamed frame animations. It walks the animation-list XML and, for
 * each item, reads the drawable as raw bytes and records its duration in a Frame. It then posts
 * the list to the main Looper through FrameDeliveryTask.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

final class FrameLoadTask implements Runnable {

	final Context context;
	final int resId;
	final FrameAnimator.FramesLoadedListener listener;

	FrameLoadTask(Context context, int resId,
			FrameAnimator.FramesLoadedListener listener) {
		super();
		this.context = context;
		this.resId = resId;
		this.listener = listener;
	}

	@Override
	public void run() {

		ArrayList<FrameAnimator.Frame> frameList = new ArrayList<FrameAnimator.Frame>();
		XmlResourceParser xrp = context.getResources().getXml(resId);
		try {
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					if (xrp.getName().equals("item")) { // 获取资源
						byte[] frameData = null;
						// An item without a duration attribute, or with one that can't be read as
						// an int, lasts 1000 ms.
						int duration = 1000;
						for (int i = 0; i < xrp.getAttributeCount(); i++) {
							if (xrp.getAttributeName(i).equals("drawable")) {
								// Drops the '@' of the compiled reference and parses the numeric
								// resource id.
								int resource = Integer.parseInt(xrp
										.getAttributeValue(i).substring(1));
								frameData = IOUtils.toByteArray((context
										.getResources().openRawResource(resource)));

							} else if (xrp.getAttributeName(i).equals(
									"duration")) {
								duration = xrp.getAttributeIntValue(i, 1000);
							}
						}
						FrameAnimator.Frame frame = new FrameAnimator.Frame();
						frame.data = frameData;
						frame.duration = duration;
						frameList.add(frame);
					}
				}

				xrp.next();

			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}



		// Uses the context's main Looper, since this worker thread has none and the listener
		// touches views.
		Handler mainHandler = new Handler(context.getMainLooper());
		FrameDeliveryTask r = new FrameDeliveryTask(this, frameList);
		mainHandler.post(r);

	}

}
