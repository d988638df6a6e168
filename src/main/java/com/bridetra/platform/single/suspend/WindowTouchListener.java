/*
 * Posts the auto-hide again on each press inside the popup, and returns false so the popup still
 * handles the event.
 */
package com.bridetra.platform.single.suspend;

import android.view.MotionEvent;
import android.view.View;

class WindowTouchListener implements View.OnTouchListener
{

    final SuspensionWindow owner;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
          if(event.getAction()==MotionEvent.ACTION_DOWN){
            owner.scheduleAutoHide();
         }
        return false;
    }

    WindowTouchListener(SuspensionWindow suspensionwindow)
    {
        owner = suspensionwindow;
    }
}
