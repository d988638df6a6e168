package com.bridetra.platform.single.ui;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * Keeps touch gestures inside the web view.
 */
class VerifyTouchListener implements View.OnTouchListener {

    final DKVerifyActivity activity;

    VerifyTouchListener(DKVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Keep parent views from taking over the web view's touch events
        ((WebView) view).requestDisallowInterceptTouchEvent(true);
        // Returning false lets the web view still handle the event itself.
        return false;
    }
}
