// Stand-in for the old Aria download library (com.arialyy.aria): the fluent target of one URL.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.queue.DownloadTaskQueue;

public class DownloadTarget {
    private final DownloadEntity entity;

    DownloadTarget(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadTarget setDownloadPath(String downloadPath) { entity.setDownloadPath(downloadPath); return this; }
    public DownloadTarget setMd5(String md5) { entity.setMd5(md5); return this; }
    public DownloadTarget setOrignal(String orignalUrl) { entity.setOrignalUrl(orignalUrl); return this; }
    public DownloadTarget setPackageName(String packageName) { entity.setPackageName(packageName); return this; }
    public DownloadTarget setVersionCode(String versionCode) { entity.setVersionCode(versionCode); return this; }
    public DownloadTarget setIconUrl(String iconUrl) { entity.setIconUrl(iconUrl); return this; }
    public DownloadTarget setGameID(String gameID) { entity.setGameID(gameID); return this; }
    public DownloadTarget setDownloadName(String name) { entity.setFileName(name); return this; }

    /** Starts now, or queues (state 1) while maxTaskNum tasks run. */
    public void start() {
        DownloadTaskQueue.getInstance().start(task(), false);
    }

    /** Queues (state 1, onTaskAdd); it starts by itself when a slot frees. */
    public void add() {
        DownloadTaskQueue.getInstance().add(task());
    }

    /** Stops a running or queued task: state 6, onTaskStop. Does nothing to an idle one. */
    public void pause() {
        DownloadTaskQueue.getInstance().pause(task());
    }

    /** Stops the task, deletes its record and file: state 8, onTaskCancel. */
    public void cancel() {
        if (entity.getDownloadUrl() != null) {
            DownloadTaskQueue.getInstance().cancel(task());
        }
    }

    /** Downloads again from byte 0. */
    public void reTry() {
        DownloadTaskQueue.getInstance().start(task(), true);
    }

    private DownloadTask task() {
        return DownloadTaskQueue.getInstance().createTask(getClass().getName(), new DownloadTaskEntity(entity), false);
    }
}
