/*
 * Supplies DKLotteryDrawActivity's dialog with its help content. bindViews fills views looked up
 * by name in the given map. handleClick tells the caller, per button index, whether the click was
 * consumed; a false result lets the caller's own fallback run.
 */
package com.bridetra.platform.single.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

import java.util.Map;

/**
 * Fills the help dialog of openHelpPage with the lottery's rules; its first button closes it.
 */
class LotteryHelpViewHandler implements DKLotteryDrawActivity.DialogCallback {
    final DKLotteryDrawActivity activity;

    LotteryHelpViewHandler(DKLotteryDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void bindViews(Map<String, View> views) {
        ((ImageView) views.get("dk_draw_title_iv")).setImageResource(ResourceHelper.getDrawableId(activity, "dk_draw_icon_smileblink"));
        ((TextView) views.get("dk_draw_title_main_tv")).setText("活动说明");
        ((TextView) views.get("dk_draw_alert_line1_tv")).setText(ResourceHelper.getStringId(activity, "dk_draw_help_rules"));
    }

    @Override
    public boolean handleClick(int buttonIndex, View button) {
        // Only index 2 is consumed. LotteryRulesClickListener asks with index 1, so with this
        // handler its fallback always runs.
        if (buttonIndex == 2) {
            activity.dialog.dismiss();
            return true;
        }
        return false;
    }
}
