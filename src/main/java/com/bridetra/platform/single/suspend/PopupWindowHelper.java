/*
 * PopupWindow subclass built around a DKSuspensionView that exposes touch interception under a
 * listener-style name.
 */
package com.bridetra.platform.single.suspend;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The game popup that opens beside the floating logo; its content is the window's
 * DKSuspensionView.
 */
public class PopupWindowHelper extends PopupWindow {

    public PopupWindowHelper(Activity activity, DKSuspensionView contentView) {
        super(contentView);
    }

    /** Touches on the popup reach the listener first (it returns false to let them through). */
    public void setOnTouchListener(View.OnTouchListener listener) {
        // A listener that returns true consumes the touch, so the popup never sees it.
        setTouchInterceptor(listener);
    }
}
