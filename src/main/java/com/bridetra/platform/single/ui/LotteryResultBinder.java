/*
 * Fills a DKLotteryDrawActivity dialog's content: the title icon is set to
 * "dk_draw_icon_smileblink", and the main title and two alert lines come from StringBuilders
 * handed in by the caller. handleClick takes no clicks.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

import java.util.Map;

class LotteryResultBinder implements DKLotteryDrawActivity.DialogCallback {

    final DKLotteryDrawActivity activity;
    /**
     * The builders are read only when bindViews runs, so text the caller appends after
     * construction but before binding still shows up.
     */
    final StringBuilder titleText;
    final StringBuilder alertLine1;
    final StringBuilder alertLine2;

    LotteryResultBinder(DKLotteryDrawActivity activity, StringBuilder titleText, StringBuilder alertLine1, StringBuilder alertLine2) {
        this.activity = activity;
        this.titleText = titleText;
        this.alertLine1 = alertLine1;
        this.alertLine2 = alertLine2;
    }

    @Override
    public void bindViews(Map<String, View> views) {
        ((ImageView) views.get("dk_draw_title_iv")).setImageResource(ResourceHelper.getDrawableId(activity, "dk_draw_icon_smileblink"));
        ((TextView) views.get("dk_draw_title_main_tv")).setText(this.titleText);
        ((TextView) views.get("dk_draw_alert_line1_tv")).setText(this.alertLine1.toString());
        ((TextView) views.get("dk_draw_alert_line2_tv")).setText(this.alertLine2.toString());
    }

    @Override
    public boolean handleClick(int buttonIndex, View button) {
        // False leaves each button press to the listeners' fallback handling.
        return false;
    }
}
