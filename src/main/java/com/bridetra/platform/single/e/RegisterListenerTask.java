/*
 * Pairs a listener registration with a wake-up. Registration comes first, so a constructor waiting
 * on the owner's monitor resumes only after the listener is attached.
 */
package com.bridetra.platform.single.e;

import com.arialyy.aria.core.Aria;
import com.bridetra.platform.single.core.AppContextHolder;

/**
 * Registers the owner's scheduler listener with Aria on the main looper, then wakes the
 * DownloadManager2 constructor that waits for it on another thread. It uses the owner it is given,
 * since getInstance() may still be inside class initialization.
 */
class RegisterListenerTask implements Runnable {

    final DownloadManager2 owner;

    RegisterListenerTask(DownloadManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Aria.download(AppContextHolder.getInstance().getContext()).addSchedulerListener(
                owner.schedulerListener);
        // notifyAll must run while holding the owner's monitor, which is the same lock the
        // constructor waits on. Without it, Java throws IllegalMonitorStateException.
        synchronized (owner) {
            owner.notifyAll();
        }
    }

}
