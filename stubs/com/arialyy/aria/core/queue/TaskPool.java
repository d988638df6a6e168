// Stand-in for the old Aria download library (com.arialyy.aria): a pool of tasks by URL (running or waiting).
package com.arialyy.aria.core.queue;

import com.arialyy.aria.core.download.DownloadTask;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TaskPool {
    private final Map<String, DownloadTask> tasks = new LinkedHashMap<String, DownloadTask>();

    public synchronized int size() {
        return tasks.size();
    }

    public synchronized DownloadTask getTask(String url) {
        return tasks.get(url);
    }

    synchronized void put(String url, DownloadTask task) {
        tasks.put(url, task);
    }

    synchronized DownloadTask remove(String url) {
        return tasks.remove(url);
    }

    /** Takes out the oldest task, or null. */
    synchronized DownloadTask poll() {
        Iterator<DownloadTask> it = tasks.values().iterator();
        if (!it.hasNext()) {
            return null;
        }
        DownloadTask task = it.next();
        it.remove();
        return task;
    }
}
