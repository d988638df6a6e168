/*
 * Carries a download task and a state code so that DownloadManager2 can run dispatchTask for them
 * again once this runnable is posted to its main-looper handler.
 */
package com.bridetra.platform.single.e;

import com.arialyy.aria.core.download.DownloadTask;

class DispatchTask implements Runnable {

    final DownloadManager2 owner;

    final DownloadTask task;

    final int state;

    DispatchTask(DownloadManager2 owner, DownloadTask task, int state) {
        this.owner = owner;
        this.task = task;
        this.state = state;
    }

    @Override
    public void run() {
        owner.dispatchTask(task, state);
    }

}
