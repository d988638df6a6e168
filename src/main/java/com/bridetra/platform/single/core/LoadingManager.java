package com.bridetra.platform.single.core;

import android.app.Activity;
import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;

/**
 * The SDK's session hub for the screen in front (the cashier or the verification page): which
 * activity it is, and the game's listener that gets the result codes (3010 paid, 3011 payment
 * failed, 3014 closed by the user).
 */
public class LoadingManager {
	private static LoadingManager instance;

	private final Container container = new Container();

	private LoadingManager() {
	}

	public static synchronized LoadingManager getInstance() {
		if (instance == null) {
			instance = new LoadingManager();
		}
		return instance;
	}

	public Container getContainer() {
		return container;
	}

	/** The application context. */
	public Context getContext() {
		return AppContextHolder.getInstance().getContext();
	}

	/** The game's listener for the results of the SDK's screens. */
	public interface ResultListener {
		void onResult(int code, Object data);
	}

	public static class Container {
		private Activity activity;
		private ResultListener resultListener = new ResultListener() {
			@Override
			public void onResult(int code, Object data) {
			}
		};

		public Activity getActivity() {
			return activity;
		}

		/** The screen in front registers itself here, and null when it goes away. */
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		/** The game's listener; until a game sets one, results go nowhere. */
		public ResultListener getResultListener() {
			return resultListener;
		}

		public void setResultListener(ResultListener resultListener) {
			this.resultListener = resultListener;
		}
	}

	/** The sign-in SDK's account manager (its session is the signed-in account). */
	public SapiAccountManager getAccountManager() {
		return SapiAccountManager.getInstance();
	}
}
