/*
 * Forwards a click on a row's action button to the adapter's install callback, passing the
 * position and holder captured when the row was bound.
 */
package com.bridetra.platform.single.ui.view;

import android.view.View;

import com.bridetra.platform.single.util.ClickUtil;

class DownloadClickListener implements View.OnClickListener {
    final int position;
    final DownloadListAdapter adapter;
    final DownloadListAdapter.ViewHolder holder;

    DownloadClickListener(DownloadListAdapter a, int pos, DownloadListAdapter.ViewHolder viewHolder) {
        adapter = a;
        position = pos;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickUtil reports a fast click for a 200 ms window.
        if (ClickUtil.isFastClick(200L)) {
            return;
        }
        if (null != adapter.installCallback) {
            // The returned boolean is not used.
            adapter.installCallback.install(position, holder);
        }
    }
}
