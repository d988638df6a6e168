/*
 * A process-wide singleton that opens the account container activity on a chosen screen and turns
 * each outcome into a JSON string for the one callback the game registered. The account views call
 * notifyResult or showWelcomeAndNotify; both go through send, which drops the result when no
 * callback was ever given. A 7000 result also stores the uid as the current login before the
 * callback runs.
 */
package com.bridetra.platform.single.bdpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.sapi2.SapiAccountManager;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.core.StandaloneAccountExtra;
import com.bridetra.platform.single.item.LoginResult2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account screens' front door: opens DKAccountContainerActivity on a screen and passes each
 * result code to the game's callback as JSON {"code":…, "uid":…} ({"code":7007, "username":…,
 * "password":…} for a trial account). Codes: 7000 signed in, 7001 no trial account (or
 * verification abandoned), 7002 login screen closed, 7004 no session to change the password of,
 * 7005 change-password page left, 7006 registered, 7007 trial account made.
 */
public class BDPassSdk {
	/** The int extra of DKAccountContainerActivity that says which screen it opens. */
	public static final String accountTypeKey = "dk_account_type";
	/** Login. */
	public static final int typeLogin = 1;
	/** Forgotten password. */
	public static final int typeFindPwd = 2;
	/** Register by phone. */
	public static final int typePhoneReg = 3;
	/** Change password. */
	public static final int typeModifyPwd = 4;
	/** Register by user name. */
	public static final int typeUserReg = 5;

	/** 1 offers "try play" (a trial account) on the login screen; the game sets it. */
	public static int lastLoginType = 0;

	private static BDPassSdk instance;

	private IDKSDKCallBack callBack;

	private BDPassSdk() {
	}

	public static synchronized BDPassSdk getInstance() {
		if (instance == null) {
			instance = new BDPassSdk();
		}
		return instance;
	}

	/** Opens the account screen of accountType (typeLogin…typeUserReg); callBack gets the results. */
	public void startAccountActivity(Context ctx, int accountType, IDKSDKCallBack callBack) {
		// A null callBack keeps the earlier one, so results keep reaching the last callback that
		// was given.
		if (callBack != null) {
			this.callBack = callBack;
		}
		Intent intent = new Intent(ctx, DKAccountContainerActivity.class);
		intent.putExtra(accountTypeKey, accountType);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(ctx instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** Signs out and opens the login screen; a null callBack keeps the one the game gave before. */
	public void changeAccount(Context ctx, IDKSDKCallBack callBack) {
		// The account session and the stored login result are both cleared before the login screen
		// opens, so the old user is gone by the time it shows.
		SapiAccountManager.getInstance().logout();
		StandaloneAccountExtra.getInstance().setLoginResult(null);
		startAccountActivity(ctx, typeLogin, callBack);
	}

	public void notifyResult(Context ctx, String uid, int code) {
		// Only code 7000 replaces the stored login; other codes leave it as it was.
		if (code == 7000) {
			// The signed-in user, whom the push bind reports (PushMessageReceiver).
			LoginResult2 result = new LoginResult2();
			result.setBduid(uid);
			StandaloneAccountExtra.getInstance().setLoginResult(result);
		}
		// If uid is null, putOpt leaves the key out; for example, code 7002 then gives just
		// {"code":7002}.
		send(code, "uid", uid, null, null);
	}

	/** Greets the trial account with a toast (its activity is gone by now) and passes it on. */
	public void showWelcomeAndNotify(Context ctx, String username, String password, int code) {
		Toast.makeText(ctx.getApplicationContext(), "欢迎，" + username, Toast.LENGTH_LONG).show();
		send(code, "username", username, "password", password);
	}

	private void send(int code, String key1, String value1, String key2, String value2) {
		// With no callback registered, the result is discarded, not queued for later.
		if (callBack == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			// putOpt skips a null value, so the key is absent rather than JSON null.
			json.putOpt(key1, value1);
			if (key2 != null) {
				json.putOpt(key2, value2);
			}
		} catch (JSONException e) {
			// an int or a String never fails
		}
		callBack.onResponse(json.toString());
	}
}
