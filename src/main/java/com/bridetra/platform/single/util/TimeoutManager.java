/*
 * Runs at most one five-second countdown at a time. When the countdown expires, it sends message 0
 * to the handler of the PopupManager built from the stored activity, callback and flag. start
 * cancels any pending countdown before scheduling a new one, and stop cancels it without firing.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.popup.PopupManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutManager {

    private static TimeoutManager instance = null;
    private Timer timer = null;
    private TimeoutTask timeoutTask = null;
    private Activity activity;
    private IDKSDKCallBack callback;
    private boolean dismissOnTimeout;

    private TimeoutManager() {
    }

    public static synchronized TimeoutManager getInstance() {
        if (instance == null) {
            instance = new TimeoutManager();
        }
        return instance;
    }

    public void start(Activity act, IDKSDKCallBack callBack, boolean dismissTips) {
        // If act or callBack is null, all three stored values are kept from the previous call,
        // including the dismiss flag.
        if (null != act && null != callBack) {
            activity = act;
            callback = callBack;
            dismissOnTimeout = dismissTips;
        }
        stop();

        timer = new Timer();
        timeoutTask = new TimeoutTask();
        // 1000 * 5 = 5000 ms. A new Timer is created on each start because a cancelled Timer
        // cannot schedule again.
        timer.schedule(timeoutTask, 1000 * 5);

    }

    public void stop() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    class TimeoutTask extends TimerTask {
        /**
         * The handler is fetched when start creates the task, using the values stored just before
         * it.
         */
        Handler handler = PopupManager.getInstance(activity, callback, dismissOnTimeout).getHandler();

        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }
}
