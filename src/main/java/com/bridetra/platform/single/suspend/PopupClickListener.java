/*
 * Handles a tap on the floating logo. Unless it ended a drag, it clears the red dot and stores the
 * item's current red-dot and hand-logo versionstamps. It then resets the logo image and acts by
 * suspendMode. Modes 0 and 1 open a PopupWindowHelper showing suspensionView when none is showing,
 * with logoPaused set until PopupDismissListener clears it. Mode 2 launches DKRecommendActivity
 * with the three-page URL.
 */
package com.bridetra.platform.single.suspend;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceHelper;

class PopupClickListener implements View.OnClickListener
{

    final SuspensionWindow owner;

    @Override
    public void onClick(View view)
    {
        if(owner.moved) {
            return;
        }
        if(owner.hasRedDot){
        	owner.redDotView.setVisibility(View.GONE);
        	owner.redDotRightView.setVisibility(View.GONE);
			owner.hasRedDot = false;
        }
        // Stamps are saved under the same keys that applyItemState compares against when it sets
        // hasRedDot and handLogoNew.
        if(owner.prefs.hasSuspensionIconChanged("redFlag", owner.item.getRedPointVersionstamp()))
        	owner.prefs.saveSuspensionIcon("redFlag", owner.item.getRedPointVersionstamp());
        if(owner.prefs.hasSuspensionIconChanged("logohandler", owner.item.getLogoHandlerVersionstamp()))
        	owner.prefs.saveSuspensionIcon("logohandler", owner.item.getLogoHandlerVersionstamp());
        if(owner.handLogoNew){
        	owner.handLogoNew = false;
        }
        owner.logoImageView.setImageResource(ResourceHelper.getDrawableId(owner.activity, "dk_suspension_start_normal_05"));
        if(owner.suspendMode == 0 || owner.suspendMode == 1){
	        // A new popup is built only when none is showing, so repeated taps do not stack
	        // popups.
	        if(owner.popupWindow == null || !owner.popupWindow.isShowing()) {
	        	owner.logoPaused = true;
	            owner.popupWindow = new PopupWindowHelper(owner.activity, owner.suspensionView);
	            owner.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	            owner.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	            owner.popupWindow.setBackgroundDrawable(new BitmapDrawable());
	            owner.popupWindow.setFocusable(true);
	            owner.popupWindow.setOutsideTouchable(true);
	            owner.popupWindow.setOnTouchListener(owner.windowTouchListener);
	            owner.container.getLocationOnScreen(owner.containerLocation);
	            // On the left side the popup sits at x = the tapped view's width from the left. On
	            // the right side RIGHT gravity is used with the same offset. Both use the window's
	            // current y.
	            int gravity = owner.leftSide ? Gravity.NO_GRAVITY : Gravity.RIGHT;
	            owner.popupWindow.showAtLocation(view, gravity, view.getWidth(), owner.layoutParams.y);
	            // Tapping the popup content closes it through WindowClickListener.
	            owner.suspensionView.setOnClickListener(owner.windowClickListener);
	            owner.popupWindow.setOnDismissListener(new PopupDismissListener(this));
	            owner.scheduleAutoHide();
	            owner.suspensionView.refreshDotVisibility();
	            // Statistics are reported each time a popup opens.
	            owner.reportShow();
	        }
        } else if(owner.suspendMode == 2){
            String threePageUrl = owner.item.getSuThreePageUrl();
            // In mode 2, a null or empty URL leaves the tap with no further effect.
            if(threePageUrl != null && !threePageUrl.equals("")){
            	Intent intent = new Intent();
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	intent.setClass(owner.activity, DKRecommendActivity.class);
            	intent.putExtra("su_three_pageurl", threePageUrl);
            	owner.activity.startActivity(intent);
            }
        }
    }

    PopupClickListener(SuspensionWindow suspensionwindow)
    {
        owner = suspensionwindow;
    }
}
