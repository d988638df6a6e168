/*
 * Runs a button countdown on a Handler. While the shared running flag is set, each run disables
 * the button, shows the leaving label with the seconds left and posts itself again one second
 * later. When the count reaches zero, or running is cleared, it re-enables the button, shows the
 * reget text and puts the count back to TOTAL_SECONDS. setHandler and setButton must both be
 * called before the first post.
 */
package com.bridetra.platform.single.draw;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;

import com.bridetra.platform.single.util.ResourceHelper;

/**
 * 倒计时计时器
 */
public class CountdownTimer implements Runnable {
	/**
	 * 倒计时运行标识
	 */
	public static boolean running = true;

	public static final int TOTAL_SECONDS = 120;
	/**
	 * 当前剩余时间
	 */
	private int remainingSeconds = TOTAL_SECONDS;

	private Button button = null;

	public Context context;

	private Handler handler = null;

	public CountdownTimer(Context tContext) {
		this.context = tContext;
	}

	public CountdownTimer setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public CountdownTimer setButton(Button button) {
		this.button = button;
		return this;
	}

	/**
	 * Starting from 120, the button shows 120s down to 1s over 120 ticks, and the next tick sees
	 * zero, sets running false and resets. Because running is static, one flag controls every
	 * timer, and it must be set true again before another countdown will tick.
	 */
	@Override
	public void run() {
		// 倒计时为打开状态
		if (running) {
			// 有剩余时间
			if (remainingSeconds > 0) {
				if (button.isEnabled()) {
					// 设置为不可用
					button.setEnabled(false);
				}
				// 修改button上文字
				button.setText(context.getString(ResourceHelper.getStringId(
				        context, "dk_dialog_string_leaving"))
				        + remainingSeconds + "s");
				remainingSeconds--;
				button.setTextColor(ResourceHelper.getColorValue(context,
				        "dk_color_9c9c9c"));
				// 1s后执行自己
				handler.postDelayed(this, 1000);
			} else {
				// 到时
				// 停止并重置倒计时
				running = false;
				remainingSeconds = TOTAL_SECONDS;

				// 重新开启按钮
				button.setEnabled(true);
				// 设置为重新获取
				button.setText(ResourceHelper.getStringId(context,
				        "dk_dialog_string_reget"));
				button.setTextColor(Color.parseColor(context
				        .getString(ResourceHelper.getColorId(context,
				                "dk_color_0066cc"))));
				handler.removeCallbacks(this);
			}
		} else {
			button.setEnabled(true);
			// 设置为重新获取
			button.setText(ResourceHelper.getStringId(context,
			        "dk_dialog_string_reget"));
			button.setTextColor(Color.parseColor(context
			        .getString(ResourceHelper.getColorId(context,
			                "dk_color_0066cc"))));
			handler.removeCallbacks(this);
			remainingSeconds = TOTAL_SECONDS;
		}
	}
}
