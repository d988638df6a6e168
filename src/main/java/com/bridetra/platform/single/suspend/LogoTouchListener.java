/*
 * Applies the same drag, snap and tap rules as ContainerTouchListener, but to the lottery or
 * seckill view. When the window has popup content (suspendState > 0, or mode 2 with a non-empty
 * URL), DOWN and MOVE return true at once and every release counts as a click on
 * logoClickListener. Otherwise dragging needs suspendEnabled. The dragging flag is set on DOWN,
 * required by MOVE and UP, and cleared on UP, so a second DOWN during a drag is ignored. The tap
 * tolerance comes from suspendView's size, not the logo's.
 */
package com.bridetra.platform.single.suspend;

import android.view.MotionEvent;
import android.view.View;

import com.bridetra.platform.single.util.ResourceHelper;

class LogoTouchListener implements View.OnTouchListener
{

    final SuspensionWindow owner;

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean handled = view.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                owner.visible = true;
                // With popup content, the press only marks the window visible. None of the touch
                // fields are recorded.
                if(owner.suspendState > 0 || owner.suspendMode == 2 && owner.item.getSuThreePageUrl() != null && !owner.item.getSuThreePageUrl().equals(""))
                    return true;
                if(owner.suspendEnabled && !owner.dragging) {
                    owner.dragging = true;
                    owner.moved = false;
                    owner.touchOffsetX = (int)event.getX();
                    owner.lastRawX = (int)event.getRawX();
                    owner.lastRawY = (int)event.getRawY();
                    owner.downRawX = event.getRawX();
                    owner.downRawY = event.getRawY();
                    // Rebuilding at press time can re-inflate suspendView for item types 1 and 2.
                    owner.buildContent(owner.item);
                }
                
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(owner.suspendState > 0 || owner.suspendMode == 2 && owner.item.getSuThreePageUrl() != null && !owner.item.getSuThreePageUrl().equals(""))
                    return true;
                if(owner.suspendEnabled && owner.dragging) {
                	int rawX = (int)event.getRawX();
                	int rawY = (int)event.getRawY();
                	// Example: lastRawY 300 and rawY 310 gives a 10-pixel step above
                	// MOVE_THRESHOLD 5, so y grows by 10 and 310 becomes lastRawY.
                	if (Math.abs(rawX - owner.lastRawX) > SuspensionWindow.MOVE_THRESHOLD
                            || Math.abs(rawY - owner.lastRawY) > SuspensionWindow.MOVE_THRESHOLD) {
                        owner.layoutParams.x = rawX - owner.touchOffsetX;
                        owner.layoutParams.y = owner.layoutParams.y + (int)((float)rawY - owner.lastRawY);
                        owner.windowManager.updateViewLayout(view, owner.layoutParams);
                        owner.lastRawX = rawX;
                        owner.lastRawY = rawY;
                        owner.moved = true;
                    } else {
                    	owner.moved = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
            	if(owner.suspendState > 0 || owner.suspendMode == 2 && owner.item.getSuThreePageUrl() != null && !owner.item.getSuThreePageUrl().equals("")){
                    // moved is cleared first, because ItemClickListener returns without acting
                    // while moved is true.
                    owner.moved = false;
            		owner.logoClickListener.onClick(owner.suspendView);
            		owner.scheduleAutoHide();
            		break;
            	}
                if(owner.suspendEnabled && owner.dragging) {
                    owner.dragging = false;
                    int rawX = (int)event.getRawX();
                    int rawY = (int)event.getRawY();
                    int location[] = new int[2];
                    owner.container.getLocationOnScreen(location);
                    int x = location[0];
                    // The same large-jump rule as the container: a release half the display width
                    // away from the last step picks the side from the container's x and returns
                    // false. dragging has already been cleared.
                    if(Math.abs((float)rawX - owner.lastRawX) >= (float)(owner.display.getWidth() / 2)) {
                        if(x < owner.display.getWidth() / 2)
                        {
                            owner.layoutParams.x = 0;
                            owner.leftSide = true;
                        } else
                        {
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
                        owner.layoutParams.x = owner.display.getWidth();
                        owner.leftSide = false;
                    }

                    // Example: a 160 by 80 view gives tolerances of 20 and 10 pixels from the
                    // press point.
                    int errWidth = owner.suspendView.getWidth() / 8;
                    int errHeight = owner.suspendView.getHeight() / 8;
                    if ((Math.abs(rawX - owner.downRawX) >= errWidth)
                    		|| (Math.abs(rawY - owner.downRawY) >= errHeight)) {
                    	owner.moved = true;
                    } else {
                    	owner.moved = false;
                    	// The tap counts as a click on the item, which closes the popup and then
                    	// reschedules auto-hide.
                    	owner.logoClickListener.onClick(owner.suspendView);
                    	owner.scheduleAutoHide();
                    }
                    owner.windowManager.updateViewLayout(view, owner.layoutParams);
                    if(owner.suspendState > 0 || owner.suspendMode == 2 && owner.item.getSuThreePageUrl() != null && !owner.item.getSuThreePageUrl().equals(""))
                    {
                        owner.defaultLogoRes = ResourceHelper.getDrawableId(owner.activity, owner.leftSide ? "dk_suspension_left_window_normal_last" : "dk_suspension_right_window_normal_last");
                        // With popup content the default logo follows the chosen side. Otherwise
                        // the view is made visible only while suspend is enabled.
                        owner.suspendView.setVisibility(View.VISIBLE);
                    } else
                    if(owner.suspendEnabled)
                        owner.suspendView.setVisibility(View.VISIBLE);
                    owner.scheduleAutoHide();
                }
                break;
            }
            default:
                return handled;
        }
        // Returns the drag result for DOWN, MOVE and UP unless an earlier branch returned.
        return owner.moved;
    }

    LogoTouchListener(SuspensionWindow suspensionwindow)
    {
        owner = suspensionwindow;
    }
}
