/*
 * Lazily created singleton with one mutable field, the login result, which holds whatever was set
 * last and has no locking beyond getInstance.
 */
package com.bridetra.platform.single.core;

import com.bridetra.platform.single.item.LoginResult2;

/**
 * Holds the signed-in user's login result for the SDK; null while nobody is signed in.
 */
public class StandaloneAccountExtra {
	private static StandaloneAccountExtra instance;

	private LoginResult2 loginResult;

	private StandaloneAccountExtra() {
	}

	public static synchronized StandaloneAccountExtra getInstance() {
		if (instance == null) {
			instance = new StandaloneAccountExtra();
		}
		return instance;
	}

	public LoginResult2 getLoginResult() {
		return loginResult;
	}

	/**
	 * null is accepted and stands for nobody signed in.
	 */
	public void setLoginResult(LoginResult2 loginResult) {
		this.loginResult = loginResult;
	}
}
