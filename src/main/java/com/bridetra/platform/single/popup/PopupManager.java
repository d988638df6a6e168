/*
 * A single manager shares the popup field and a main-looper handler. Callers post to getHandler,
 * and each getInstance call resets the time-out flag that the handler checks.
 */
package com.bridetra.platform.single.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.bridetra.platform.single.callback.IDKSDKCallBack;

/**
 * Holds the SDK's tip popup. Its handler takes TimeoutManager's message 0 (the time is up): when
 * the last getInstance asked for it, the popup closes.
 */
public class PopupManager {
    private static PopupManager instance;

    /** The tip popup shown, or null. */
    public PopupWindow popup;

    boolean dismissOnTimeout;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and so is a time-out when the popup is null or
            // already closed.
            if (msg.what == 0 && dismissOnTimeout && popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
    };

    private PopupManager() {
    }

    /** The one manager; the flag says whether the time-out closes the popup. */
    public static synchronized PopupManager getInstance(Context context, IDKSDKCallBack callback, boolean dismissOnTimeout) {
        if (instance == null) {
            instance = new PopupManager();
        }
        // Set on every call, even when the instance already exists, so the most recent caller's
        // flag is the one used.
        instance.dismissOnTimeout = dismissOnTimeout;
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
