/*
 * Toggles a row's upgrade text between single-line and multi-line display and swaps the arrow
 * icon, using the text view's tag to remember the current mode.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

class ExpandClickListener implements View.OnClickListener {
    final TextView textView;
    final DownloadListAdapter adapter;

    ExpandClickListener(DownloadListAdapter a, TextView tv) {
        adapter = a;
        textView = tv;
    }

    @Override
    public void onClick(View v) {
        ImageView expandIcon = (ImageView) v;
        // A null tag counts as false, so the first click sets single-line mode with the open arrow
        // and tag true; the next click restores multi-line with the close arrow and tag false.
        if (textView.getTag() != null && (Boolean) textView.getTag()) {
            expandIcon.setImageResource(ResourceHelper.getDrawableId(adapter.context, "bg_upgrade_arrow_close"));
            textView.setSingleLine(false);
            textView.setTag(false);
        } else {
            expandIcon.setImageResource(ResourceHelper.getDrawableId(adapter.context, "bg_upgrade_arrow_open"));
            textView.setSingleLine(true);
            textView.setTag(true);
        }
    }
}
