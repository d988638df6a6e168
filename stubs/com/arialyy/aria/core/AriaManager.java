// Stand-in for the old Aria download library (com.arialyy.aria): the process-wide manager. It holds the
// application context, the download config, the scheduler listeners (each tied to the Context it was
// registered with, dropped when that Activity is destroyed) and sends the state broadcast.
package com.arialyy.aria.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadStore;
import com.arialyy.aria.core.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class AriaManager {

    /** Action of the state broadcast (extras "state" int event code, "entity" DownloadEntity), sent to the app's own package. */
    public static final String ACTION_DOWNLOAD_STATE = "com.arialyy.aria.action.DOWNLOAD_STATE";

    /** Store file name in the app's files dir. */
    public static final String STORE_FILE = "aria_download.json";

    /** Callback kinds of {@link #dispatch}. */
    public static final int PRE = 0, TASK_PRE = 1, TASK_ADD = 2, TASK_START = 3, TASK_RESUME = 4, TASK_STOP = 5,
            TASK_CANCEL = 6, TASK_FAIL = 7, TASK_COMPLETE = 8, TASK_RUNNING = 9, TASK_CHECKING = 10, TASK_INSTALLED = 11;

    /** The application context, null until Aria is first used. */
    public static Context APP;

    private static AriaManager INSTANCE;

    /** Grows each time the manager is (re)opened; tasks and pools of an older one stop. */
    private static volatile int generation;

    private final DownloadConfig downloadConfig = new DownloadConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<Object[]>();
    private final int gen;

    private AriaManager(int gen) {
        this.gen = gen;
    }

    public static synchronized AriaManager getInstance(Context context) {
        init(context);
        return INSTANCE;
    }

    public static int getGeneration() {
        return generation;
    }

    /** Sets APP and opens the store on first use, or when the application (or APP) changed. */
    static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (INSTANCE != null && APP == app) {
            return;
        }
        generation++;
        APP = app;
        INSTANCE = new AriaManager(generation);
        DownloadStore.open(app);
        if (app instanceof Application) {
            final AriaManager manager = INSTANCE;
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityResumed(Activity a) {}
                public void onActivityPaused(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {
                    manager.removeListeners(a);
                }
            });
        }
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public static class DownloadConfig {
        /**
         * In this stub the limit is always 2 and has no setter, unlike the library's download
         * config, which can be changed.
         */
        private int maxTaskNum = 2;

        public int getMaxTaskNum() {
            return maxTaskNum;
        }
    }

    /** Adds a listener owned by the given Context (once per listener). */
    public synchronized void addListener(Context owner, Aria.DownloadSchedulerListener listener) {
        for (Object[] pair : listeners) {
            if (pair[1] == listener) {
                return;
            }
        }
        listeners.add(new Object[]{owner, listener});
    }

    private synchronized void removeListeners(Context owner) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[0] == owner) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Calls the listeners on the main thread with one callback kind, then sends the state broadcast
     * when event is not negative.
     */
    public void dispatch(final int kind, final DownloadTask task, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                List<Object[]> copy;
                synchronized (AriaManager.this) {
                    copy = new ArrayList<Object[]>(listeners);
                }
                for (Object[] pair : copy) {
                    call((Aria.DownloadSchedulerListener) pair[1], kind, task);
                }
                if (event >= 0) {
                    sendState(event, task.getDownloadEntity());
                }
            }
        });
    }

    private void sendState(int event, DownloadEntity entity) {
        Intent intent = new Intent(ACTION_DOWNLOAD_STATE);
        intent.setPackage(APP.getPackageName());
        intent.putExtra("state", event);
        intent.putExtra("entity", entity);
        APP.sendBroadcast(intent);
    }

    private static void call(Aria.DownloadSchedulerListener l, int kind, DownloadTask task) {
        switch (kind) {
            case PRE: l.onPre(task); break;
            case TASK_PRE: l.onTaskPre(task); break;
            case TASK_ADD: l.onTaskAdd(task); break;
            case TASK_START: l.onTaskStart(task); break;
            case TASK_RESUME: l.onTaskResume(task); break;
            case TASK_STOP: l.onTaskStop(task); break;
            case TASK_CANCEL: l.onTaskCancel(task); break;
            case TASK_FAIL: l.onTaskFail(task); break;
            case TASK_COMPLETE: l.onTaskComplete(task); break;
            case TASK_RUNNING: l.onTaskRunning(task); break;
            case TASK_CHECKING: l.onTaskChecking(task); break;
            case TASK_INSTALLED: l.onTaskInstalled(task); break;
            default: break;
        }
    }
}
