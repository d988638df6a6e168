/*
 * Closes an open popup when its content is tapped, clearing logoPaused and rescheduling auto-hide.
 * It also shows logoImageView again if it was GONE.
 */
package com.bridetra.platform.single.suspend;

import android.view.View;

class WindowClickListener
    implements View.OnClickListener
{

    final SuspensionWindow owner;

    @Override
    public void onClick(View view)
    {
        if(owner.popupWindow != null)
        {
            owner.popupWindow.dismiss();
            owner.popupWindow = null;
            owner.logoPaused = false;
            owner.scheduleAutoHide();
        }        
        if(owner.logoImageView.getVisibility() == View.GONE)
            owner.logoImageView.setVisibility(View.VISIBLE);
    }

    WindowClickListener(SuspensionWindow suspensionwindow)
    {
        owner = suspensionwindow;
    }
}
