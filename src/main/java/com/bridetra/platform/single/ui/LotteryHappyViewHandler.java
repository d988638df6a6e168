/*
 * Fills a DKLotteryDrawActivity dialog's content: bindViews sets the title icon to the
 * "dk_draw_icon_happy" drawable and the main title to a fixed message, and handleClick takes no
 * clicks.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

import java.util.Map;

class LotteryHappyViewHandler implements DKLotteryDrawActivity.DialogCallback {

    final DKLotteryDrawActivity activity;

    LotteryHappyViewHandler(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    /**
     * views must hold both keys, mapped to an ImageView and a TextView, or the casts and calls
     * fail.
     */
    @Override
    public void bindViews(Map<String, View> views) {
        ((ImageView) views.get("dk_draw_title_iv")).setImageResource(ResourceHelper.getDrawableId(activity, "dk_draw_icon_happy"));
        ((TextView) views.get("dk_draw_title_main_tv")).setText("木有中过奖，加油哦！");
    }

    @Override
    public boolean handleClick(int buttonIndex, View button) {
        // Returning false leaves every button press to the click listeners' own fallback handling.
        return false;
    }
}
