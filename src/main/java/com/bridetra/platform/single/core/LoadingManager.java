/*
 * Lazily created singleton tying the SDK's screens together. Its Container keeps the activity in
 * front and the game's result listener, and routes view commands to that activity. Its
 * UiController hands out one loading dialog per front activity. A screen must register itself with
 * setActivity and clear it on leaving, or dispatch and the dialog keep pointing at an old screen.
 */
package com.bridetra.platform.single.core;

import android.app.Activity;
import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;
import com.bridetra.platform.single.control.PayViewListener;
import com.bridetra.platform.single.view.LoadingDialog;
import com.bridetra.platform.single.viewtype.ErrorInfo;
import com.bridetra.platform.single.viewtype.ViewType;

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
		/**
		 * A no-op default means results can be reported without a null check before a game sets
		 * its own listener.
		 */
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
			// Passing null replaces the no-op default, so later getResultListener calls return
			// null.
			this.resultListener = resultListener;
		}

		/** A view's command: the screen in front opens the view of that type. */
		public void dispatch(ViewType viewType, ErrorInfo command, Object params, int viewId) {
			// Only the view type and params reach the activity; command and viewId are dropped.
			// Nothing happens when no activity, or one that is not a PayViewListener, is in front.
			if (activity instanceof PayViewListener) {
				((PayViewListener) activity).createView(viewType, params);
			}
		}
	}

	/** The sign-in SDK's account manager (its session is the signed-in account). */
	public SapiAccountManager getAccountManager() {
		return SapiAccountManager.getInstance();
	}

	private final UiController uiController = new UiController();

	/** The loading dialog of the screen in front. */
	public UiController getUiController() {
		return uiController;
	}

	public class UiController {
		private LoadingDialog loadingDialog;
		private Activity owner;

		/** One loading dialog for the screen in front; a new screen gets a new one. */
		public LoadingDialog getLoadingDialog() {
			Activity activity = container.getActivity();
			// Compares by identity: when the front activity changes, including to null, the old
			// dialog is replaced by a new one.
			if (loadingDialog == null || owner != activity) {
				owner = activity;
				// With no activity in front, the dialog is built on the application context.
				loadingDialog = new LoadingDialog(activity != null ? activity : getContext());
			}
			return loadingDialog;
		}
	}
}
