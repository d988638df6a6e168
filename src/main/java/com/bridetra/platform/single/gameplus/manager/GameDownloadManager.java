/*
 * Lazily created singleton that keeps download items in insertion order, keyed by game id; every
 * access synchronizes on the instance. GPDownloadTask adds its item when it is constructed.
 * Putting the same game id again replaces the item but keeps its original position in the order.
 */
package com.bridetra.platform.single.gameplus.manager;

import android.app.Activity;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The games the gameplus download service has been given, by game id.
 */
public class GameDownloadManager {
	private static GameDownloadManager instance;
	private final Map<String, GPDownloadItemInput> items = new LinkedHashMap<String, GPDownloadItemInput>();

	public static synchronized GameDownloadManager getInstance() {
		if (instance == null) {
			instance = new GameDownloadManager();
		}
		return instance;
	}

	public synchronized void putDownloadItem(GPDownloadItemInput item) {
		items.put(item.getGameId(), item);
	}

	public synchronized GPDownloadItemInput getDownloadItem(String gameId) {
		return items.get(gameId);
	}

	/** Forgets the item with this download URL. */
	public synchronized void removeDownload(Activity activity, String downloadUrl) {
		// Scans the items linearly for the URL and removes only the first match. Returning right
		// after the remove keeps the loop from iterating a map that has just changed.
		for (GPDownloadItemInput item : items.values()) {
			if (item.getDownloadUrl().equals(downloadUrl)) {
				items.remove(item.getGameId());
				return;
			}
		}
	}
}
