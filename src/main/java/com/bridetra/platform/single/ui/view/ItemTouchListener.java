/*
 * Makes a row claim its own press and release and fire its click when the finger lifts; the
 * adapter installs it only on rows that have a row callback.
 */
package com.bridetra.platform.single.ui.view;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final DownloadListAdapter adapter;

    ItemTouchListener(DownloadListAdapter a) {
        adapter = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 抬起时手动触发点击
            v.performClick();
        }
        // True only for down and up, so move and cancel events stay unconsumed.
        return event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP;
    }
}
