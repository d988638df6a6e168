/*
 * Keeps at most one SuspensionWindow for the process through a lazily created singleton. Callers
 * take getInstance, then pair showSuspension with hideSuspension for the same activity.
 * activityMap is keyed by getLocalClassName, so two instances of one activity class share one
 * entry, and the later put replaces the earlier.
 */
package com.bridetra.platform.single.suspend;

import android.app.Activity;

import com.bridetra.platform.single.item.CrossRecommendData;
import com.bridetra.platform.single.util.ExitGameDialog;

/**
 * Owns the floating window of the activity that shows it. Showing registers the activity in
 * ExitGameDialog.activityMap (the windows are added only over a registered activity); hiding
 * removes the window and the registration.
 */
public class SuspendManager {
    private static SuspendManager instance;

    private SuspensionWindow suspensionWindow;

    private SuspendManager() {
    }

    /**
     * synchronized, so two first calls on different threads still create a single instance.
     */
    public static synchronized SuspendManager getInstance() {
        if (instance == null) {
            instance = new SuspendManager();
        }
        return instance;
    }

    /** Shows the floating logo over the activity with the recommend data; an earlier one goes. */
    public void showSuspension(Activity activity, CrossRecommendData data) {
        // The old window is dismissed, but its activity stays in activityMap, because only
        // hideSuspension removes entries.
        if (suspensionWindow != null) {
            suspensionWindow.dismiss();
        }
        ExitGameDialog.activityMap.put(activity.getLocalClassName(), activity);
        suspensionWindow = new SuspensionWindow(activity);
        suspensionWindow.show(data);
    }

    /** The window shown last, or null when none is shown. */
    public SuspensionWindow getSuspensionWindow() {
        return suspensionWindow;
    }

    public void hideSuspension(Activity activity) {
        if (suspensionWindow != null) {
            suspensionWindow.dismiss();
            suspensionWindow = null;
        }
        // The removal runs even when no window is shown, so a second hide only removes an absent
        // key.
        ExitGameDialog.activityMap.remove(activity.getLocalClassName());
    }

    public void hideFloatView(Activity activity) {
        hideSuspension(activity);
    }
}
