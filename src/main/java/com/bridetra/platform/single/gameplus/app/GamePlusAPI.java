package com.bridetra.platform.single.gameplus.app;

import android.content.Context;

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
		this.context = context.getApplicationContext();
	}

	public Context getContextInstance() {
		return context;
	}
}
