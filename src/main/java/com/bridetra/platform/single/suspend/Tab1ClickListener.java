/*
 * Shows the popup's first tab. tabType is set before switchTab, so a response arriving later
 * appends to the first list.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

/** The "newest" tab: shows the first list. */
class Tab1ClickListener implements View.OnClickListener {
    final DKSuspensionView owner;

    Tab1ClickListener(DKSuspensionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.tabType = DKSuspensionView.TAB_FIRST;
        owner.switchTab(DKSuspensionView.TAB_FIRST);
    }
}
