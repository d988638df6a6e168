/*
 * Drags and taps the floating container. On press it records where the finger started, removes the
 * pending logoUpdater post and rebuilds the content. On move it shifts the window whenever the
 * finger has gone more than MOVE_THRESHOLD pixels since the last applied step. On release it snaps
 * the window to a screen edge, decides whether the gesture was a tap, and saves the position and
 * side. All state lives in the shared SuspensionWindow, so the MOVE and UP values are only
 * meaningful after a DOWN.
 */
package com.bridetra.platform.single.suspend;

import android.view.MotionEvent;
import android.view.View;

import com.bridetra.platform.single.util.PreferenceStore;
import com.bridetra.platform.single.util.ResourceHelper;

class ContainerTouchListener implements View.OnTouchListener
{

    /**
     * Shared window whose package-private fields hold the drag state that the other listeners also
     * read and write.
     */
    final SuspensionWindow owner;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The view gets its normal touch handling first. Its result is returned only for actions
        // other than DOWN, MOVE and UP, such as ACTION_CANCEL.
        boolean handled = view.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // While a red dot is pending, a press hides redDotView and shows redDotRightView
                // instead.
                if(owner.hasRedDot) {
                    owner.redDotView.setVisibility(View.GONE);
                    owner.redDotRightView.setVisibility(View.VISIBLE);
                }
                owner.visible = true;
                owner.moved = false;
                // The finger's x inside the view is kept and subtracted during the drag, so the
                // window's left edge stays the same distance from the finger.
                owner.touchOffsetX = (int)event.getX();
                owner.lastRawX = (int)event.getRawX();
                owner.lastRawY = (int)event.getRawY();
                // downRawX and downRawY are not changed while moving. On release they measure the
                // total travel, while lastRawX and lastRawY advance with each applied step.
                owner.downRawX = event.getRawX();
                owner.downRawY = event.getRawY();
                if(owner.activity != null){
                    // Stops the delayed logoUpdater from running while the finger is down.
                    // scheduleAutoHide on release posts it again.
                    owner.handler.removeCallbacks(owner.logoUpdater);
                }
                if(owner.handLogoNew){
					owner.redDotView.setVisibility(View.GONE);
					owner.logoImageView.setImageResource(ResourceHelper.getDrawableId(owner.activity, "dk_suspension_start_normal_27"));
                }else {
                	owner.logoImageView.setImageResource(ResourceHelper.getDrawableId(owner.activity, "dk_suspension_start_normal_05"));
                }
                // Rebuilding clears the container's children and sets its touch listeners again
                // from the current item and flags.
                owner.buildContent(owner.item);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int rawX = (int)event.getRawX();
                int rawY = (int)event.getRawY();
                // Example: with lastRawX 100, rawX 104 leaves the window still and sets moved
                // false, while rawX 106 moves it to x = 106 - touchOffsetX and makes 106 the new
                // lastRawX.
                if (Math.abs(rawX - owner.lastRawX) > SuspensionWindow.MOVE_THRESHOLD
                        || Math.abs(rawY - owner.lastRawY) > SuspensionWindow.MOVE_THRESHOLD) {
                    owner.layoutParams.x = rawX - owner.touchOffsetX;
                    // y is changed by the finger's delta rather than set outright, because the
                    // CENTER_VERTICAL gravity set in show() makes y an offset from the vertical
                    // centre.
                    owner.layoutParams.y = owner.layoutParams.y + (int)((float)rawY - owner.lastRawY);
                    owner.windowManager.updateViewLayout(view, owner.layoutParams);
                    owner.lastRawX = rawX;
                    owner.lastRawY = rawY;
                    owner.moved = true;
                } else {
                    owner.moved = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int rawX = (int)event.getRawX();
                int rawY = (int)event.getRawY();
                int location[] = new int[2];
                owner.container.getLocationOnScreen(location);
                int x = location[0];
                // A release at least half the display width from the last applied point is handled
                // apart. Example: width 1080, lastRawX 100, rawX 700 gives 600 >= 540. The side is
                // then chosen from the container's on-screen x, and the method returns false
                // without tap detection, saving or auto-hide.
                if(Math.abs((float)rawX - owner.lastRawX) >= (float)(owner.display.getWidth() / 2)) {
                    if(x < owner.display.getWidth() / 2) {
                        owner.layoutParams.x = 0;
                        owner.leftSide = true;
                    } else {
                        owner.leftSide = false;
                    }
                    owner.windowManager.updateViewLayout(view, owner.layoutParams);
                    return false;
                }
                // snap to the nearer screen edge
                if(rawX < owner.display.getWidth() / 2) {
                    owner.layoutParams.x = 0;
                    owner.leftSide = true;
                } else {
                    // The right side uses the full display width as x.
                    owner.layoutParams.x = owner.display.getWidth();
                    owner.leftSide = false;
                }
                // The tap tolerance is one eighth of the logo's size. A 96-pixel logo gives 12, so
                // travelling 12 or more pixels on either axis from the press point counts as a
                // drag.
                int errWidth = owner.logoImageView.getWidth() / 8;
                int errHeight = owner.logoImageView.getHeight() / 8;
                
                if ((Math.abs(rawX - owner.downRawX) >= errWidth)
                		|| (Math.abs(rawY - owner.downRawY) >= errHeight)) {
                	owner.moved = true;
                } else {
                	owner.moved = false;
                	// On a tap, the popup opens only once firstRun is true. If it is false, the
                	// tap only sets it, so that tap does nothing visible.
                	if (owner.firstRun) {
                		owner.popupClickListener.onClick(owner.container);
                	} else if(!owner.firstRun){
                		owner.firstRun = true;
                	}
                }
                
                owner.windowManager.updateViewLayout(view, owner.layoutParams);
                // && binds tighter than ||, so this means there is popup content: either
                // suspendState > 0, or mode 2 with a non-empty three-page URL. buildContent and
                // LogoTouchListener use the same test.
                if(owner.suspendState > 0 || owner.suspendMode == 2 && owner.item.getSuThreePageUrl() != null && !owner.item.getSuThreePageUrl().equals("")) {
                    owner.defaultLogoRes = ResourceHelper.getDrawableId(owner.activity, owner.leftSide ? "dk_suspension_left_window_normal_last" : "dk_suspension_right_window_normal_last");
                    if(owner.suspendView != null)
                        owner.suspendView.setVisibility(View.VISIBLE);
                } else
                if(owner.suspendEnabled && owner.suspendView != null)
                    owner.suspendView.setVisibility(View.VISIBLE);
                // Posts the logoUpdater again after the removal done on press.
                owner.scheduleAutoHide();
                //记录浮标的位置
                PreferenceStore.getInstance(owner.activity).saveSuspensionPosition(
                		owner.layoutParams.x+"", owner.layoutParams.y+"");
                //逻辑方向:
                PreferenceStore.getInstance(owner.activity).putBoolean("logoleftregion", owner.leftSide); 
                break;
            }
            default:
                return handled;
        }
        // A drag reports the event as consumed and a tap does not.
        return owner.moved;
    
    
    }
    ContainerTouchListener(SuspensionWindow suspensionwindow)
    {
        // Takes the window whose state this listener shares.
        owner = suspensionwindow;
    }
}
