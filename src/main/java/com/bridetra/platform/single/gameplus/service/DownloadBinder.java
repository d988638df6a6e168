/*
 * Receives the IDownloadInterface calls from bound clients and does no work on the calling thread:
 * each call is wrapped in a runnable and posted to the service's mainHandler, where the runnables
 * run in post order.
 */
package com.bridetra.platform.single.gameplus.service;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;

import java.util.List;

class DownloadBinder extends IDownloadInterface.Stub {

	final GPDownloadService owner;
	DownloadBinder(GPDownloadService owner) {
		this.owner = owner;
	}

	@Override
	public void pauseTask(GPDownloadItemInput item, AidlListener listener) {
		owner.mainHandler.post(new PauseTaskRunnable(this, item, listener));
	}

	@Override
	public void addTasks(List<GPDownloadItemInput> items, AidlListener listener) {
		owner.mainHandler.post(new AddTasksRunnable(this, items, listener));
	}
	
}
