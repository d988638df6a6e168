/*
 * Carries one addTasks request from the Binder thread to the service's main handler; run() hands
 * the list and listener to GPDownloadService.callAddTasks on the service held by the binder.
 */
package com.bridetra.platform.single.gameplus.service;

import com.bridetra.platform.single.gameplus.mode.AidlListener;

import java.util.List;

class AddTasksRunnable implements Runnable {
	final DownloadBinder owner;
	final List items;
	final AidlListener listener;

	AddTasksRunnable(DownloadBinder owner, List items, AidlListener listener) {
		this.owner = owner;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public void run() {
		GPDownloadService.callAddTasks(owner.owner, items, listener);
	}
}
