/*
 * Carries one pauseTask request onto the service's main handler; run() passes the item and
 * listener to GPDownloadService.callPauseTask, reaching the service through the binder's owner
 * field.
 */
package com.bridetra.platform.single.gameplus.service;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;

class PauseTaskRunnable implements Runnable {
	final DownloadBinder owner;
	final GPDownloadItemInput input;
	final AidlListener listener;

	PauseTaskRunnable(DownloadBinder owner, GPDownloadItemInput input, AidlListener listener) {
		this.owner = owner;
		this.input = input;
		this.listener = listener;
	}

	@Override
	public void run() {
		GPDownloadService.callPauseTask(owner.owner, input, listener);
	}
}
