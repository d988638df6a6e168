/*
 * Plays frame animations described by an animation-list XML resource. startAnimation reads each
 * item's raw image bytes and duration on a worker thread (FrameLoadTask) and gets the list back on
 * the main thread. showSequenceFrameAt then shows one frame at a time, decoding only the next
 * frame and recycling the previous one. playAnimationSync instead decodes every frame up front
 * into an AnimationDrawable and steps it with showFrameAt. Both chains post one task per frame on
 * a Handler and finish by running the end action.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 当播放大型的帧动画的时候 使用此类可以减少内存使用量
 */
public class FrameAnimator {

	/**
	 * 开始帧加载 加载完成之后会被通知
	 *
	 * @param resId
	 * @param context
	 * @param frameLoadListener
	 */
	private static void startFrameLoad(int resId, Context context,
			FramesLoadedListener frameLoadListener) {

		loadFramesInBackground(resId, context, frameLoadListener);

	}

	/**
	 * 开始播放帧动画
	 * @param animDrawableID 帧动画id
	 * @param frameSequence 帧动画展示图片
	 * @param doWhenStart 开始执行的动作
     * @param doWhenFinish 结束时候执行的动作
     */
	public static void startAnimation(int animDrawableID, ImageView frameSequence,
			Runnable doWhenStart, Runnable doWhenFinish) {

		// The start action is not run here; FramesLoadedCallback runs it once the frames arrive on
		// the main thread.
		FrameAnimator.startFrameLoad(animDrawableID,
				frameSequence.getContext(), new FramesLoadedCallback(
						doWhenStart, frameSequence, doWhenFinish));

	}

	/**
	 * 停顿点更新帧图片
	 * @param animDrawableID
	 * @param animationIV
	 * @param runnableStart
	 * @param runnableEnd
	 * @param duration 每一帧的延时
	 */
	public static void playAnimationSync(int animDrawableID,
			ImageView animationIV, Runnable runnableStart,
			Runnable runnableEnd, int duration) throws IOException, XmlPullParserException {
		AnimationDrawable animFrame=new AnimationDrawable();
		XmlResourceParser xrp=animationIV.getContext().getResources().getXml(animDrawableID);
		while(xrp.getEventType()!=XmlResourceParser.END_DOCUMENT){
			if(xrp.getEventType()==XmlResourceParser.START_TAG){
				if(xrp.getName().equals("item")){
					Drawable drawable=null;
					for(int i=0;i<xrp.getAttributeCount();i++){
						if(xrp.getAttributeName(i).equals("drawable")){
							// A compiled resource reference reads as '@' followed by the numeric
							// id, so the first character is dropped and the rest parsed.
							int resource=Integer.parseInt(xrp.getAttributeValue(i).substring(1));
							byte[] data=IOUtils.toByteArray(animationIV.getContext().getResources().openRawResource(resource));
							drawable=new BitmapDrawable(animationIV.getContext().getResources(),BitmapFactory.decodeByteArray(data ,0,data.length));
						}else if(xrp.getAttributeName(i).equals("duration")){
							// This overwrites the duration parameter, so an item without a
							// duration attribute reuses the last value read. With duration 100 and
							// items (50, none), both frames last 50 ms. An attribute that can't be
							// read as an int gives 66.
							duration=xrp.getAttributeIntValue(i, 66);
						}
					}
					animFrame.addFrame(drawable, duration);
				}
			}
			xrp.next();

		}
		if(runnableStart!=null){
			runnableStart.run();
		}
		showFrameAt(animFrame,animationIV,runnableEnd,0);


	}

	/**
	 *
	 * @param drawableFrames 帧图片
	 * @param frameSequence 要显示的ImageView
	 * @param missionEnded 全部显示完成执行的动作
	 * @param frameno 当前第几帧
     */
	static void showFrameAt(final AnimationDrawable drawableFrames,
			final ImageView frameSequence, final Runnable missionEnded,
			final int frameno) {
		Drawable currentFrame = drawableFrames.getFrame(frameno);
		frameSequence.setImageDrawable(currentFrame);
		// new Handler() binds to the calling thread's Looper, so this must be called on a Looper
		// thread, in practice the UI thread that owns the ImageView.
		Handler mainHandler = new Handler();
		AnimationAdvanceTask r = new AnimationAdvanceTask(frameSequence,
				currentFrame, frameno, drawableFrames, missionEnded);
		mainHandler.postDelayed(r, drawableFrames.getDuration(frameno));

	}

	static void startFrameSequence(final List<Frame> drawableFrames,
			final ImageView frameSequence, final Runnable missionEnded) {

		showSequenceFrameAt(drawableFrames, frameSequence, missionEnded, 0);

	}

	/**
	 * 每隔一定时间取一张图片更新要显示的图片
	 * @param drawableFrames
	 * @param frameSequence
	 * @param missionEnded
	 * @param frameno
     */
	static void showSequenceFrameAt(final List<Frame> drawableFrames,
			final ImageView frameSequence, final Runnable missionEnded,
			final int frameno) {
		// frameno must be a valid index; playback starts at 0.
		Frame f = drawableFrames.get(frameno);
		if (frameno == 0) {
			// the first frame is decoded here, later ones by PreloadNextFrameTask
			f.drawable = new BitmapDrawable(frameSequence.getContext()
					.getResources(), BitmapFactory.decodeByteArray(f.data, 0,
					f.data.length));

		} else {

			// Frees the bitmap of the frame being replaced and resets its flag. During playback
			// only the current frame and the one being preloaded stay decoded.
			Frame prev = drawableFrames.get(frameno - 1);
			((BitmapDrawable) prev.drawable).getBitmap().recycle();
			prev.drawable = null;
			prev.loaded = false;

		}
		frameSequence.setImageDrawable(f.drawable);
		Handler mainHandler = new Handler();
		FrameAdvanceTask r = new FrameAdvanceTask(frameSequence, f, frameno,
				drawableFrames, missionEnded);
		mainHandler.postDelayed(r, f.duration);
		// The preload thread and the FrameAdvanceTask timer meet on the next frame's loaded flag.
		if (frameno + 1 < drawableFrames.size()) {
			Thread t = new Thread(new PreloadNextFrameTask(drawableFrames,
					frameno, frameSequence, missionEnded));
			t.start();
		}

	}

	private static void loadFramesInBackground(int animDrawableID,
			Context context, FramesLoadedListener frameLoadListener) {
		Thread t = new Thread(new FrameLoadTask(context, animDrawableID,
				frameLoadListener));
		t.start();

	}

	public interface FramesLoadedListener {
		public void onFramesLoaded(List<Frame> drawableFrames);
	}

	/**
	 * 表示帧动画每一帧
	 */
	public static class Frame {
		/**
		 * Encoded image bytes read from the resource; they are decoded into drawable only just
		 * before the frame is shown.
		 */
		byte[] data;
		Drawable drawable;
		/**
		 * Set by whichever of the timer task and the preload task runs first; the second one,
		 * finding it true, advances to this frame.
		 */
		boolean loaded = false;
		int duration;
	}

}
