/*
 * Fills the result dialog of DKLotteryDrawActivity. bindViews gets views keyed by resource name,
 * then sets the dk_draw_icon_happy drawable, a fixed headline and two alert lines. The two
 * StringBuilders are shared with the caller and are read only when bindViews runs, so text
 * appended before that call is shown.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

import java.util.Map;

class LotteryResultViewHandler implements
		com.bridetra.platform.single.ui.DKLotteryDrawActivity.DialogCallback {

	final DKLotteryDrawActivity activity;

	final StringBuilder line1Text;

	final StringBuilder line2Text;

	LotteryResultViewHandler(DKLotteryDrawActivity activity,
			StringBuilder line1Text, StringBuilder line2Text) {
		this.activity = activity;

		this.line1Text = line1Text;

		this.line2Text = line2Text;

	}

	@Override
	public void bindViews(Map<String, View> map) {
		((ImageView) map.get("dk_draw_title_iv")).setImageResource(ResourceHelper.getDrawableId(activity, "dk_draw_icon_happy"));
		((TextView) map.get("dk_draw_title_main_tv")).setText("好遗憾,没中奖,继续加油！");
		// An empty first line hides its view. The second line is always set, even
		// when empty.
		if (line1Text.toString().equals(""))
			((TextView) map.get("dk_draw_alert_line1_tv")).setVisibility(View.GONE);
		else
			((TextView) map.get("dk_draw_alert_line1_tv")).setText(line1Text
					.toString());
		((TextView) map.get("dk_draw_alert_line2_tv")).setText(line2Text
				.toString());
	}

	@Override
	public boolean handleClick(int buttonIndex, View button) {
		// Every button index returns false, so this handler takes no click itself.
		return false;
	}
}
