package com.bridetra.platform.single.draw;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.ui.DKLotteryDrawActivity;

/**
 * Lazy singleton. It keeps the callback and the application context from the last startLottery
 * call and hands them back through its getters.
 */
public class LotteryDrawManager {
	private static LotteryDrawManager instance;
	private static Context context;

	private IDKSDKCallBack callback;

	private LotteryDrawManager() {
	}

	public static LotteryDrawManager getInstance() {
		if (instance == null) {
			instance = new LotteryDrawManager();
		}

		return instance;
	}

	public void startLottery(Context tContext, IDKSDKCallBack callback) {
		this.callback = callback;
		LotteryDrawManager.context = tContext.getApplicationContext();

		final Intent tIntent = new Intent();
		// NEW_TASK lets a non-Activity context start the activity.
		tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tIntent.setClass(tContext, DKLotteryDrawActivity.class);
		tContext.startActivity(tIntent);
	}

	public IDKSDKCallBack getCallback() {
		return callback;
	}

	public Context getContext() {
		return context;
	}
}
