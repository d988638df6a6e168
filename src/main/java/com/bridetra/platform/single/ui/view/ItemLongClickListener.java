/*
 * Handles a long press on a download row by showing that row's delete and cancel bar and wiring
 * both buttons with listeners for the pressed position. The delete listener reads the fragment
 * through this listener's owner field, and the cancel listener hides the bar again.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceHelper;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener  {
    final DownloadListFragment owner;

    ItemLongClickListener(DownloadListFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The bar and its buttons are found by id inside the pressed row's view, so only that
        // row's bar is shown.
        LinearLayout delLayout = (LinearLayout) view.findViewById(ResourceHelper.getViewId(owner.activity,
                "dk_id_item_flip_delete_linear"));

        TextView del = (TextView) view.findViewById(ResourceHelper.getViewId(owner.activity, "dk_id_item_flip_delete_tv"));
        TextView cancel = (TextView) view.findViewById(ResourceHelper.getViewId(owner.activity, "dk_id_item_flip_cancel_tv"));

        delLayout.setVisibility(View.VISIBLE);

        // New listeners are attached on every long press, so each one carries the position of the
        // most recent press.
        del.setOnClickListener(new DeleteClickListener(this, position));
        cancel.setOnClickListener(new CancelClickListener(this, delLayout));
        // Returning false reports the long press as not consumed.
        return false;
    }
}
