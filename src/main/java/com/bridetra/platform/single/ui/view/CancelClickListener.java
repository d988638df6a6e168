/*
 * Hides the delete and cancel bar that a long press on a download row reveals, leaving the row,
 * its file and its records unchanged.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;
import android.widget.LinearLayout;

class CancelClickListener implements View.OnClickListener {
    final LinearLayout layout;
    final ItemLongClickListener outer;

    CancelClickListener(ItemLongClickListener listener, LinearLayout delLayout) {
        outer = listener;
        layout = delLayout;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
    }
}
