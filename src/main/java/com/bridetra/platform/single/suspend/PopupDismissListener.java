/*
 * Clears the window's logoPaused flag when the popup closes and posts the auto-hide again.
 */
package com.bridetra.platform.single.suspend;

class PopupDismissListener implements PopupWindowHelper.OnDismissListener
{

    final PopupClickListener owner;

    @Override
    public void onDismiss()
    {
        owner.owner.logoPaused = false;
        owner.owner.scheduleAutoHide();
    }

    PopupDismissListener(PopupClickListener popupclicklistener)
    {
        owner = popupclicklistener;
    }
}
