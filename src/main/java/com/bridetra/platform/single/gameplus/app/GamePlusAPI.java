/*
 * Lazily created singleton that stores the download service's application context. Until the
 * service hands its context in, it falls back to the shared application context.
 */
package com.bridetra.platform.single.gameplus.app;

import android.content.Context;

import com.bridetra.platform.single.core.AppContextHolder;

/**
 * Holds the context the download service hands in when it starts.
 */
public class GamePlusAPI {
	private static GamePlusAPI instance;
	private Context context;

	public static synchronized GamePlusAPI getInstance() {
		if (instance == null) {
			instance = new GamePlusAPI();
		}
		return instance;
	}

	public void initServiceContext(Context context) {
		// Stores the application context rather than the service itself, so the singleton can
		// outlive the service without holding it.
		this.context = context.getApplicationContext();
	}

	/** Before the service has started (e.g. a tap in the my-games list), the application context. */
	public Context getContextInstance() {
		return context != null ? context : AppContextHolder.getInstance().getContext();
	}
}
