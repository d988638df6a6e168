// Stand-in for the old Aria download library (com.arialyy.aria, a customised fork): a small working
// replacement written from this project's callers. Real HTTP downloads with Range resume, task states,
// queueing, a store in the app's files dir, listener callbacks on the main thread and the state broadcast.
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTask;

/**
 * Entry point. The first call sets {@link AriaManager#APP} and opens the store.
 */
public class Aria {

    public static DownloadReceiver download(Context context) {
        AriaManager.init(context);
        return new DownloadReceiver(context);
    }

    /**
     * Scheduler callbacks, always called on the main thread. Every method is a no-op here.
     */
    public static class DownloadSchedulerListener {
        public void onPre(DownloadTask task) {}
        public void onTaskPre(DownloadTask task) {}
        public void onTaskAdd(DownloadTask task) {}
        public void onTaskStart(DownloadTask task) {}
        public void onTaskResume(DownloadTask task) {}
        public void onTaskStop(DownloadTask task) {}
        public void onTaskCancel(DownloadTask task) {}
        public void onTaskFail(DownloadTask task) {}
        public void onTaskComplete(DownloadTask task) {}
        public void onTaskRunning(DownloadTask task) {}
        public void onTaskInstalled(DownloadTask task) {}
        public void onTaskChecking(DownloadTask task) {}
    }
}
