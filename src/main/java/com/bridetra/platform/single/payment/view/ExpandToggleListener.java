/*
 * Toggles an ExpandPanel between a collapsed and an expanded state when its list has more than
 * three row labels. In the expanded state, labels 4 to 6 go onto up to three extra views, and each
 * view gets its own row listener that holds this toggle. In the collapsed state those views are
 * hidden, the toggle text changes back and collapseRow takes the place of expandRow. When
 * DKSingleSDKSettings.SCREEN_ORIENT is 0, the row shown for either state is hidden again right
 * after updateRow runs.
 */
package com.bridetra.platform.single.payment.view;

import android.view.View;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

class ExpandToggleListener implements View.OnClickListener {
    /**
     * Starts false, so the first click expands the panel.
     */
    boolean expanded;
    final ExpandPanel panel;
    final View firstView;
    final View secondView;
    final View thirdView;

    ExpandToggleListener(ExpandPanel panel, View firstView, View secondView, View thirdView) {
        this.panel = panel;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        expanded = false;
    }

    @Override
    public void onClick(View v) {
        // Flips the state before anything is checked, so the flag also changes on clicks where
        // three or fewer labels leave the views untouched.
        expanded ^= true;
        // With three labels or fewer, everything fits in the base rows and a click changes nothing
        // that is visible.
        if (panel.rowLabels.size() > 3) {
            if (expanded) {
                panel.toggleText.setText("\u6536\u8d77   \u2227"); // 收起
                panel.expandRow.setVisibility(View.VISIBLE);
                // updateRow runs while expandRow is visible, and only afterwards does the
                // orientation check decide whether expandRow stays on screen.
                panel.updateRow(panel.expandRow);
                
                if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
                    panel.expandRow.setVisibility(View.GONE);
                }
                
                panel.collapseRow.setVisibility(View.GONE);
                // Size decides how many extra views are filled, for example 5 labels put label
                // index 3 on firstView and index 4 on secondView. A size above 6 matches no case,
                // so no extra view is shown for it.
                switch (panel.rowLabels.size()) {
                    case 4:
                        panel.setRowText(firstView, panel.rowLabels.get(3));
                        firstView.setOnClickListener(new ExpandRowListener4(this));
                        firstView.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        panel.setRowText(firstView, panel.rowLabels.get(3));
                        firstView.setOnClickListener(new ExpandRowListener5A(this));
                        firstView.setVisibility(View.VISIBLE);
                        panel.setRowText(secondView, panel.rowLabels.get(4));
                        secondView.setOnClickListener(new ExpandRowListener5B(this));
                        secondView.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        panel.setRowText(firstView, panel.rowLabels.get(3));
                        firstView.setOnClickListener(new ExpandRowListener6A(this));
                        firstView.setVisibility(View.VISIBLE);

                        panel.setRowText(secondView, panel.rowLabels.get(4));
                        secondView.setOnClickListener(new ExpandRowListener6B(this));
                        secondView.setVisibility(View.VISIBLE);

                        panel.setRowText(thirdView, panel.rowLabels.get(5));
                        thirdView.setOnClickListener(new ExpandRowListener6C(this));
                        thirdView.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                // All three extra views are hidden on collapse whatever the label count, so views
                // filled by an earlier expand never stay visible.
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.GONE);
                panel.toggleText.setText("\u663e\u793a\u66f4\u591a   \u2228"); // 显示更多
                panel.expandRow.setVisibility(View.GONE);
                panel.collapseRow.setVisibility(View.VISIBLE);
                // Mirrors the expand branch: collapseRow is updated while visible and then hidden
                // again when SCREEN_ORIENT is 0.
                panel.updateRow(panel.collapseRow);

                if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
                    panel.collapseRow.setVisibility(View.GONE);
                }

            }
        }
    }
}
